/*
 * Robolectric tests that drive the real login, register, profile and forgot-password screens by
 * typing and tapping. They then check toasts, which screen was started, and the account records
 * held by the shared backend object. Screens are moved on by hand: next() reads the intent the
 * current screen started and builds that screen from it, while waitForNext() only checks which
 * screen was asked for. Server calls finish asynchronously, so every check after a tap waits
 * through waitFor. Tests that return to the login screen pause and stop its controller while
 * another screen is in front, and restart it before logging in again.
 */
package com.selvobex.wmso;

import static com.selvobex.wmso.AppStartTest.fillLogin;
import static com.selvobex.wmso.AppStartTest.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.selvobex.wmso.activity.FinishUserInfoActivity;
import com.selvobex.wmso.activity.ForgetPasswordActivity;
import com.selvobex.wmso.activity.HomeActivity;
import com.selvobex.wmso.activity.LoginActivity;
import com.selvobex.wmso.activity.RegisterActivity;
import com.selvobex.wmso.bean.User;
import com.selvobex.wmso.util.SPUtil;
import com.selvobex.wmso.wxapi.WXEntryActivity;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The account jobs from the login screen: log in (and again by itself), WeChat log in, register,
 * complete the profile, reset the password.
 */
public class AccountTest extends AppTestBase {

    /**
     * Sets the text directly, without key events.
     */
    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    private static void waitForToast(String text) {
        // Only the latest toast is compared, so if an earlier step already left the same text
        // there, the wait ends at once.
        waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** Waits for the activity to start the given screen and opens it as the app would. */
    private static <T extends Activity> ActivityController<T> next(Activity from, Class<T> screen) {
        // peek leaves the start recorded, so getNextStartedActivity below can still consume it.
        waitFor(() -> shadowOf(from).peekNextStartedActivity() != null);
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        // Building from the recorded intent carries its extras, such as telephone, into the new
        // screen, and setup() takes that screen to the resumed state.
        return Robolectric.buildActivity(screen, intent).setup();
    }

    private static void waitForNext(Activity from, Class<?> screen) {
        waitFor(() -> shadowOf(from).peekNextStartedActivity() != null);
        // Consuming the start means a later check on this activity sees only newer starts.
        assertEquals(screen.getName(), shadowOf(from).getNextStartedActivity().getComponent().getClassName());
    }

    /** Taps the picker's row until its dialog shows, turns the wheels to the values and taps 确定. */
    private static void pick(Activity activity, int rowId, int... values) {
        // Keeping the dialog that was showing before lets the loop notice when a tap on the row
        // has opened a new one.
        Dialog before = ShadowDialog.getLatestDialog();
        waitFor(() -> {
            if (ShadowDialog.getLatestDialog() != before) {
                return true;
            }
            // The row is tapped again on each check that still finds no new dialog, so a tap that
            // came too early is retried.
            tap(activity.findViewById(rowId));
            return false;
        });
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The code expects the dialog content's first child to hold a title bar at index 0 and the
        // wheel row at index 1; values fill the wheels in child order, such as year, month and day
        // for the birthday.
        ViewGroup root = (ViewGroup) ((ViewGroup) dialog.findViewById(android.R.id.content)).getChildAt(0);
        ViewGroup wheels = (ViewGroup) root.getChildAt(1);
        for (int i = 0; i < values.length; i++) {
            ((NumberPicker) wheels.getChildAt(i)).setValue(values[i]);
        }
        // Child 2 of the title bar is the 确定 button; waiting for the dialog to close lets the
        // screen apply the choice before the next step.
        tap(((ViewGroup) root.getChildAt(0)).getChildAt(2));
        waitFor(() -> !dialog.isShowing());
    }

    /** The account as the backend stand-in stores it. */
    private static JsonObject user(String account) {
        // Matches telephone or email across every stored user; null means no account, which the
        // refused-register test expects.
        for (JsonObject user : backend.store.users.values()) {
            if (account.equals(user.get("telephone").getAsString()) || account.equals(user.get("email").getAsString())) {
                return user;
            }
        }
        return null;
    }

    private static String shown(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void logInThenTheSavedAccountLogsInByItself() throws Exception {
        Accounts.register(backend, "13800000101", "secret", 170);
        // Removing unit from the stored record lets the test see how a login reply without it is
        // saved.
        user("13800000101").remove("unit");
        LoginActivity login = AppStartTest.openLogin();
        fillLogin(login, "13800000101", "wrong");
        tap(login.findViewById(R.id.tv_login_btn));
        waitForToast("账号或密码不正确");
        // A refused login starts no screen.
        assertNull(shadowOf(login).getNextStartedActivity());

        fillLogin(login, "13800000101", "secret");
        tap(login.findViewById(R.id.tv_login_btn));
        waitForNext(login, HomeActivity.class);
        // an account with no unit yet is kept without one, not with the text "null"
        assertNull(User.parseUser(SPUtil.getString(login, "user", "")).getUnit());
        // the password is kept only as the device keystore's cipher
        String pwdCipher = SPUtil.getString(login, "pwdCipher", "");
        // The value must be non-empty, or nothing was kept for automatic login, and it must not
        // contain the typed password.
        assertFalse(pwdCipher.isEmpty() || pwdCipher.contains("secret"));

        // A new login screen with the saved account goes home by itself, without typing or a tap.
        LoginActivity again = AppStartTest.openLogin();
        waitForNext(again, HomeActivity.class);
    }

    @Test
    public void autoLoginWithAStalePasswordForgetsItAndStays() throws Exception {
        Accounts.register(backend, "13800000102", "secret", 170);
        LoginActivity login = AppStartTest.openLogin();
        fillLogin(login, "13800000102", "secret");
        tap(login.findViewById(R.id.tv_login_btn));
        waitForNext(login, HomeActivity.class);
        // Changing the stored password makes the saved cipher stale, so the next automatic login
        // is refused.
        user("13800000102").addProperty("password", "changed");

        LoginActivity again = AppStartTest.openLogin();
        waitForToast("账号或密码不正确");
        assertNull(shadowOf(again).getNextStartedActivity());
        // The stale cipher is cleared, so it is not tried again on the next start.
        assertEquals("", SPUtil.getString(again, "pwdCipher", ""));
    }

    @Test
    public void weChatLogInWithoutWeChatShowsTheFailure() {
        LoginActivity login = AppStartTest.openLogin();
        tap(login.findViewById(R.id.iv_wechat_login));
        waitFor(() -> shadowOf(login).peekNextStartedActivityForResult() != null);
        // The same request intent is used both to build WXEntryActivity and to hand its result
        // back.
        Intent request = shadowOf(login).getNextStartedActivityForResult().intent;
        assertEquals(WXEntryActivity.class.getName(), request.getComponent().getClassName());

        // Built from the app's request, WXEntryActivity takes its authorize branch and, with
        // WeChat unavailable, finishes at once with the failure code.
        WXEntryActivity wx = Robolectric.buildActivity(WXEntryActivity.class, request).setup().get();
        assertTrue(wx.isFinishing());
        // receiveResult passes the finished activity's result code and data to the login screen as
        // its onActivityResult.
        shadowOf(login).receiveResult(request, shadowOf(wx).getResultCode(), shadowOf(wx).getResultIntent());
        assertEquals("登陆失败", ShadowToast.getTextOfLatestToast());
    }

    /** Taps WeChat log-in; WeChat answers WXEntryActivity with the code, whose result comes back. */
    private static void weChatLogIn(LoginActivity login, String code) {
        tap(login.findViewById(R.id.iv_wechat_login));
        waitFor(() -> shadowOf(login).peekNextStartedActivity() != null);
        Intent request = shadowOf(login).getNextStartedActivity();
        assertEquals(WXEntryActivity.class.getName(), request.getComponent().getClassName());
        // Built with no verify extra, WXEntryActivity takes its callback branch, as when WeChat
        // opens it; onResp is then called directly with an ERR_OK answer that carries the code.
        WXEntryActivity wx = Robolectric.buildActivity(WXEntryActivity.class).setup().get();
        SendAuth.Resp answer = new SendAuth.Resp();
        answer.errCode = BaseResp.ErrCode.ERR_OK;
        answer.code = code;
        wx.onResp(answer);
        // The result is given back against the login screen's request, so the login screen
        // receives the code.
        shadowOf(login).receiveResult(request, shadowOf(wx).getResultCode(), shadowOf(wx).getResultIntent());
    }

    @Test
    public void weChatLogInWithTheBoundCodeGoesHomeAndAnUnknownCodeStays() throws Exception {
        Accounts.register(backend, "13800000108", "secret", 170);
        // Saving wxCode for this account binds it, so a login with that code finds the account and
        // any other code finds none.
        Accounts.post("/wmsoWeb/register/api/AuthUser/updatePersonMes", new JSONObject()
                .put("telephone", "13800000108").put("wxCode", "wx-code-108"));
        LoginActivity login = AppStartTest.openLogin();
        weChatLogIn(login, "wx-code-unknown");
        waitForToast("该微信未绑定账号");
        assertNull(shadowOf(login).getNextStartedActivity());
        // The screen stays open after an unbound code, so the second try runs on the same screen.
        assertFalse(login.isFinishing());

        weChatLogIn(login, "wx-code-108");
        waitForNext(login, HomeActivity.class);
    }

    @Test
    public void registerWithThePhoneCodeAndNotAWrongOne() {
        LoginActivity login = AppStartTest.openLogin();
        tap(login.findViewById(R.id.tv_login_register_btn));
        RegisterActivity register = next(login, RegisterActivity.class).get();
        type(register, R.id.et_register_phone, "13800000103");
        tap(register.findViewById(R.id.tv_register_code_btn));
        // The real code is read from what the backend recorded as sent to this number.
        waitFor(() -> backend.auth.codeSentTo("13800000103") != null);
        String code = backend.auth.codeSentTo("13800000103");
        // The wrong code is 111111 if the real one is 000000 and 000000 otherwise, so it can never
        // match.
        type(register, R.id.et_register_code, code.equals("000000") ? "111111" : "000000");
        type(register, R.id.et_register_password, "secret");
        type(register, R.id.et_register_password_again, "secret");
        tap(register.findViewById(R.id.rb_agree));
        tap(register.findViewById(R.id.tv_register_btn));
        waitForToast("验证码不对");
        // A refused code creates no account.
        assertNull(user("13800000103"));

        type(register, R.id.et_register_code, code);
        tap(register.findViewById(R.id.tv_register_btn));
        waitFor(() -> shadowOf(register).peekNextStartedActivity() != null);
        Intent finish = shadowOf(register).getNextStartedActivity();
        assertEquals(FinishUserInfoActivity.class.getName(), finish.getComponent().getClassName());
        // The new account's telephone is passed on to the profile screen.
        assertEquals("13800000103", finish.getStringExtra("telephone"));
        // The account already exists with the chosen password before the profile is filled.
        assertEquals("secret", user("13800000103").get("password").getAsString());
    }

    /** The mail tab, and the profile sent right after register (no session) for that account. */
    @Test
    public void registerWithAMailCodeThenTheProfileGoesToThatAccount() {
        // The register screen is opened directly, without the login screen before it.
        RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        tap(register.findViewById(R.id.rl_register_email_btn));
        type(register, R.id.et_register_email, "amy@example.com");
        tap(register.findViewById(R.id.tv_register_code_btn));
        waitFor(() -> backend.auth.codeSentTo("amy@example.com") != null);
        type(register, R.id.et_register_code, backend.auth.codeSentTo("amy@example.com"));
        type(register, R.id.et_register_password, "secret");
        type(register, R.id.et_register_password_again, "secret");
        tap(register.findViewById(R.id.rb_agree));
        tap(register.findViewById(R.id.tv_register_btn));
        FinishUserInfoActivity finish = next(register, FinishUserInfoActivity.class).get();

        // Measure wheels take offsets, as the stored values confirm: height is cm minus 80, and
        // weight and waistline are minus 30, so 160 - 80 = 80 selects 160.
        pick(finish, R.id.rl_user_info_birthday_input, 1960, 3, 9);
        pick(finish, R.id.rl_user_info_tall_input, 160 - 80);
        pick(finish, R.id.rl_user_info_weight_input, 50 - 30);
        pick(finish, R.id.rl_user_info_waistline_input, 70 - 30);
        tap(finish.findViewById(R.id.tv_user_info_next_btn));
        waitForToast("提交成功");
        JsonObject user = user("amy@example.com");
        assertEquals(160, user.get("height").getAsDouble(), 0);
        // The birthday is stored as epoch milliseconds, and formatting it in the default time zone
        // gives back the picked day.
        assertEquals("1960-03-09", new SimpleDateFormat("yyyy-MM-dd").format(new Date(user.get("birthday").getAsLong())));
    }

    @Test
    public void completeTheProfileThenALoginGoesHome() throws Exception {
        Accounts.register(backend, "13800000104", "secret");
        ActivityController<LoginActivity> controller = Robolectric.buildActivity(LoginActivity.class).setup();
        LoginActivity login = controller.get();
        fillLogin(login, "13800000104", "secret");
        tap(login.findViewById(R.id.tv_login_btn));
        ActivityController<FinishUserInfoActivity> finishController = next(login, FinishUserInfoActivity.class);
        // The login screen is paused and stopped while the profile screen is in front, as on a
        // device.
        controller.pause().stop();
        FinishUserInfoActivity finish = finishController.get();

        // Tapping the woman icon sets the sex that the record later shows as 女.
        tap(finish.findViewById(R.id.img_user_info_woman_ic));
        pick(finish, R.id.rl_user_info_birthday_input, 1990, 5, 1);
        pick(finish, R.id.rl_user_info_tall_input, 175 - 80);
        pick(finish, R.id.rl_user_info_weight_input, 68 - 30);
        pick(finish, R.id.rl_user_info_waistline_input, 80 - 30);
        // The address takes three wheel indexes; it is shown joined with slashes and stored joined
        // without them.
        pick(finish, R.id.rl_user_info_address_input, 0, 0, 3);
        assertEquals("175CM", shown(finish, R.id.tv_user_info_tall));
        assertEquals("北京市/北京市/海淀区", shown(finish, R.id.tv_user_info_address));
        tap(finish.findViewById(R.id.tv_user_info_next_btn));
        // Submitting finishes the profile screen, after which the record is read.
        waitFor(finish::isFinishing);

        JsonObject user = user("13800000104");
        assertEquals(175, user.get("height").getAsDouble(), 0);
        assertEquals(68, user.get("weight").getAsDouble(), 0);
        assertEquals(80, user.get("waistline").getAsDouble(), 0);
        assertEquals("女", user.get("sex").getAsString());
        assertEquals("北京市北京市海淀区", user.get("address").getAsString());
        assertEquals("1990-05-01", new SimpleDateFormat("yyyy-MM-dd").format(new Date(user.get("birthday").getAsLong())));

        // Bringing the login screen back to the front lets the same instance log in again.
        controller.restart().start().resume();
        fillLogin(login, "13800000104", "secret");
        tap(login.findViewById(R.id.tv_login_btn));
        // With the profile now complete, the same account goes home instead of to the profile
        // screen.
        waitForNext(login, HomeActivity.class);
    }

    @Test
    public void anUnfinishedProfileIsNotSent() throws Exception {
        Accounts.register(backend, "13800000105", "secret");
        // The profile screen is opened directly with the account's telephone and an empty email,
        // as after registration.
        Intent intent = new Intent().putExtra("telephone", "13800000105").putExtra("email", "");
        FinishUserInfoActivity finish = Robolectric.buildActivity(FinishUserInfoActivity.class, intent).setup().get();
        pick(finish, R.id.rl_user_info_birthday_input, 1990, 5, 1);
        pick(finish, R.id.rl_user_info_tall_input, 175 - 80);
        // Weight and waistline are left unpicked, so the profile is incomplete.
        tap(finish.findViewById(R.id.tv_user_info_next_btn));
        waitForToast("请完善资料");
        // No loading dialog was made, so no request started, and the stored height is still 0 from
        // registration.
        assertNull(finish.loadingDialog);
        assertEquals(0, user("13800000105").get("height").getAsDouble(), 0);
    }

    @Test
    public void resetThePasswordWithACodeThenLogInWithTheNewOne() throws Exception {
        Accounts.register(backend, "13800000106", "old", 170);
        ActivityController<LoginActivity> controller = Robolectric.buildActivity(LoginActivity.class).setup();
        LoginActivity login = controller.get();
        tap(login.findViewById(R.id.tv_password_forget));
        ForgetPasswordActivity forget = next(login, ForgetPasswordActivity.class).get();
        // The login screen goes to the background while the reset runs and comes back before the
        // new login.
        controller.pause().stop();
        type(forget, R.id.et_forget_phone, "13800000106");
        tap(forget.findViewById(R.id.tv_forget_code_btn));
        waitFor(() -> backend.auth.codeSentTo("13800000106") != null);
        type(forget, R.id.et_forget_code, backend.auth.codeSentTo("13800000106"));
        type(forget, R.id.et_forget_password, "new");
        type(forget, R.id.et_forget_password_again, "new");
        tap(forget.findViewById(R.id.tv_forget_confirm_btn));
        // The test only checks that a confirmed reset asks for the profile screen.
        waitForNext(forget, FinishUserInfoActivity.class);

        controller.restart().start().resume();
        fillLogin(login, "13800000106", "new");
        tap(login.findViewById(R.id.tv_login_btn));
        waitForNext(login, HomeActivity.class);
    }

    @Test
    public void aResetWithAWrongCodeIsRefused() throws Exception {
        Accounts.register(backend, "13800000107", "old", 170);
        ForgetPasswordActivity forget = Robolectric.buildActivity(ForgetPasswordActivity.class).setup().get();
        type(forget, R.id.et_forget_phone, "13800000107");
        tap(forget.findViewById(R.id.tv_forget_code_btn));
        waitFor(() -> backend.auth.codeSentTo("13800000107") != null);
        String code = backend.auth.codeSentTo("13800000107");
        // As in the register test, the wrong code always differs from the real one.
        type(forget, R.id.et_forget_code, code.equals("000000") ? "111111" : "000000");
        type(forget, R.id.et_forget_password, "new");
        type(forget, R.id.et_forget_password_again, "new");
        tap(forget.findViewById(R.id.tv_forget_confirm_btn));
        waitForToast("验证码不对");
        assertNull(shadowOf(forget).getNextStartedActivity());
        // A refused reset keeps the old password and leaves the screen open.
        assertEquals("old", user("13800000107").get("password").getAsString());
        assertFalse(forget.isFinishing());
    }
}
