/*
 * Shows the user's invite QR code and lets them share either that QR image or the app's download
 * link to WeChat, WeChat Moments or Sina Weibo. initData fetches the QR code URL once at start and
 * keeps it in qrCodeUrl for later image shares. Both share buttons open the same dialog:
 * showShareQRCodeDialog tags the platform buttons only in image mode, and onClick reads that tag
 * to choose between getQRCodeAndShare and getDownLoadUrlAndShare. Each request is added to
 * compositeDisposable, which onDestroy disposes.
 */
package com.selvobex.wmso.activity;

import android.app.AlertDialog;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.Toast;

import cn.sharesdk.onekeyshare.OnekeyShare;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.google.gson.reflect.TypeToken;
import com.selvobex.wmso.AbstractActivity;
import com.selvobex.wmso.R;
import com.selvobex.wmso.bean.QRUrl;
import com.selvobex.wmso.bean.VersionInform;
import com.selvobex.wmso.interfaces.ImageLoadCallBack;
import com.selvobex.wmso.util.CommomUtils;
import com.selvobex.wmso.util.ImageHelper;
import com.selvobex.wmso.util.L;
import com.selvobex.wmso.util.network.NetWorkApi;
import com.selvobex.wmso.util.network.PjResult;
import com.selvobex.wmso.util.network.ServerApi;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.lang.reflect.Type;
import java.util.HashMap;

import org.json.JSONObject;

//邀请朋友界面
public class InviteFriendActivity extends AbstractActivity implements View.OnClickListener {
    /**
     * Holds every pending server request, so onDestroy can dispose them together and no reply is
     * delivered to a finished screen.
     */
    private CompositeDisposable compositeDisposable;
    /**
     * The most recently built share dialog. Each call to showShareQRCodeDialog replaces it, and
     * the platform and cancel buttons dismiss whichever dialog this points to.
     */
    private AlertDialog shareDialog;
    private ImageView qrCodeIv;
    /**
     * Set only by a successful initData reply. It stays null until then, which getQRCodeAndShare
     * treats as not yet loaded.
     */
    private String qrCodeUrl;
    private Bitmap bitmap;
    /**
     * Mode flags for showShareQRCodeDialog. Only IMAGE_TYPE is ever stored as a view tag, so link
     * mode is recognised by a null tag.
     */
    private static int IMAGE_TYPE = 222;
    private static int URL_STRING_TYPE = 223;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_invite_friend);
        compositeDisposable = new CompositeDisposable();
        initView();
        initData();
    }

    @Override
    protected void onDestroy() {
        compositeDisposable.dispose();
        if (bitmap != null) {
            bitmap.recycle();
        }
        super.onDestroy();
    }

    @Override
    protected void initView() {
        findViewById(R.id.iv_back).setOnClickListener(this);
        findViewById(R.id.btn_share_qr_code).setOnClickListener(this);
        findViewById(R.id.btn_share_url).setOnClickListener(this);
        qrCodeIv = findViewById(R.id.iv_qr_code);
    }

    @Override
    protected void initData() {

        HashMap<String, String> map = new HashMap<>();
        map.put("type", "android");
        JSONObject json = new JSONObject(map);
        // The anonymous TypeToken subclass keeps the generic type PjResult<QRUrl> at runtime, so
        // the reply can be parsed into it despite erasure.
        Type type = new TypeToken<PjResult<QRUrl>>() {
        }.getType();
        // Posts {"type":"android"} on the io scheduler and handles the reply on the main thread,
        // where the ImageView and Toast may be touched. A failed request does nothing here and
        // leaves qrCodeUrl null.
        Disposable disposable =
                ServerApi.<PjResult<QRUrl>>getDataByPost(type, NetWorkApi.getHttpUrl("/wmsoWeb/register/api/AuthUser/getInviteQrCodeUrl"), json)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(response -> {
                            // Null records mean the server sent no URL. Its message is shown
                            // instead, and qrCodeUrl keeps its previous value.
                            if (response.getRecords() != null) {
                                qrCodeUrl = response.getRecords().getUrl();
                                L.e("获取二维码成功" + qrCodeUrl);
                                ImageHelper.setImageFromUrl(this, qrCodeIv, qrCodeUrl);
                            } else {
                                Toast.makeText(this, response.getmessage(), Toast.LENGTH_SHORT).show();
                            }
                        }, throwable -> {

                        });
        compositeDisposable.add(disposable);
    }

    @Override
    public void onClick(View v) {
        // The first three cases are the platform buttons inside the share dialog, so shareDialog
        // is already built when they fire. The dialog is dismissed at once, while the share
        // carries on through a request or an image load.
        switch (v.getId()) {
            case R.id.iv_share_friend:
                // A null tag means the dialog was opened from the link button, so the download
                // link is shared as text. Any tag means QR image mode.
                if (v.getTag() == null) {
                    getDownLoadUrlAndShare(Wechat.NAME);
                } else {
                    getQRCodeAndShare(Wechat.NAME);
                }
                shareDialog.dismiss();
                break;
            case R.id.iv_share_friend_circle:
                if (v.getTag() == null) {
                    getDownLoadUrlAndShare(WechatMoments.NAME);
                } else {
                    getQRCodeAndShare(WechatMoments.NAME);
                }
                shareDialog.dismiss();
                break;
            case R.id.iv_share_sina:
                if (v.getTag() == null) {
                    getDownLoadUrlAndShare(SinaWeibo.NAME);
                } else {
                    getQRCodeAndShare(SinaWeibo.NAME);
                }
                shareDialog.dismiss();
                break;
            case R.id.btn_share_qr_code:
                showShareQRCodeDialog(IMAGE_TYPE);
                break;
            case R.id.btn_share_url:
                showShareQRCodeDialog(URL_STRING_TYPE);
                break;
            case R.id.btn_cancel:
                shareDialog.dismiss();
                break;
            case R.id.iv_back:
                finish();
                break;

        }
    }

    private void getQRCodeAndShare(String type) {
        // initData only starts an asynchronous request whose reply arrives later on the main
        // thread. The check below therefore still sees null on this call and asks the user to
        // check the network; a later tap can use the URL once it has arrived.
        if (qrCodeUrl == null) {
            initData();
        }
        if (qrCodeUrl == null) {
            Toast.makeText(this, "请检查网络", Toast.LENGTH_SHORT).show();
            return;
        }
        // Loads the QR image from qrCodeUrl and hands it to shareImage on success. On failure,
        // only a retry message is shown.
        ImageHelper.getBitMapFromUrl(qrCodeUrl, new ImageLoadCallBack() {
            @Override
            public void onSuccess(Bitmap bitmap) {
                shareImage(type, bitmap);
            }

            @Override
            public void onFailed() {
                Toast.makeText(InviteFriendActivity.this, "加载失败,请重试", Toast.LENGTH_SHORT).show();
            }
        });

    }

    private void showShareQRCodeDialog(int type) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        // A fresh dialog view is inflated on each call, so tags from an earlier image-mode dialog
        // never carry over to a link-mode one.
        View v = View.inflate(this, R.layout.dialog_share, null);
        v.findViewById(R.id.iv_share_friend).setOnClickListener(this);
        v.findViewById(R.id.iv_share_friend_circle).setOnClickListener(this);
        v.findViewById(R.id.iv_share_sina).setOnClickListener(this);
        v.findViewById(R.id.btn_cancel).setOnClickListener(this);
        // 分享二维码时给各平台按钮打上标记，点击时据此区分分享图片还是链接
        if (type == IMAGE_TYPE) {
            v.findViewById(R.id.iv_share_friend).setTag(IMAGE_TYPE);
            v.findViewById(R.id.iv_share_friend_circle).setTag(IMAGE_TYPE);
            v.findViewById(R.id.iv_share_sina).setTag(IMAGE_TYPE);
        }
        builder.setView(v);
        shareDialog = builder.create();

        // The window attributes are changed before show(). On a 1080×1920 screen, the dialog is
        // 972 px wide (0.9 × 1080), its y offset is 1344 px (0.7 × 1920), and it is centred
        // horizontally.
        Window dialogWindow = shareDialog.getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        dialogWindow.setGravity(Gravity.CENTER_HORIZONTAL);
        lp.y = (int) (CommomUtils.getScreenHeight(this) * 0.7); // 新位置Y坐标
        lp.width = (int) (CommomUtils.getScreenWidth(this) * 0.9); // 宽度
        dialogWindow.setAttributes(lp);
        shareDialog.show();
    }

    /**
     * Builds a one-off OnekeyShare for one platform name, such as Wechat.NAME, that carries only
     * image data with no text. shareString below is the same, except that it carries only text.
     */
    private void shareImage(String type, Bitmap shortBitMap) {
        OnekeyShare oks = new OnekeyShare();
        //关闭sso授权
        oks.disableSSOWhenAuthorize();
        //设置分享图片
        oks.setImageData(shortBitMap);
        //指定分享的平台
        oks.setPlatform(type);
        // 启动分享
        oks.show(this);

    }

    private void shareString(String type, String str) {
        OnekeyShare oks = new OnekeyShare();
        //关闭sso授权
        oks.disableSSOWhenAuthorize();
        // 设置分享文本
        oks.setText(str);
        //指定分享的平台
        oks.setPlatform(type);
        // 启动分享
        oks.show(this);

    }

    /**
     * Fetches the current app version record and shares its url field as plain text to
     * platformType. The parameter is named apart from the local Type used for parsing.
     */
    private void getDownLoadUrlAndShare(String platformType) {
        HashMap<String, String> map = new HashMap<>();
        map.put("type", "android");
        JSONObject json = new JSONObject(map);
        Type type = new TypeToken<PjResult<VersionInform>>() {
        }.getType();
        Disposable disposable = ServerApi.<PjResult<VersionInform>>getDataByPost(type, NetWorkApi.getHttpUrl("/wmsoWeb/baseConf/api/SysConfAboutUs/getNowAppVersion"), json)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(response -> {//处理返回正常状态,更新UI
                    // Nothing is shared when the version url is null or empty; for example, "" has
                    // length 0 and is skipped.
                    if (response.getRecords().getUrl() != null && response.getRecords().getUrl().length() > 0) {
                        shareString(platformType, response.getRecords().getUrl());
                    }
                }, throwable -> {//处理异常状态,更新UI
                    Toast.makeText(InviteFriendActivity.this, "更新异常", Toast.LENGTH_SHORT).show();
                });
        compositeDisposable.add(disposable);
    }
}
