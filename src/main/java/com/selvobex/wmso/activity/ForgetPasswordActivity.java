/*
 * Drives a password recovery screen that works either by phone or by email. Tab clicks switch
 * which input block and indicator views show, and the visibility of forgetPhoneIndex1 is later
 * read back as the current mode. The code button validates the account, starts a 60-second
 * countdown and posts a code request. The confirm button validates the account, code and both
 * passwords, then posts the new password. All requests and the countdown go into one
 * CompositeDisposable that is disposed in onDestroy, and a non-empty "title" extra both sets the
 * toolbar title and makes success simply close the screen.
 */
package com.selvobex.wmso.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.selvobex.wmso.AbstractActivity;
import com.selvobex.wmso.R;
import com.selvobex.wmso.util.network.AppCodeEnum;
import com.selvobex.wmso.util.network.NetWorkApi;
import com.selvobex.wmso.util.network.PjResult;
import com.selvobex.wmso.util.network.ServerApi;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;

public class ForgetPasswordActivity extends AbstractActivity{


    private TextView forgetPhoneTv, forgetEmailTv, codeBtn;
    /**
     * Indicator views per tab; modify, modifyCheck and getCode treat forgetPhoneIndex1 being
     * VISIBLE as phone mode and any other visibility as email mode.
     */
    private View forgetPhoneIndex1, forgetPhoneIndex2, forgetEmailIndex1, forgetEmailIndex2;
    private EditText codeEt, phoneEt, emailEt, passwordEt, passwordAgainEt;
    /**
     * Holds the running countdown so beginTimer can dispose it before starting another; it is also
     * added to mCompositeDisposable.
     */
    private Disposable timerDisposable;

    private LinearLayout phoneInputLl, emailInputLl;

    /**
     * Collects every request and timer subscription; it is created first in onCreate because the
     * click handlers add to it, and disposed in onDestroy so no callback touches views after the
     * screen is gone.
     */
    private CompositeDisposable mCompositeDisposable;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mCompositeDisposable = new CompositeDisposable();
        setContentView(R.layout.activity_forget_password);

        // 绑定视图
        RelativeLayout forgetPhoneBtn = (RelativeLayout) findViewById(R.id.rl_forget_phone_btn);
        forgetPhoneTv = (TextView) findViewById(R.id.tv_forget_phone);
        forgetPhoneIndex1 = findViewById(R.id.index_forget_phone_1);
        forgetPhoneIndex2 = findViewById(R.id.index_forget_phone_2);
        RelativeLayout forgetEmailBtn = (RelativeLayout) findViewById(R.id.rl_forget_email_btn);
        forgetEmailTv = (TextView) findViewById(R.id.tv_forget_email);
        forgetEmailIndex1 = findViewById(R.id.index_forget_email_1);
        forgetEmailIndex2 = findViewById(R.id.index_forget_email_2);
        phoneInputLl = (LinearLayout) findViewById(R.id.ll_forget_phone_input);
        emailInputLl = (LinearLayout) findViewById(R.id.ll_forget_email_input);

        codeBtn = (TextView) findViewById(R.id.tv_forget_code_btn);
        codeEt = (EditText) findViewById(R.id.et_forget_code);
        phoneEt = (EditText) findViewById(R.id.et_forget_phone);
        emailEt = (EditText) findViewById(R.id.et_forget_email);
        passwordEt = (EditText) findViewById(R.id.et_forget_password);
        passwordAgainEt = (EditText) findViewById(R.id.et_forget_password_again);
        TextView confirmTv = (TextView) findViewById(R.id.tv_forget_confirm_btn);

        forgetPhoneBtn.setOnClickListener(mOnClickListener);
        forgetEmailBtn.setOnClickListener(mOnClickListener);
        confirmTv.setOnClickListener(mOnClickListener);
        codeBtn.setOnClickListener(mOnClickListener);
        findViewById(R.id.iv_back).setOnClickListener(mOnClickListener);

        // initView is empty here, so only initData runs after the views are bound.
        initData();
    }

    @Override
    protected void initView() {

    }

    @Override
    protected void initData() {
        // The same extra is read again in modify's success handler, where a non-empty value marks
        // the change-password use of this screen.
        if(getIntent().getStringExtra("title") != null && getIntent().getStringExtra("title").length() != 0){
            String title = getIntent().getStringExtra("title");
            TextView titleTV = (TextView)findViewById(R.id.tv_toolbar_title);
            titleTV.setText(title);
        }
    }


    // 找回方式转换
    private void changeRegisterWay(int rId){
        // Each tab sets its own label green and the other gray, and swaps the two indicator pairs
        // and input blocks; the phone case leaves forgetPhoneIndex1 VISIBLE, which is the flag
        // later read as phone mode, and unknown ids change nothing.
        switch (rId){
            case R.id.rl_forget_phone_btn :
                forgetPhoneTv.setTextColor(ContextCompat.getColor(ForgetPasswordActivity.this, R.color.green1));
                forgetEmailTv.setTextColor(ContextCompat.getColor(ForgetPasswordActivity.this, R.color.gray1));
                forgetPhoneIndex1.setVisibility(View.VISIBLE);
                forgetPhoneIndex2.setVisibility(View.INVISIBLE);
                forgetEmailIndex1.setVisibility(View.INVISIBLE);
                forgetEmailIndex2.setVisibility(View.VISIBLE);
                phoneInputLl.setVisibility(View.VISIBLE);
                // INVISIBLE rather than GONE keeps the hidden block's space in the layout.
                emailInputLl.setVisibility(View.INVISIBLE);

                break;
            case R.id.rl_forget_email_btn :
                forgetPhoneTv.setTextColor(ContextCompat.getColor(ForgetPasswordActivity.this, R.color.gray1));
                forgetEmailTv.setTextColor(ContextCompat.getColor(ForgetPasswordActivity.this, R.color.green1));
                forgetPhoneIndex1.setVisibility(View.INVISIBLE);
                forgetPhoneIndex2.setVisibility(View.VISIBLE);
                forgetEmailIndex1.setVisibility(View.VISIBLE);
                forgetEmailIndex2.setVisibility(View.INVISIBLE);
                phoneInputLl.setVisibility(View.INVISIBLE);
                emailInputLl.setVisibility(View.VISIBLE);

                break;
            default:break;
        }
    }


    /**
     * Builds the request map and a Bundle for the next screen from the active mode; the Bundle's
     * "accounts" entry names which key ("telephone" or "email") holds the account, and nothing is
     * sent unless modifyCheck passes.
     */
    private void modify(){
        // 准备数据
        HashMap<String, String> map = new HashMap<>();
        Bundle bundle = new Bundle();
        String accounts;
        String code = codeEt.getText().toString();
        String password = passwordEt.getText().toString();
        String passwordAgain = passwordAgainEt.getText().toString();
        if(forgetPhoneIndex1.getVisibility() ==  View.VISIBLE){
            // 手机找回
            String phone = phoneEt.getText().toString();
            accounts = phone;
            map.put("telephone", phone);
            map.put("msgcode", code);
            bundle.putString("accounts", "telephone");
            bundle.putString("telephone", phone);
        }else{
            // 邮箱找回
            String email = emailEt.getText().toString();
            accounts = email;
            map.put("email", email);
            map.put("msgcode", code);
            bundle.putString("accounts", "email");
            bundle.putString("email", email);
        }

        // 修改信息验证
        boolean check = modifyCheck(accounts, code, password, passwordAgain);
        if(check){
            // 发送网络请求
            map.put("password" , password);
            // The JSON body holds telephone or email, msgcode and password; the subscription is
            // added to mCompositeDisposable so it is cancelled if the screen is destroyed first.
            Disposable disposable = ServerApi.<PjResult>getDataByPost(PjResult.class, NetWorkApi.getHttpUrl("/wmsoWeb/app/api/security/updatePassword"), new JSONObject(map))
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(response -> {

                        // SUCCESS either finishes (change-password use) or hands the Bundle to
                        // FinishUserInfoActivity; OTHER_ERROR shows a fixed failure toast; any
                        // other code shows the server's message, and a thrown error shows the
                        // fixed toast too.
                        if(response.getCode().equals(AppCodeEnum.SUCCESS.getCode())){
                            // 成功
                            if(getIntent().getStringExtra("title") != null && getIntent().getStringExtra("title").length() > 0){
                                // 是修改密码
                                Toast.makeText(this, "修改密码成功！", Toast.LENGTH_LONG).show();
                                finish();
                            }else{
                                Intent intent = new Intent(ForgetPasswordActivity.this, FinishUserInfoActivity.class);
                                intent.putExtras(bundle);
                                startActivity(intent);
                                finish();
                            }
                        }else if(response.getCode().equals(AppCodeEnum.OTHER_ERROR.getCode())){
                            // 验证失败
                            Toast.makeText(ForgetPasswordActivity.this, "验证失败", Toast.LENGTH_LONG).show();

                        }else{
                            // 其他错误
                            Toast.makeText(ForgetPasswordActivity.this, response.getmessage(), Toast.LENGTH_LONG).show();
                        }

                    }, throwable -> {
                        // 其他错误
                        Toast.makeText(ForgetPasswordActivity.this, "验证失败", Toast.LENGTH_LONG).show();
                    });

            mCompositeDisposable.add(disposable);
        }
    }


    /**
     * Returns false after a toast on the first rule broken, in this order: account format, empty
     * code, an empty password field, mismatched passwords; for example a valid phone with code
     * "1234", password "abc" and repeat "abd" fails only at the last step.
     */
    private boolean modifyCheck(String accounts, String code, String password, String passwordAgain){
        boolean passed = false;
        if(forgetPhoneIndex1.getVisibility() ==  View.VISIBLE){
            // 手机找回
            // 验证手机号格式
            String PHONE_NUMBER_REG = "^(13[0-9]|14[579]|15[0-3,5-9]|16[6]|17[0135678]|18[0-9]|19[89])\\d{8}$";
            Pattern pattern = Pattern.compile(PHONE_NUMBER_REG);
            Matcher matcher = pattern.matcher(accounts);
            if(!matcher.matches()){
                Toast.makeText(this, "手机号不正确", Toast.LENGTH_SHORT).show();
                return passed;
            }
        }else{
            // 邮箱找回
            // The same pattern as getCode's, so keep both in step.
            String patternSt = "^[0-9a-zA-Z][\\w.-]*@([0-9a-zA-Z-]+\\.)+[0-9a-zA-Z]+$";
            Pattern pattern = Pattern.compile(patternSt);
            if(!pattern.matcher(accounts).matches() || (!accounts.endsWith(".com") && !accounts.endsWith(".cn"))){
                Toast.makeText(this, "邮箱不正确", Toast.LENGTH_SHORT).show();
                return passed;
            }

            // Rejects any address that does not split into exactly one part before and one after
            // "@".
            if(accounts.split("@") == null || accounts.split("@").length != 2){
                Toast.makeText(this, "邮箱不正确", Toast.LENGTH_SHORT).show();
                return passed;
            }

        }

        // Only reached when the account is valid; emptiness is checked with equals, so a field
        // holding only spaces counts as filled.
        if(code.equals("")){
            Toast.makeText(this, "请输入验证码", Toast.LENGTH_SHORT).show();
        }else if(password.equals("") || passwordAgain.equals("")){
            Toast.makeText(this, "请输入密码", Toast.LENGTH_SHORT).show();
        }else if(!password.equals(passwordAgain)){
            Toast.makeText(this, "两次密码不一致！", Toast.LENGTH_SHORT).show();
        }else{
            passed = true;
        }

        return passed;

    }


    // 获取验证码
    private void getCode(){
        // 准备网络请求参数
        String url;
        HashMap<String, String> map = new HashMap<>();
        // Uses the same mode flag as modify to pick both the endpoint and the single body key:
        // "toPhone" for the phone endpoint, "email" for the mail endpoint.
        if(forgetPhoneIndex1.getVisibility() == View.VISIBLE){
            // 手机找回
            url = NetWorkApi.getHttpUrl("/wmsoWeb/msgMng/api/SysMsg/sendMsgValidCode");
            String phone = phoneEt.getText().toString();

            // 验证手机号格式
            String PHONE_NUMBER_REG = "^(13[0-9]|14[579]|15[0-3,5-9]|16[6]|17[0135678]|18[0-9]|19[89])\\d{8}$";
            Pattern pattern = Pattern.compile(PHONE_NUMBER_REG);
            Matcher matcher = pattern.matcher(phone);
            if(!matcher.matches()){
                Toast.makeText(this, "手机号不正确", Toast.LENGTH_SHORT).show();
                // Invalid input returns before beginTimer, so the button stays clickable and no
                // request is sent.
                return;
            }

            map.put("toPhone", phone);
        }else{
            // 邮箱找回
            url = NetWorkApi.getHttpUrl("/wmsoWeb/msgMng/api/SysMsg/sendMailValidCode");
            String email = emailEt.getText().toString();
            // 验证邮箱是否符合规则
            String mailName = "^[0-9a-zA-Z][\\w.-]*";
            String mailDomain = "([0-9a-zA-Z-]+\\.)+[0-9a-zA-Z]+$";
            String mailRegex = mailName+"@"+mailDomain;
            // 创建 Pattern 模式匹配器对象
            Pattern pattern = Pattern.compile(mailRegex);

            if(!pattern.matcher(email).matches() || (!email.endsWith(".com") && !email.endsWith(".cn"))){
                Toast.makeText(this, "邮箱不正确", Toast.LENGTH_SHORT).show();
                return;
            }

            if(email.split("@") == null || email.split("@").length != 2){
                Toast.makeText(this, "邮箱不正确", Toast.LENGTH_SHORT).show();
                return;
            }

            map.put("email", email);
        }

        // The countdown starts before the request is sent, making the button unclickable at once
        // while this request is pending.
        beginTimer();

        // 发送网络请求
        Disposable disposable = ServerApi.<PjResult>getDataByPost(PjResult.class, url, new JSONObject(map))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(response -> {

                    // On a non-success code, MSG_SEND_ERROR restarts the countdown from 60 via
                    // beginTimer; any other code shows a failure toast and leaves the running
                    // countdown alone.
                    if(!response.getCode().equals(AppCodeEnum.SUCCESS.getCode())){
                        // 发送请求失败
                        if(response.getCode().equals(AppCodeEnum.MSG_SEND_ERROR.getCode())){
                            beginTimer();
                        }else {
                            Toast.makeText(this, "获取验证码失败", Toast.LENGTH_LONG).show();
                        }
                    }

                }, throwable -> {
                    // 其他错误
                    Toast.makeText(ForgetPasswordActivity.this, "获取验证码失败", Toast.LENGTH_LONG).show();
                });

        mCompositeDisposable.add(disposable);

    }

    // 获取验证码按钮倒计时型计时器
    private void beginTimer(){
        // interval emits 0, 1, 2, ... each second from time zero; take(61) keeps 0 to 60 and map
        // turns them into 60, 59, ..., 0, so the button shows 60 first and 0 last before
        // completing.
        int count_time = 60;
        // Disposing the old countdown lets a restart begin at 60 without two timers writing to the
        // button.
        if(timerDisposable != null){
            timerDisposable.dispose();
        }

        timerDisposable = Observable.interval(0, 1, TimeUnit.SECONDS)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .take(count_time + 1)
                .map(counter -> count_time - counter)
                .doOnSubscribe(disposable -> codeBtn.setClickable(false))
                .subscribe(timeRemaining -> {
                    codeBtn.setText(String.valueOf(timeRemaining));
                }, throwable -> {},
                        () -> {
                            // 倒计时完成 - 则用户可以重新获取验证码
                            codeBtn.setClickable(true);
                            codeBtn.setText("获取验证码");
                        });

        mCompositeDisposable.add(timerDisposable);

    }


    // 界面监听类
    private View.OnClickListener mOnClickListener = v -> {
        // Routes each registered view id: back finishes, the two tabs switch mode, confirm runs
        // modify and the code button runs getCode.
        switch (v.getId()){
            case R.id.iv_back :
                finish();
                break;
            case R.id.rl_forget_phone_btn :
                changeRegisterWay(v.getId());
                break;
            case R.id.rl_forget_email_btn :
                changeRegisterWay(v.getId());
                break;
            case R.id.tv_forget_confirm_btn :
                modify();
                break;
            case R.id.tv_forget_code_btn :
                getCode();
                break;
            default:break;
        }
    };

    @Override
    protected void onDestroy() {
        // Disposing cancels pending requests and the countdown, so none of their callbacks runs
        // after the activity is destroyed.
        mCompositeDisposable.dispose();
        super.onDestroy();
    }
}
