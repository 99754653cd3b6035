// 替代实现：ShareSDK（cn.sharesdk.wechat.moments）的分享平台，按本项目调用处编写
package cn.sharesdk.wechat.moments;

import cn.sharesdk.framework.Platform;

public class WechatMoments extends Platform {

    public static final String NAME = "WechatMoments";

    public WechatMoments() {
        super(NAME);
    }
}
