/*
 * Settings screen that reads and writes two server-side settings, the weight unit and the push
 * flag, and also offers logout, password change, an update check and links to other screens.
 * onCreate creates the disposable container and binds the views, then initData fetches WEIGHT_UNIT
 * and REVMSG in two separate requests whose results fill the unit label and the push switch. User
 * changes to either setting go back through updateSysSetting, which posts a name and value pair.
 * Every request is added to compositeDisposable, which onDestroy disposes, and all replies are
 * handled on the main thread.
 */
package com.selvobex.wmso.activity;

import android.content.DialogInterface;
import android.graphics.Color;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.bigkoo.pickerview.view.OptionsPickerView;
import com.google.gson.reflect.TypeToken;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.cookie.store.CookieStore;
import com.selvobex.wmso.AbstractActivity;
import com.selvobex.wmso.CoreApplication;
import com.selvobex.wmso.R;
import com.selvobex.wmso.bean.SysConfControl;
import com.selvobex.wmso.bean.UserInform;
import com.selvobex.wmso.bean.VersionInform;
import com.selvobex.wmso.util.APKVersionCodeUtils;
import com.selvobex.wmso.util.L;
import com.selvobex.wmso.util.SPUtil;
import com.selvobex.wmso.util.network.AppCodeEnum;
import com.selvobex.wmso.util.network.NetWorkApi;
import com.selvobex.wmso.util.network.PjResult;
import com.selvobex.wmso.util.network.ServerApi;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

/**
 * 设置页面
 */

public class SysSettingActivity extends AbstractActivity implements View.OnClickListener {

    private UserInform userInform;
    /**
     * Collects every request this screen starts, so that onDestroy can cancel the ones still
     * running.
     */
    private CompositeDisposable compositeDisposable;
    private TextView unitTV;
    private TextView versionNameTV;
    private Switch pushSwitch;
    /**
     * Kept in a field so that initData can detach this same listener and attach it again around
     * setChecked.
     */
    private CompoundButton.OnCheckedChangeListener pushListener = (buttonView, isChecked) -> updateSysSetting("REVMSG", String.valueOf(isChecked));

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created before initView and initData, because initData and the click handlers add their
        // requests to it.
        compositeDisposable = new CompositeDisposable();
        setContentView(R.layout.activity_sys_setting);
        initView();
        userInform = (UserInform) getIntent().getSerializableExtra("UserInform");
        initData();
    }

    @Override
    protected void onDestroy() {
        compositeDisposable.dispose();
        super.onDestroy();
    }

    @Override
    protected void initView() {
        findViewById(R.id.ll_unit_select).setOnClickListener(this);
        findViewById(R.id.ll_user_bind).setOnClickListener(this);
        findViewById(R.id.ll_change_pwd).setOnClickListener(this);
        findViewById(R.id.ll_check_update).setOnClickListener(this);
        findViewById(R.id.ll_about_us).setOnClickListener(this);
        findViewById(R.id.iv_back).setOnClickListener(this);
        findViewById(R.id.btn_logout).setOnClickListener(this);

        pushSwitch = findViewById(R.id.switch_recive_push);
        unitTV = (TextView) findViewById(R.id.tv_unit);
        versionNameTV = (TextView) findViewById(R.id.tv_version_name);
        // The label puts the installed version name after a prefix; for example, the name 1.2.0 is
        // shown as "(v1.2.0)" at the end.
        String versionName = APKVersionCodeUtils.getVerName(this);
        versionNameTV.setText("当前版本 (v" + versionName + ")");

        // Every change of the switch by the user posts REVMSG as "true" or "false"; initData sets
        // the stored state with the listener detached, so that one is not posted back.
        pushSwitch.setOnCheckedChangeListener(pushListener);
    }

    @Override
    protected void initData() {
        // Both lookups use this one map and change only its name entry, from WEIGHT_UNIT to
        // REVMSG.
        HashMap<String, String> params = new HashMap<>();
        params.put("name", "WEIGHT_UNIT");
        // The anonymous TypeToken subclass keeps the generic type PjResult<SysConfControl> at
        // runtime so the reply can be parsed into it.
        Type type = new TypeToken<PjResult<SysConfControl>>() {
        }.getType();
        // Asks getOne for WEIGHT_UNIT. A null record shows the server message, a non-null value
        // replaces the unit label, and errors are only logged.
        Disposable disposable = ServerApi
                .<PjResult<SysConfControl>>getDataByPost(type, NetWorkApi.getHttpUrl("/wmsoWeb/baseConf/api/SysConfControl/getOne"), new JSONObject(params))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(response -> {
                    if (response.getRecords() == null) {
                        Toast.makeText(this, response.getmessage(), Toast.LENGTH_SHORT).show();
                    } else {
                        L.e("获取单位成功");
                        if (response.getRecords().getValue() != null) {
                            unitTV.setText(response.getRecords().getValue());
                        }
                    }
                }, throwable -> L.e("获取单位(kg 斤)时异常"));
        compositeDisposable.add(disposable);
        // The push switch shows the stored REVMSG; any value other than "true" is off.
        params.put("name", "REVMSG");
        disposable = ServerApi
                .<PjResult<SysConfControl>>getDataByPost(type, NetWorkApi.getHttpUrl("/wmsoWeb/baseConf/api/SysConfControl/getOne"), new JSONObject(params))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(response -> {
                    // When the record or its value is missing, nothing changes and the switch
                    // keeps its layout state.
                    if (response.getRecords() != null && response.getRecords().getValue() != null) {
                        pushSwitch.setOnCheckedChangeListener(null);
                        pushSwitch.setChecked("true".equals(response.getRecords().getValue()));
                        pushSwitch.setOnCheckedChangeListener(pushListener);
                    }
                }, throwable -> L.e("获取推送设置时异常"));
        compositeDisposable.add(disposable);
    }

    @Override
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()) {
            case R.id.btn_logout:
                // Logout asks for confirmation first, and only the positive button runs doLogout.
                new AlertDialog.Builder(this).setTitle("确定退出登陆？")
                        .setNegativeButton("取消", null)
                        .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                doLogout();
                            }
                        }).show();
                break;
            case R.id.iv_back:
                finish();
                break;
            case R.id.ll_about_us:
                startActivity(new Intent(this, AboutUsActivity.class));
                break;
            case R.id.ll_change_pwd:
                // The password change reuses ForgetPasswordActivity and passes it a different
                // title through the "title" extra.
                intent = new Intent(this, ForgetPasswordActivity.class);
                intent.putExtra("title", "修改密码");
                startActivity(intent);
                break;
            case R.id.ll_check_update:
                checkUpdate();
                break;
            case R.id.ll_unit_select:
                showUnitPicker();
                break;
            case R.id.ll_user_bind:
                startActivity(new Intent(this, UserBindActivity.class));
                break;
        }
    }


    /**
     * Shows a one-column picker with 斤 at index 0 and KG at index 1, preselected at index 1;
     * options1 in the callback is the index the user chose.
     */
    private void showUnitPicker() {
        List<String> mOptionsItems = new ArrayList<>();
        mOptionsItems.add("斤");
        mOptionsItems.add("KG");
        OptionsPickerView pvOptions =
                new OptionsPickerBuilder(this, (options1, option2, options3, v) -> {
                    String tx = mOptionsItems.get(options1);
                    // The picked text is compared with the label before anything is posted. For
                    // example, if the label shows KG and the user picks 斤, the label becomes 斤 and
                    // WEIGHT_UNIT is posted with the value 斤.
                    if (!tx.equals(unitTV.getText())) {
                        unitTV.setText(tx);
                        updateSysSetting("WEIGHT_UNIT", tx);
                    }
                })
                        .setSubmitText("确定")
                        .setCancelText("取消")
                        .setSubCalSize(18)
                        .setTitleSize(20)
                        .setSubmitColor(Color.BLACK)
                        .setCancelColor(Color.BLACK)
                        .setBgColor(getResources().getColor(R.color.white))
                        .setContentTextSize(18)
                        .setLabels("", "", "")
                        .isCenterLabel(false)
                        .setCyclic(false, false, false)
                        .setSelectOptions(1)
                        .setOutSideCancelable(false)
                        .isDialog(false)
                        .isRestoreItem(false)
                        .build();
        // The list is given to the picker after build(); the picker then uses it as its only
        // column.
        pvOptions.setPicker(mOptionsItems);
        pvOptions.show();


    }

    /**
     * Posts logout with an empty body. On a success code it clears the local session and returns
     * to the login screen; otherwise it shows the server message and the session stays as it is.
     */
    private void doLogout() {
        Disposable disposable = ServerApi.<PjResult>getDataByPost(PjResult.class,
                NetWorkApi.getHttpUrl("/wmsoWeb/app/api/security/logout"), new JSONObject())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(response -> {
                    if (response.getCode().equals(AppCodeEnum.SUCCESS.getCode())) {
                        Toast.makeText(this, "退出登陆成功", Toast.LENGTH_SHORT).show();
                        // The stored phone and password cipher are set to empty strings, and the
                        // current weight record id is set to -1.
                        SPUtil.saveString(getApplicationContext(), "telephone", "");
                        SPUtil.saveString(getApplicationContext(), "pwdCipher", "");
                        ((CoreApplication) getApplication()).setWeightRecordId(-1);
                        CookieStore cookieStore = OkGo.getInstance().getCookieJar().getCookieStore();
                        // The login screen opens only if removeAllCookie returns true. NEW_TASK
                        // together with CLEAR_TASK drops the existing back stack, so Back cannot
                        // return to the signed-in screens.
                        if (cookieStore.removeAllCookie()) {
                            Intent intent = new Intent(this, LoginActivity.class);
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            startActivity(intent);
                        }
                    } else {
                        Toast.makeText(this, response.getmessage(), Toast.LENGTH_SHORT).show();
                    }
                }, throwable -> {
                });
        compositeDisposable.add(disposable);
    }


    /**
     * Posts one setting as name and value; for example, turning the switch on sends name REVMSG
     * with value "true". A success code shows a toast, any other code shows the server message,
     * and a request error shows a generic failure toast.
     */
    private void updateSysSetting(String key, String value) {
        HashMap<String, String> params = new HashMap<>();
        params.put("name", key);
        params.put("value", value);

        Disposable disposable = ServerApi.<PjResult>getDataByPost(PjResult.class,
                NetWorkApi.getHttpUrl("/wmsoWeb/baseConf/api/SysConfControl/update"), new JSONObject(params))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(response -> {
                    if (response.getCode().equals(AppCodeEnum.SUCCESS.getCode())) {
                        Toast.makeText(this, "同步设置成功", Toast.LENGTH_SHORT).show();
                        L.e("上传成功");
                    } else {
                        Toast.makeText(this, response.getmessage(), Toast.LENGTH_SHORT).show();
                    }
                }, throwable -> Toast.makeText(this, "请求异常", Toast.LENGTH_SHORT).show());
        compositeDisposable.add(disposable);
    }

    /**
     * Asks the server for the current Android app version, sent as type "android". It then
     * compares that version with the installed version code and offers a download only when the
     * server's version is higher.
     */
    private void checkUpdate() {
        HashMap<String, String> map = new HashMap<>();
        map.put("type", "android");
        Type type = new TypeToken<PjResult<VersionInform>>() {
        }.getType();
        Disposable disposable = ServerApi
                .<PjResult<VersionInform>>getDataByPost(type,
                        NetWorkApi.getHttpUrl("/wmsoWeb/baseConf/api/SysConfAboutUs/getNowAppVersion"), new JSONObject(map))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(response -> {
                    if (response.getCode().equals(AppCodeEnum.SUCCESS.getCode())) {
                        int versionCode = APKVersionCodeUtils.getVersionCode(this);
                        // The server version string is parsed as an int and compared with the
                        // installed code. For example, installed 12 against "13" leads to the
                        // download dialog, while "12" or lower shows the up-to-date toast.
                        if (versionCode >= Integer.parseInt(response.getRecords().getVersion())) {
                            Toast.makeText(this, "已是最新版本", Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(this, "有新版本, 是否升级", Toast.LENGTH_SHORT).show();
                            String newApkUrl = response.getRecords().getUrl();
                            showDownLoadApkDialog(newApkUrl);
                        }
                    } else {
                        Toast.makeText(this, response.getmessage(), Toast.LENGTH_SHORT).show();
                    }
                }, throwable -> Toast.makeText(this, "更新异常", Toast.LENGTH_SHORT).show());
        compositeDisposable.add(disposable);
    }

    /**
     * Confirming hands the download URL to ACTION_VIEW, so whichever app handles that URI, such as
     * a browser, performs the download.
     */
    private void showDownLoadApkDialog(final String url) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("是否下载新版本?")
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Uri uri = Uri.parse(url);
                        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                        startActivity(intent);
                    }
                })
                .setNegativeButton("取消", null)
                .show();
    }
}
