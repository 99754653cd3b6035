/*
 * Lets the user toggle two privacy settings and choose who may see their posts, with each value
 * stored on the server as a named setting. Each switch carries its setting name as a tag, so one
 * shared listener uploads "true" or "false" under that name whenever a switch flips. On start,
 * initData reads both switch values and the SECRET value from the server. The visibility choice is
 * made in IfSecretActivity and comes back as the result code, which is stored and uploaded. All
 * requests share a CompositeDisposable that is disposed in onDestroy.
 */
package com.selvobex.wmso.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.Switch;
import android.widget.Toast;

import com.google.gson.reflect.TypeToken;
import com.selvobex.wmso.AbstractActivity;
import com.selvobex.wmso.R;
import com.selvobex.wmso.bean.SysConfControl;
import com.selvobex.wmso.util.L;
import com.selvobex.wmso.util.network.AppCodeEnum;
import com.selvobex.wmso.util.network.NetWorkApi;
import com.selvobex.wmso.util.network.PjResult;
import com.selvobex.wmso.util.network.ServerApi;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.lang.reflect.Type;
import java.util.Collections;
import java.util.HashMap;

import org.json.JSONObject;

public class PrivacySettingActivity extends AbstractActivity {
    private Switch locationSW;
    private Switch dynamicSW;
    /** 谁可以看我的动态：IfSecretActivity 的选择 101～103，存为设置项 SECRET */
    private int secretType = 101;
    private CompositeDisposable compositeDisposable;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_privacy_setting);
        compositeDisposable = new CompositeDisposable();
        initView();
        // initView must run first, because loadControlSetting writes into the switches that it
        // looks up.
        initData();
    }

    @Override
    protected void onDestroy() {
        compositeDisposable.dispose();
        super.onDestroy();
    }

    @Override
    protected void initView() {
        findViewById(R.id.iv_back).setOnClickListener(view -> {
            finish();
        });
        locationSW = findViewById(R.id.switch_show_location);
        dynamicSW = findViewById(R.id.switch_show_dynamic);

        // These tags are the setting names sent to the server; the shared listener reads them
        // back.
        locationSW.setTag("SHOWAREA");
        dynamicSW.setTag("SHOWFEED");
        locationSW.setOnCheckedChangeListener(checkedChangeListener);
        dynamicSW.setOnCheckedChangeListener(checkedChangeListener);
        // Passes the current choice, either the default 101 or the value loaded in initData, so
        // the picker can show it.
        findViewById(R.id.tv_if_secret).setOnClickListener(view -> startActivityForResult(
                new Intent(this, IfSecretActivity.class).putExtra("secretType", secretType), 0));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 返回键退出时没有选择结果
        if (resultCode != RESULT_CANCELED) {
            // The result code itself is the chosen value; the request code is not checked.
            secretType = resultCode;
            updateControlSetting("SECRET", String.valueOf(resultCode));
        }
    }
    /**
     * A switch without a tag is logged and ignored, since there is no name to store its value
     * under.
     */
    private CompoundButton.OnCheckedChangeListener checkedChangeListener = (compoundButton, isChecked) -> {
        String name = null;
        if ((name = (String) compoundButton.getTag()) == null) {
            L.e("获取不到switch的 tag");
            return;
        }
        updateControlSetting(name, String.valueOf(isChecked));
    };

    @Override
    protected void initData() {
        loadControlSetting("SHOWAREA", locationSW);
        loadControlSetting("SHOWFEED", dynamicSW);
        Type type = new TypeToken<PjResult<SysConfControl>>() {
        }.getType();
        compositeDisposable.add(ServerApi.<PjResult<SysConfControl>>getDataByPost(type, NetWorkApi.getHttpUrl("/wmsoWeb/baseConf/api/SysConfControl/getOne"),
                new JSONObject(Collections.singletonMap("name", "SECRET"))
        ).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(response -> {
                    if (response.getRecords() != null && response.getRecords().getValue() != null) {
                        // Only updates the field; nothing on screen shows this value until the
                        // picker is opened.
                        secretType = Integer.parseInt(response.getRecords().getValue());
                    }
                }, throwable -> L.e("获取个人项时异常")));
    }

    /**
     * Posts a name and value pair. Success is judged by comparing the response code with
     * AppCodeEnum.SUCCESS, and errors are dropped without any message. The switch is not touched
     * here, so it keeps the state the user gave it whatever the outcome.
     */
    private void updateControlSetting(String name, String value) {
        HashMap<String, String> param = new HashMap<>();
        param.put("name", name);
        param.put("value", value);
        Disposable disposable = ServerApi.<PjResult>getDataByPost(PjResult.class, NetWorkApi.getHttpUrl("/wmsoWeb/baseConf/api/SysConfControl/update"),
                new JSONObject(param)
        ).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(response -> {
                    if (response.getCode().equals(AppCodeEnum.SUCCESS.getCode())) {
                        Toast.makeText(this, "同步设置成功", Toast.LENGTH_SHORT).show();
                        L.e("上传成功");
                    } else {
                        Toast.makeText(this, response.getmessage(), Toast.LENGTH_SHORT).show();
                    }
                }, throwable -> {
                });
        compositeDisposable.add(disposable);

    }

    /**
     * Reads one setting by name and reflects it on the given switch: exactly "true" checks it, any
     * other non-null value unchecks it, and a null value or a failed request leaves it unchanged.
     */
    private void loadControlSetting(String name, Switch sw) {
        HashMap<String, String> param = new HashMap<>();
        param.put("name", name);
        Type type = new TypeToken<PjResult<SysConfControl>>() {
        }.getType();
        Disposable disposable = ServerApi.<PjResult<SysConfControl>>getDataByPost(type, NetWorkApi.getHttpUrl("/wmsoWeb/baseConf/api/SysConfControl/getOne"),
                new JSONObject(param)
        ).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(response -> {
                    if (response.getRecords() != null) {
                        L.e("获取个人项 成功");
                        if (response.getRecords().getValue() != null) {
                            // detach the listener so that showing the loaded value does not upload it again
                            if ("true".equals(response.getRecords().getValue())) {
                                sw.setOnCheckedChangeListener(null);
                                sw.setChecked(true);
                                sw.setOnCheckedChangeListener(checkedChangeListener);
                            } else {
                                sw.setOnCheckedChangeListener(null);
                                sw.setChecked(false);
                                sw.setOnCheckedChangeListener(checkedChangeListener);
                            }
                        }
                    }
                }, throwable -> {
                    L.e("获取个人项时异常");
                });
        compositeDisposable.add(disposable);
    }
}
