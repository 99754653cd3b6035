/*
 * Shows whether the signed-in account is bound to WeChat and lets the user bind or unbind it. On
 * creation, loadUserInform fetches the account and sets the button label from its openid; the
 * label text then decides what a tap does. Binding launches WXEntryActivity for a result, and
 * checkAndUpLoadOpenId posts the code it returns, while unbinding posts an empty code to the same
 * endpoint. Requests are tracked in compositeDisposable and disposed in onDestroy.
 */
package com.selvobex.wmso.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.reflect.TypeToken;
import com.selvobex.wmso.AbstractActivity;
import com.selvobex.wmso.R;
import com.selvobex.wmso.bean.UserInform;
import com.selvobex.wmso.util.Constants;
import com.selvobex.wmso.util.L;
import com.selvobex.wmso.util.network.AppCodeEnum;
import com.selvobex.wmso.util.network.NetWorkApi;
import com.selvobex.wmso.util.network.PjResult;
import com.selvobex.wmso.util.network.ServerApi;
import com.selvobex.wmso.wxapi.WXEntryActivity;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.lang.reflect.Type;
import java.util.HashMap;

import org.json.JSONObject;

public class UserBindActivity extends AbstractActivity implements View.OnClickListener {

    /**
     * Holds the account last loaded by loadUserInform.
     */
    private UserInform userInform;
    private TextView userBindTv;
    private CompositeDisposable compositeDisposable;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_bind);
        // Created before initData, because loadUserInform adds its request to this container.
        compositeDisposable = new CompositeDisposable();
        initView();
        initData();
    }

    @Override
    protected void onDestroy() {
        compositeDisposable.dispose();
        super.onDestroy();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_bind_or_unbind:

                // The label doubles as the binding state: 绑定 means unbound, so a tap starts
                // binding, and any other text means bound, so a tap unbinds.
                if ("绑定".equals(userBindTv.getText().toString())) {
                    Intent intent1 = new Intent(this, WXEntryActivity.class);
                    // The request code is 2 and the verify extra is 1. onActivityResult checks
                    // only the result code, not this request code.
                    intent1.putExtra("verify", 1);
                    startActivityForResult(intent1, 2);
                } else {
                    // Sending an empty code asks the server to clear the binding.
                    checkAndUpLoadOpenId("");
                }

                break;
        }
    }

    @Override
    protected void initView() {
        userBindTv = (TextView) findViewById(R.id.tv_bind_or_unbind);
        userBindTv.setOnClickListener(this);
        findViewById(R.id.iv_back).setOnClickListener(this);
    }

    @Override
    protected void initData() {
        loadUserInform();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the success result carries a code, and any other result leaves the binding
        // unchanged. A missing extra or a null code is ignored as well.
        if (resultCode == Constants.WE_CHAT_VERIFY_SUCCESS) {
            if (data != null) {
                if (data.getExtras() != null) {
                    if (data.getExtras().getString("code") != null) {
                        checkAndUpLoadOpenId(data.getExtras().getString("code"));
                    }
                }
            }
        }
    }

    /**
     * Posts the code as wxCode. On a success code, a non-empty code is reported as bound and the
     * label becomes 解除绑定, while an empty or null code is reported as unbound and the label becomes
     * 绑定. Any other code shows the server message and leaves the label unchanged.
     */
    private void checkAndUpLoadOpenId(String code) {
        HashMap<String, String> params = new HashMap<>();
        params.put("wxCode", code);
        Disposable disposable = ServerApi
                .<PjResult>getDataByPost(PjResult.class, NetWorkApi.getHttpUrl("/wmsoWeb/register/api/AuthUser/updatePersonMes"), new JSONObject(params))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(response -> {
                    if (response.getCode().equals(AppCodeEnum.SUCCESS.getCode())) {
                        L.v("upload code success");
                        if (code != null && !code.isEmpty()) {
                            Toast.makeText(this, "绑定成功", Toast.LENGTH_SHORT).show();
                            userBindTv.setText("解除绑定");
                        } else {
                            Toast.makeText(this, "解绑成功", Toast.LENGTH_SHORT).show();
                            userBindTv.setText("绑定");
                        }
                    } else {
                        Toast.makeText(this, response.getmessage(), Toast.LENGTH_SHORT).show();
                    }
                }, throwable -> {
                    // If the request fails, the screen returns result code 22 to its caller and
                    // closes.
                    setResult(22);
                    finish();
                });
        compositeDisposable.add(disposable);
    }

    /**
     * Fetches the signed-in account from getOne with an empty body and sets the bind label from
     * its openid.
     */
    private void loadUserInform() {
        Type type = new TypeToken<PjResult<UserInform>>() {
        }.getType();
        Disposable disposable = ServerApi.<PjResult<UserInform>>getDataByPost(type,
                NetWorkApi.getHttpUrl("/wmsoWeb/register/api/AuthUser/getOne"), new JSONObject())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(response -> {
                    if (response.getRecords() != null) {
                        // The account is stored in the field only when the reply carries a record;
                        // a null record leaves both the field and the label unchanged.
                        userInform = response.getRecords();
                        // A null or empty openid counts as unbound. If loading fails, the error is
                        // shown and the label keeps its layout text.
                        if (userInform.getOpenid() == null || userInform.getOpenid().isEmpty()) {
                            userBindTv.setText("绑定");
                        } else {
                            userBindTv.setText("解除绑定");
                        }
                    }
                }, t -> {
                    Toast.makeText(this, t.getMessage(), Toast.LENGTH_SHORT).show();
                });
        compositeDisposable.add(disposable);
    }
}
