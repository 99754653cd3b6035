// 替代实现：ShareSDK 一键分享（cn.sharesdk.onekeyshare），按本项目调用处编写
package cn.sharesdk.onekeyshare;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;

/**
 * 本应用里没有可用的分享平台：show() 之后在主线程把失败结果交给回调（调用处在 show() 之后才设回调）
 */
public class OnekeyShare {

    private static final int ACTION_SHARE = 9;

    private String platform;
    private PlatformActionListener callback;

    public void disableSSOWhenAuthorize() {
    }

    public void setText(String text) {
    }

    public void setImageData(Bitmap imageData) {
    }

    public void setSite(String site) {
    }

    public void setSiteUrl(String siteUrl) {
    }

    public void setPlatform(String platform) {
        this.platform = platform;
    }

    public void setCallback(PlatformActionListener callback) {
        this.callback = callback;
    }

    public void show(Context context) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (callback != null) {
                callback.onError(new Platform(platform), ACTION_SHARE,
                        new Throwable("分享平台未安装: " + platform));
            }
        });
    }
}
