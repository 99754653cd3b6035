/*
 * Signs the user in with phone and password, or with a WeChat authorisation code; both are posted
 * to the same doLogin endpoint. A successful password login whose user has a non-zero height saves
 * the user, the phone and the password encrypted with an RSA key pair held in the Android
 * keystore. On each resume, autoLogin decrypts and replays these. WeChat sign-in goes through
 * WXEntryActivity, which returns its code to onActivityResult. All requests are kept in
 * compositeDisposable and disposed in onDestroy.
 */
package com.selvobex.wmso.activity;

import android.content.Intent;
import android.os.Bundle;
import android.security.KeyPairGeneratorSpec;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Base64;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.reflect.TypeToken;
import com.selvobex.wmso.AbstractActivity;
import com.selvobex.wmso.R;
import com.selvobex.wmso.bean.User;
import com.selvobex.wmso.util.APKVersionCodeUtils;
import com.selvobex.wmso.util.Constants;
import com.selvobex.wmso.util.L;
import com.selvobex.wmso.util.SPUtil;
import com.selvobex.wmso.util.network.AppCodeEnum;
import com.selvobex.wmso.util.network.NetWorkApi;
import com.selvobex.wmso.util.network.PjResult;
import com.selvobex.wmso.util.network.ServerApi;
import com.selvobex.wmso.wxapi.WXEntryActivity;
import com.xiasuhuei321.loadingdialog.view.LoadingDialog;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.lang.reflect.Type;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.KeyPairGenerator;
import java.security.KeyStore;
import java.security.PrivateKey;
import java.util.Calendar;
import java.util.HashMap;

import javax.crypto.Cipher;
import javax.security.auth.x500.X500Principal;

import org.json.JSONObject;

/**
 * 登陆界面
 */
public class LoginActivity extends AbstractActivity {
    /** The device keystore's key pair under this alias; its private key never leaves the keystore. */
    private static final String PWD_KEY_ALIAS = "pwdCipher";

    private TextView mLoginBtn;
    private EditText mPhoneEt;
    private EditText mPasswordEt;
    private CompositeDisposable compositeDisposable;
    /**
     * Recomputes whether login may be tapped after any edit to either field; the other two
     * callbacks do nothing.
     */
    private TextWatcher mTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            setCanLoginAble();
        }
    };

    /**
     * Shared by the register, forgot-password and WeChat buttons. The WeChat case starts
     * WXEntryActivity with extra verify=1 under request code 1, and its result comes back through
     * onActivityResult.
     */
    private View.OnClickListener mOnClickListener = v -> {
        switch (v.getId()) {
            case R.id.tv_login_register_btn:
                Intent intent = new Intent(this, RegisterActivity.class);
                startActivity(intent);
                break;
            case R.id.tv_password_forget:
                Intent intent1 = new Intent(this, ForgetPasswordActivity.class);
                startActivity(intent1);
                break;
            case R.id.iv_wechat_login:
                Intent intent2 = new Intent(this, WXEntryActivity.class);
                intent2.putExtra("verify", 1);
                startActivityForResult(intent2, 1);
                break;
            default:
                break;
        }
    };

    @Override
    protected void initView() {

    }

    @Override
    protected void initData() {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        compositeDisposable = new CompositeDisposable();
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        mLoginBtn = findViewById(R.id.tv_login_btn);
        mPhoneEt = findViewById(R.id.et_login_phone);
        mPasswordEt = findViewById(R.id.et_login_password);
        TextView registerBtn = findViewById(R.id.tv_login_register_btn);
        TextView forgetPasswordBtn = findViewById(R.id.tv_password_forget);
        // Both fields are read at tap time, so the request sends whatever text they hold at that
        // moment.
        mLoginBtn.setOnClickListener(v -> {
            String phone = mPhoneEt.getText().toString();
            String password = mPasswordEt.getText().toString();
            login(phone, password);
        });
        registerBtn.setOnClickListener(mOnClickListener);
        forgetPasswordBtn.setOnClickListener(mOnClickListener);
        mPhoneEt.addTextChangedListener(mTextWatcher);
        mPasswordEt.addTextChangedListener(mTextWatcher);
        findViewById(R.id.iv_wechat_login).setOnClickListener(mOnClickListener);
        // For example, a version name of 1.2.0 is shown as v1.2.0.
        String verName = APKVersionCodeUtils.getVerName(this);
        TextView version = findViewById(R.id.tv_version);
        version.setText("v" + verName);

    }


    @Override
    protected void onDestroy() {
        compositeDisposable.dispose();
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        // Runs on every resume, including the first one after onCreate and each return from
        // another screen. As long as credentials are saved, each resume starts a fresh login.
        autoLogin();
        super.onResume();
    }

    /**
     * 重新设置登陆按钮是否可点击属性
     */
    private void setCanLoginAble() {
        String phone = mPhoneEt.getText().toString();
        String password = mPasswordEt.getText().toString();
        // Both fields must be non-empty for the button to be clickable, and a space counts as
        // content. For example, a filled phone with an empty password leaves it unclickable.
        if (!phone.equals("") && !password.equals("")) {
            mLoginBtn.setClickable(true);
        } else {
            mLoginBtn.setClickable(false);
        }
    }

    /**
     * Posts telephone and password as JSON to doLogin and shows a loading dialog. Replies are
     * delivered on the main thread, which this method also runs on, so the handlers only run after
     * it returns and close the dialog created at its end.
     */
    private void login(String phone, String password) {
        HashMap<String, String> parmsMap = new HashMap<>();
        parmsMap.put("telephone", phone);
        parmsMap.put("password", password);
        JSONObject json = new JSONObject(parmsMap);
        Type type = new TypeToken<PjResult<User>>() {
        }.getType();
        Disposable disposable =
                ServerApi.<PjResult<User>>getDataByPost(type, NetWorkApi.getHttpUrl("/wmsoWeb/register/api/AuthUser/doLogin"), json)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(response -> {
                            // Success is decided by the response code matching
                            // AppCodeEnum.SUCCESS, not by records being present.
                            if (response.getCode().equals(AppCodeEnum.SUCCESS.getCode())) {
                                User user = response.getRecords();
                                loadingDialog.close();
                                // A height of 0 sends the user to FinishUserInfoActivity. Nothing
                                // is saved, and this screen stays open underneath.
                                if (user.getHeight() == 0) {
                                    startActivity(new Intent(LoginActivity.this, FinishUserInfoActivity.class));
                                } else {
                                    // The prefs key "pwdCipher" is a separate literal equal to
                                    // PWD_KEY_ALIAS. If encryption fails, an empty string is
                                    // stored, and autoLogin then skips.
                                    SPUtil.saveString(getApplicationContext(), "user", user.toString());
                                    SPUtil.saveString(getApplicationContext(), "telephone", phone);
                                    SPUtil.saveString(getApplicationContext(), "pwdCipher", encryptPassword(password));
                                    startActivity(new Intent(LoginActivity.this, HomeActivity.class));
                                    finish();
                                }
                            } else {
                                loadingDialog.close();
                                Toast.makeText(this, response.getmessage(), Toast.LENGTH_SHORT).show();
                            }
                        }, throwable -> {
                            // A failed request clears the saved phone and cipher, so autoLogin
                            // stops replaying them on the next resume. A reply with a non-success
                            // code leaves them as they are.
                            loadingDialog.close();
                            SPUtil.saveString(getApplicationContext(), "telephone", "");
                            SPUtil.saveString(getApplicationContext(), "pwdCipher", "");
                            Toast.makeText(this, throwable.getMessage(), Toast.LENGTH_SHORT).show();
                        });
        compositeDisposable.add(disposable);
        // A login still under way has its dialog closed before the field takes the new one.
        if (loadingDialog != null) {
            loadingDialog.close();
        }
        loadingDialog = new LoadingDialog(this);
        loadingDialog.setLoadingText("加载中...")
                .show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        L.v("登录结果是 ----------------------" + resultCode);
        String code = null;
        if (data != null && data.getExtras() != null) {
            code = data.getExtras().getString("code");
        }
        // Only resultCode is checked, not requestCode. The WeChat code arrives as the extra
        // "code", and a success result without it does nothing.
        switch (resultCode) {
            case Constants.WE_CHAT_VERIFY_SUCCESS:
                if (code != null) {
                    loginWithwx(code);
                }
                break;
            case Constants.WE_CHAT_VERIFY_CANCEL:
            case Constants.WE_CHAT_VERIFY_FAILED:
                Toast.makeText(this, "登陆失败", Toast.LENGTH_SHORT).show();
                break;
            default:
                break;
        }

    }

    /**
     * Posts the WeChat code with an empty telephone and password to the same doLogin endpoint. On
     * success only the user is saved, not a phone or cipher, so autoLogin never replays a WeChat
     * sign-in. A failure leaves any saved credentials untouched.
     */
    private void loginWithwx(String wxCode) {
        HashMap<String, String> parmsMap = new HashMap<>();
        parmsMap.put("telephone", "");
        parmsMap.put("password", "");
        parmsMap.put("wxCode", wxCode);
        JSONObject json = new JSONObject(parmsMap);
        Type type = new TypeToken<PjResult<User>>() {
        }.getType();
        Disposable disposable =
                ServerApi.<PjResult<User>>getDataByPost(type, NetWorkApi.getHttpUrl("/wmsoWeb/register/api/AuthUser/doLogin"), json)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(response -> {
                            if (response.getCode().equals(AppCodeEnum.SUCCESS.getCode())) {
                                User user = response.getRecords();
                                loadingDialog.close();
                                if (user.getHeight() == 0) {
                                    startActivity(new Intent(LoginActivity.this, FinishUserInfoActivity.class));
                                } else {
                                    SPUtil.saveString(getApplicationContext(), "user", user.toString());
                                    startActivity(new Intent(LoginActivity.this, HomeActivity.class));
                                    finish();
                                }
                            } else {
                                loadingDialog.close();
                                Toast.makeText(this, response.getmessage(), Toast.LENGTH_SHORT).show();
                            }
                        }, throwable -> {
                            loadingDialog.close();
                            Toast.makeText(this, throwable.getMessage(), Toast.LENGTH_SHORT).show();
                        });
        compositeDisposable.add(disposable);
        if (loadingDialog != null) {
            loadingDialog.close();
        }
        loadingDialog = new LoadingDialog(this);
        loadingDialog.setLoadingText("加载中...")
                .show();
    }

    private void autoLogin() {
        // Both values default to empty, so a first run or a cleared login starts no request.
        String telephone = SPUtil.getString(getApplicationContext(), "telephone", "");
        String pwdCipher = SPUtil.getString(getApplicationContext(), "pwdCipher", "");
        if (!telephone.isEmpty() && !pwdCipher.isEmpty()) {
            // A cipher that cannot be decrypted gives an empty password, which is still posted.
            login(telephone, decryptPassword(pwdCipher));
        }
    }

    /**
     * Opens the AndroidKeyStore on each call. Only when no entry exists under PWD_KEY_ALIAS does
     * it create an RSA pair there, with a self-signed certificate valid from now for 30 years.
     * Later calls reuse that same pair, so a cipher saved earlier can still be decrypted.
     */
    private KeyStore pwdKeyStore() throws Exception {
        KeyStore keyStore = KeyStore.getInstance("AndroidKeyStore");
        keyStore.load(null);
        if (!keyStore.containsAlias(PWD_KEY_ALIAS)) {
            Calendar end = Calendar.getInstance();
            end.add(Calendar.YEAR, 30);
            KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA", "AndroidKeyStore");
            generator.initialize(new KeyPairGeneratorSpec.Builder(this).setAlias(PWD_KEY_ALIAS)
                    .setSubject(new X500Principal("CN=" + PWD_KEY_ALIAS)).setSerialNumber(BigInteger.ONE)
                    .setStartDate(Calendar.getInstance().getTime()).setEndDate(end.getTime()).build());
            generator.generateKeyPair();
        }
        return keyStore;
    }

    /** Empty, so that no password is kept, where the keystore can't encrypt it. */
    private String encryptPassword(String password) {
        try {
            // Encrypts with the public key from the stored certificate using PKCS#1-padded RSA.
            // Base64 with NO_WRAP keeps the stored cipher on one line, with no newline characters.
            Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            cipher.init(Cipher.ENCRYPT_MODE, pwdKeyStore().getCertificate(PWD_KEY_ALIAS).getPublicKey());
            return Base64.encodeToString(cipher.doFinal(password.getBytes(StandardCharsets.UTF_8)), Base64.NO_WRAP);
        } catch (Exception e) {
            return "";
        }
    }

    /** Empty, which the server refuses, where the keystore can't read the cipher, as with a password once kept plain. */
    private String decryptPassword(String pwdCipher) {
        try {
            Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            // Reverses encryptPassword using the private key under the same alias: Base64 decode,
            // then RSA decrypt, then UTF-8 decode. Any failure on the way lands in the catch.
            cipher.init(Cipher.DECRYPT_MODE, (PrivateKey) pwdKeyStore().getKey(PWD_KEY_ALIAS, null));
            return new String(cipher.doFinal(Base64.decode(pwdCipher, Base64.NO_WRAP)), StandardCharsets.UTF_8);
        } catch (Exception e) {
            return "";
        }
    }
}
