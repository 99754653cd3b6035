/*
 * Registration screen that lets the user sign up with either a phone number or an email address,
 * switching between the two modes by changing the visibility of indicator views and input
 * containers. The visibility of registerPhoneIndex1 is the shared mode flag: register,
 * registerCheck and getCode all read it to decide which input to use and which server fields to
 * fill. Requesting a code first validates the account locally, then starts a 60-second countdown
 * on the code button and posts to the phone or mail endpoint. Registering validates every field,
 * posts the form with placeholder profile values and, on success, opens FinishUserInfoActivity
 * with the account. All RxJava subscriptions go into one CompositeDisposable that is disposed in
 * onDestroy.
 */
package com.selvobex.wmso.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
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

/**
 * 注册页
 */

public class RegisterActivity extends AbstractActivity {
    // 成员顶部导航控件
    private TextView registerPhoneTv;
    /**
     * changeRegisterWay sets registerPhoneIndex1 to VISIBLE for phone and INVISIBLE for email, and
     * register, registerCheck and getCode treat VISIBLE as phone mode.
     */
    private View registerPhoneIndex1;
    private View registerPhoneIndex2;
    private TextView registerEmailTv;
    private View registerEmailIndex1;
    private View registerEmailIndex2;
    // 验证码按钮
    private TextView codeBtn;
    // 输入框容器
    private LinearLayout phoneInputLl;
    private LinearLayout emailInputLl;
    // 账号，密码，验证码，再次密码
    private EditText phoneEt;
    private EditText emailEt;
    private EditText codeEt;
    private EditText passwordEt;
    private EditText passwordAgainEt;
    // 用户协议
    private boolean agree = false;
    private RadioButton agreeRB;
    // rxJava 的 Diposable
    private CompositeDisposable mCompositeDisposable;
    // 验证码计时器
    private Disposable timerDisposable;

    /**
     * Left empty; all view lookup and listener wiring is done directly in onCreate.
     */
    @Override
    protected void initView() {

    }

    @Override
    protected void initData() {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created before any listener can fire, because register, getCode and beginTimer all add
        // their subscriptions to it.
        mCompositeDisposable = new CompositeDisposable();
        setContentView(R.layout.activity_register);
        RelativeLayout registerPhoneBtn = findViewById(R.id.rl_register_phone_btn); // 手机注册按钮
        registerPhoneTv = findViewById(R.id.tv_register_phone);
        registerPhoneIndex1 = findViewById(R.id.index_register_phone_1);
        registerPhoneIndex2 = findViewById(R.id.index_register_phone_2);
        RelativeLayout registerEmailBtn = findViewById(R.id.rl_register_email_btn); // 邮箱注册按钮
        registerEmailTv = findViewById(R.id.tv_register_email);
        registerEmailIndex1 = findViewById(R.id.index_register_email_1);
        registerEmailIndex2 = findViewById(R.id.index_register_email_2);
        codeBtn = findViewById(R.id.tv_register_code_btn);
        phoneInputLl = findViewById(R.id.ll_register_phone_input);
        emailInputLl = findViewById(R.id.ll_register_email_input);
        phoneEt = findViewById(R.id.et_register_phone);
        emailEt = findViewById(R.id.et_register_email);
        codeEt = findViewById(R.id.et_register_code);
        passwordEt = findViewById(R.id.et_register_password);
        passwordAgainEt = findViewById(R.id.et_register_password_again);
        TextView registerBtn = findViewById(R.id.tv_register_btn);
        agreeRB = findViewById(R.id.rb_agree);
        registerPhoneBtn.setOnClickListener(mOnClickListener);
        registerEmailBtn.setOnClickListener(mOnClickListener);
        registerBtn.setOnClickListener(mOnClickListener);
        codeBtn.setOnClickListener(mOnClickListener);
        findViewById(R.id.iv_back).setOnClickListener(mOnClickListener);
        findViewById(R.id.ll_agree).setOnClickListener(mOnClickListener);
        agreeRB.setOnClickListener(mOnClickListener);
    }

    /**
     * One listener is shared by every clickable view and dispatches on the view id.
     */
    private View.OnClickListener mOnClickListener = v -> {
        switch (v.getId()) {
            case R.id.rl_register_phone_btn: // 手机号注册按钮，切换到手机注册页
            case R.id.rl_register_email_btn: // 邮箱注册按钮，切换到邮箱注册页
                changeRegisterWay(v.getId());
                break;
            case R.id.tv_register_btn: // 注册
                register();
                break;
            case R.id.tv_register_code_btn:
                getCode();
                break;
            case R.id.iv_back:
                finish();
                break;
            case R.id.ll_agree:
                Intent intent = new Intent(this, AgreementActivity.class);
                startActivity(intent);
                break;
            // Tapping a checked RadioButton does not uncheck it, so when agree was already true it
            // is unchecked here, and then the flag flips. For example, the first tap checks it and
            // sets agree to true; the second tap unchecks it and sets agree back to false.
            case R.id.rb_agree:
                if (agree) {
                    agreeRB.setChecked(false);
                }
                agree = !agree;
                break;
            default:
                break;
        }
    };

    private void register() {
        if (!agreeRB.isChecked()) {
            Toast.makeText(this, "请先同意协议哦", Toast.LENGTH_LONG).show();
        } else {
            // 注册检测
            HashMap<String, Object> map = new HashMap<>();
            String account;
            String code = codeEt.getText().toString();
            String password = passwordEt.getText().toString();
            String passwordAgain = passwordAgainEt.getText().toString();
            // The field for the mode that was not chosen is set to an empty string in both the
            // request map and the bundle.
            Bundle bundle = new Bundle(); // 注册成功后，传递账号信息到完善用户信息界面
            // In phone mode the account comes from the phone input and email is sent empty; in
            // email mode it is the reverse.
            if (registerPhoneIndex1.getVisibility() == View.VISIBLE) {
                account = phoneEt.getText().toString();
                map.put("telephone", account);
                map.put("msgcode", code);
                map.put("email", "");
                bundle.putString("telephone", account);
                bundle.putString("email","");
            } else {
                account = emailEt.getText().toString();
                map.put("email", account);
                map.put("msgcode", code);
                map.put("telephone", "");
                bundle.putString("email", account);
                bundle.putString("telephone", "");
            }
            // registerCheck shows its own toast on the first rule that fails, so nothing more is
            // shown here when it returns false.
            boolean check = registerCheck(account, code, password, passwordAgain);
            if (check) {
                // Fixed placeholder profile values are sent along with the account and password:
                // default name strings, a fixed birthday and zero body measurements.
                map.put("name", "默认");
                map.put("realName", "默认");
                map.put("nickName", "默认");
                map.put("birthday", "1970-01-01");
                map.put("height",0);
                map.put("weight",0);
                map.put("waistline",0);
                map.put("password", password);
                // The POST runs on the io scheduler and the result is delivered on the main
                // thread, so the callbacks can show toasts and start activities.
                Disposable disposable = ServerApi.<PjResult>getDataByPost(PjResult.class, NetWorkApi.getHttpUrl(
                        "/wmsoWeb/register/api/AuthUser/register"), new JSONObject(map))
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(response -> {
                            // Success is judged only by the response code matching
                            // AppCodeEnum.SUCCESS; any other code shows the server's message.
                            if (response.getCode().equals(AppCodeEnum.SUCCESS.getCode())) {
                                // 注册成功，跳转完善用户信息页
                                Intent intent = new Intent(this, FinishUserInfoActivity.class);
                                intent.putExtras(bundle);
                                startActivity(intent);
                                // finish removes the registration screen, so pressing back on the
                                // next page does not return here.
                                finish();
                            } else {
                                // 注册失败,提示用户
                                Toast.makeText(this, response.getmessage(), Toast.LENGTH_LONG).show();
                            }
                        }, throwable -> {
                            // 请求失败，提示用户
                            Toast.makeText(this, "验证失败", Toast.LENGTH_LONG).show();
                        });
                // Tracked so that onDestroy cancels the request if the screen closes before the
                // response arrives.
                mCompositeDisposable.add(disposable);
            }
        }
    }

    /**
     * Runs the checks in a fixed order (account, code, password presence, password match) and
     * returns false with a toast at the first failure, so the user sees only one message. Returns
     * true only when every check passes.
     */
    private boolean registerCheck(String account, String code, String password, String passwordAgain) {
        boolean result = false;
        // 手机号码或邮箱检测
        if (registerPhoneIndex1.getVisibility() == View.VISIBLE) {
            // Requires eleven digits: a three-character prefix from the listed ranges followed by
            // eight digits. For example, 138 plus eight digits matches through 13[0-9], while a
            // ten-digit number, or one that starts with 12, fails.
            String PHONE_NUMBER_REG = "^(13[0-9]|14[579]|15[0-3,5-9]|16[6]|17[0135678]|18[0-9]|19[89])\\d{8}$";
            Pattern pattern = Pattern.compile(PHONE_NUMBER_REG);
            Matcher matcher = pattern.matcher(account);
            if (!matcher.matches()) {
                Toast.makeText(this, "手机号不正确", Toast.LENGTH_SHORT).show();
                return result;
            }
        } else {
            if (account.endsWith(".com") || account.endsWith(".cn")) {
                if (null == account.split("@") || account.split("@").length != 2) {
                    Toast.makeText(this, "邮箱不正确", Toast.LENGTH_SHORT).show();
                    return result;
                }
            } else {
                Toast.makeText(this, "邮箱不正确", Toast.LENGTH_SHORT).show();
                return result;
            }
        }
        // 验证码检测
        if (code.equals("")) {
            Toast.makeText(this, "请输入验证码", Toast.LENGTH_SHORT).show();
            return result;
        }
        // 密码检测
        if (password.equals("") || passwordAgain.equals("")) {
            Toast.makeText(this, "请输入密码", Toast.LENGTH_SHORT).show();
            return result;
        }
        // Compared only after both passwords are known to be non-empty.
        if (!password.equals(passwordAgain)) {
            Toast.makeText(this, "两次密码不一致！", Toast.LENGTH_SHORT).show();
            return result;
        }
        result = true;
        return result;
    }

    /**
     * Validates the account for the current mode with the same phone pattern and email rules as
     * registerCheck, picks the phone or mail endpoint, starts the countdown and posts the request.
     */
    private void getCode() {
        String url;
        HashMap<String, String> map = new HashMap<>();
        if (registerPhoneIndex1.getVisibility() == View.VISIBLE) {
            url = NetWorkApi.getHttpUrl("/wmsoWeb/msgMng/api/SysMsg/sendMsgValidCode");
            String phone = phoneEt.getText().toString();
            String PHONE_NUMBER_REG = "^(13[0-9]|14[579]|15[0-3,5-9]|16[6]|17[0135678]|18[0-9]|19[89])\\d{8}$";
            Pattern pattern = Pattern.compile(PHONE_NUMBER_REG);
            Matcher matcher = pattern.matcher(phone);
            if (!matcher.matches()) {
                Toast.makeText(this, "手机号不正确", Toast.LENGTH_SHORT).show();
                return;
            }
            // The phone endpoint receives the number under toPhone, and the mail endpoint receives
            // the address under email.
            map.put("toPhone", phone);
        } else {
            url = NetWorkApi.getHttpUrl("/wmsoWeb/msgMng/api/SysMsg/sendMailValidCode");
            String email = emailEt.getText().toString();
            String patternSt = "^([a-z0-9A-Z]+[-|\\\\.]?)+[a-z0-9A-Z]@([a-z0-9A-Z]+(-[a-z0-9A-Z]+)?\\\\.)+[a-zA-Z]{2,}$";
            Pattern pattern = Pattern.compile(patternSt);
            Matcher matcher = pattern.matcher(email);
            if (email.endsWith(".com") || email.endsWith(".cn")) {
                if (null == email.split("@") || email.split("@").length != 2) {
                    Toast.makeText(this, "邮箱不正确", Toast.LENGTH_SHORT).show();
                    return;
                }
            } else {
                Toast.makeText(this, "邮箱不正确", Toast.LENGTH_SHORT).show();
                return;
            }
            map.put("email", email);
        }
        // Started before the request, so the button is disabled at once and a second tap cannot
        // send another request while this one is in flight.
        beginTimer();
        Disposable disposable = ServerApi.<PjResult>getDataByPost(PjResult.class,
                url, new JSONObject(map))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(response -> {
                    // A successful response leaves the running countdown alone. MSG_SEND_ERROR
                    // restarts the countdown from 60 through beginTimer; any other non-success
                    // code only shows a toast while the countdown keeps running.
                    if (!response.getCode().equals(AppCodeEnum.SUCCESS.getCode())) {
                        if (response.getCode().equals(AppCodeEnum.MSG_SEND_ERROR.getCode())) {
                            beginTimer();
                        } else {
                            Toast.makeText(this, "获取验证码失败", Toast.LENGTH_LONG).show();
                        }
                    }
                }, throwable -> {
                    // 请求失败，提示用户
                    Toast.makeText(this, "获取验证码失败", Toast.LENGTH_LONG).show();
                });
        mCompositeDisposable.add(disposable);
    }

    /**
     * Applies one of two opposite visual states. The phone case makes registerPhoneIndex1 VISIBLE,
     * which switches the other methods to phone mode, and the email case hides it; an unknown id
     * changes nothing.
     */
    private void changeRegisterWay(int id) {
        switch (id) {
            case R.id.rl_register_phone_btn:
                registerPhoneTv.setTextColor(ContextCompat.getColor(this, R.color.green1));
                registerEmailTv.setTextColor(ContextCompat.getColor(this, R.color.gray1));
                registerPhoneIndex1.setVisibility(View.VISIBLE);
                registerPhoneIndex2.setVisibility(View.INVISIBLE);
                registerEmailIndex1.setVisibility(View.INVISIBLE);
                registerEmailIndex2.setVisibility(View.VISIBLE);
                phoneInputLl.setVisibility(View.VISIBLE);
                emailInputLl.setVisibility(View.INVISIBLE);
                break;
            case R.id.rl_register_email_btn:
                registerPhoneTv.setTextColor(ContextCompat.getColor(this, R.color.gray1));
                registerEmailTv.setTextColor(ContextCompat.getColor(this, R.color.green1));
                registerPhoneIndex1.setVisibility(View.INVISIBLE);
                registerPhoneIndex2.setVisibility(View.VISIBLE);
                registerEmailIndex1.setVisibility(View.VISIBLE);
                registerEmailIndex2.setVisibility(View.INVISIBLE);
                phoneInputLl.setVisibility(View.INVISIBLE);
                emailInputLl.setVisibility(View.VISIBLE);
                break;
            default:
                break;
        }
    }

    /**
     * Emits 0, 1, 2 and so on every second starting immediately, takes 61 values and maps each n
     * to 60 - n. The button therefore shows 60 down to 0 over about 60 seconds; on completion it
     * becomes clickable again and its label is restored.
     */
    private void beginTimer() {
        int count_time = 60;
        // Any running countdown is disposed first so that two timers never write to the button at
        // the same time, which would otherwise happen when getCode restarts it.
        if (null != timerDisposable) {
            timerDisposable.dispose();
        }
        timerDisposable = Observable.interval(0, 1, TimeUnit.SECONDS)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .take(count_time + 1)
                .map(aLong -> count_time - aLong)
                .doOnSubscribe(disposable -> codeBtn.setClickable(false))
                .subscribe(aLong -> codeBtn.setText(String.valueOf(aLong)),
                        throwable -> {
                        },
                        () -> {
                            codeBtn.setClickable(true);
                            codeBtn.setText("获取验证码");
                        });
        mCompositeDisposable.add(timerDisposable);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Disposing cancels in-flight requests and the countdown, so no callback touches this
        // Activity's views after it is destroyed.
        mCompositeDisposable.dispose();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back closes the screen directly and returns false instead of passing the event on.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }
}
