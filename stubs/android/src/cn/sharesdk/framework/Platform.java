// 替代实现：ShareSDK（cn.sharesdk.framework）的分享平台，按本项目调用处编写
package cn.sharesdk.framework;

public class Platform {

    private final String name;

    public Platform(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
