// 替代实现：ShareSDK（cn.sharesdk.sina.weibo）的分享平台，按本项目调用处编写
package cn.sharesdk.sina.weibo;

import cn.sharesdk.framework.Platform;

public class SinaWeibo extends Platform {

    public static final String NAME = "SinaWeibo";

    public SinaWeibo() {
        super(NAME);
    }
}
