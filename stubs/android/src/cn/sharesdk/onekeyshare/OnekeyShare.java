// 替代实现：ShareSDK 一键分享（cn.sharesdk.onekeyshare），按本项目调用处编写
package cn.sharesdk.onekeyshare;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;

import java.util.HashMap;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

/**
 * 装了所选平台的应用时，用 ACTION_SEND 把文字和图片（先存进相册）交给该应用并回调 onComplete；
 * 没装时回调 onError。show() 之后在主线程回调
 */
public class OnekeyShare {

    private static final int ACTION_SHARE = 9;
    /** 各平台应用的包名 */
    private static final HashMap<String, String> APPS = new HashMap<>();

    static {
        APPS.put(Wechat.NAME, "com.tencent.mm");
        APPS.put(WechatMoments.NAME, "com.tencent.mm");
        APPS.put(SinaWeibo.NAME, "com.sina.weibo");
    }

    private String platform;
    private String text;
    private Bitmap imageData;
    private PlatformActionListener callback;

    /**
     * This does nothing in this stub, whereas ShareSDK turns off SSO authorisation.
     */
    public void disableSSOWhenAuthorize() {
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setImageData(Bitmap imageData) {
        this.imageData = imageData;
    }

    /**
     * The site name is ignored here; ShareSDK keeps it for QQ Zone shares.
     */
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

    /**
     * Unlike ShareSDK, which shares through the platform's own client or API, this sends one
     * ACTION_SEND intent and reports onComplete once it has been started.
     */
    public void show(Context context) {
        new Handler(Looper.getMainLooper()).post(() -> {
            String app = APPS.get(platform);
            try {
                context.getPackageManager().getPackageInfo(app, 0);
            } catch (PackageManager.NameNotFoundException e) {
                fail("分享平台未安装: " + platform);
                return;
            }
            Intent send = new Intent(Intent.ACTION_SEND).setPackage(app)
                    .setType(imageData == null ? "text/plain" : "image/*");
            if (text != null) {
                send.putExtra(Intent.EXTRA_TEXT, text);
            }
            if (imageData != null) {
                String picture = MediaStore.Images.Media.insertImage(context.getContentResolver(), imageData, platform, null);
                if (picture == null) {
                    fail("图片保存失败");
                    return;
                }
                send.putExtra(Intent.EXTRA_STREAM, Uri.parse(picture));
            }
            context.startActivity(send);
            if (callback != null) {
                callback.onComplete(new Platform(platform), ACTION_SHARE, new HashMap<>());
            }
        });
    }

    private void fail(String message) {
        if (callback != null) {
            callback.onError(new Platform(platform), ACTION_SHARE, new Throwable(message));
        }
    }
}
