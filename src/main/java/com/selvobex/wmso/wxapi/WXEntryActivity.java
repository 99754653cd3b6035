/*
 * Runs WeChat authorization in two roles chosen by the verify extra. When the app starts it with
 * verify=1, it sends an auth request; when WeChat starts it, it passes the callback to the SDK,
 * which then calls onResp. onResp maps the error code to a result code and finishes through
 * finishWithResult.
 */
package com.selvobex.wmso.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.selvobex.wmso.util.Constants;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * 微信授权登录。登录页、绑定页以 verify=1 启动本页，本页向微信申请授权码；
 * 微信带着结果回到本页后返回：20 成功（extra "code" 为授权码），21 取消或拒绝，22 失败。
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

    // 微信开放平台的应用 ID（占位值，发布前换成正式申请的 ID）
    private static final String APP_ID = "wx0000000000000000";

    private IWXAPI api;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The API object is created and registered in every onCreate, since both branches below
        // use it.
        api = WXAPIFactory.createWXAPI(this, APP_ID, true);
        api.registerApp(APP_ID);
        if (getIntent().getIntExtra("verify", 0) == 1) {
            SendAuth.Req req = new SendAuth.Req();
            req.scope = "snsapi_userinfo";
            req.state = "wmso_login";
            // 没装微信或请求发不出去，直接按失败返回
            if (!api.isWXAppInstalled() || !api.sendReq(req)) {
                finishWithResult(Constants.WE_CHAT_VERIFY_FAILED, null);
            }
        } else if (!api.handleIntent(getIntent(), this)) {
            finish();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent keeps getIntent() pointing at the latest callback.
        setIntent(intent);
        api.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {
        switch (resp.errCode) {
            case BaseResp.ErrCode.ERR_OK:
                // The cast holds because this activity only sends SendAuth requests.
                finishWithResult(Constants.WE_CHAT_VERIFY_SUCCESS, ((SendAuth.Resp) resp).code);
                break;
            case BaseResp.ErrCode.ERR_USER_CANCEL:
            case BaseResp.ErrCode.ERR_AUTH_DENIED:
                finishWithResult(Constants.WE_CHAT_VERIFY_CANCEL, null);
                break;
            default:
                finishWithResult(Constants.WE_CHAT_VERIFY_FAILED, null);
                break;
        }
    }

    private void finishWithResult(int resultCode, String code) {
        Intent data = new Intent();
        // code is null for cancel and failure, so receivers check the result code before reading
        // it.
        data.putExtra("code", code);
        setResult(resultCode, data);
        finish();
    }
}
