// 替代实现：ShareSDK（cn.sharesdk.wechat.friends）的分享平台，按本项目调用处编写
package cn.sharesdk.wechat.friends;

import cn.sharesdk.framework.Platform;

public class Wechat extends Platform {

    public static final String NAME = "Wechat";

    public Wechat() {
        super(NAME);
    }
}
