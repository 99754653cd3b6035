/*
 * Robolectric tests that drive the app's 我的 tab and the screens it opens against the test backend,
 * checking both what the screens show and what the backend stores afterwards. Helpers set up users
 * and data through Accounts calls or by writing into backend's stores directly. `home` logs in
 * through the real login screen and selects the tab, and `page` finds the tab's view. `open` and
 * `started` turn each tap into the activity it started, because Robolectric only records started
 * intents. The calls after `loginAs` run as that user, so `follow` and `post` leave the session on
 * whichever user acted last. The class runs in native graphics mode, so bitmaps hold real pixels
 * for the QR decoding and the picture-size checks.
 */
package com.selvobex.wmso;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.content.FileProvider;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.NumberPicker;
import android.widget.RadioButton;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.selvobex.wmso.activity.AboutUsActivity;
import com.selvobex.wmso.activity.FeedBackActivity;
import com.selvobex.wmso.activity.ForgetPasswordActivity;
import com.selvobex.wmso.activity.HomeActivity;
import com.selvobex.wmso.activity.IfSecretActivity;
import com.selvobex.wmso.activity.InviteFriendActivity;
import com.selvobex.wmso.activity.LoginActivity;
import com.selvobex.wmso.activity.MessageActivity;
import com.selvobex.wmso.activity.MessageTipsActivity;
import com.selvobex.wmso.activity.PrivacySettingActivity;
import com.selvobex.wmso.activity.SysSettingActivity;
import com.selvobex.wmso.activity.UserBindActivity;
import com.selvobex.wmso.activity.UserDetailActivity;
import com.selvobex.wmso.activity.UserInformActivity;
import com.selvobex.wmso.activity.mine.FansActivity;
import com.selvobex.wmso.activity.mine.FollowsActivity;
import com.selvobex.wmso.activity.mine.MyDetailActivity;
import com.selvobex.wmso.activity.mine.MyGrowthActivity;
import com.selvobex.wmso.activity.mine.RulesActivity;
import com.selvobex.wmso.fragment.MineFragment;
import com.selvobex.wmso.util.SPUtil;
import com.selvobex.wmso.wxapi.WXEntryActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * The 我的 tab and what it opens: the page with its counts and the daily sign-in; the profile;
 * my posts, comments and diary; the rules; fans, follows and growth points; the invite QR code;
 * the weigh reminder; privacy; settings and log out; WeChat binding; system messages; feedback.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MineTest extends AppTestBase {

    /**
     * Runs before every test, so each test starts from the community state that
     * Screens.emptyCommunity sets in backend; counts such as the single feed on the page rely on
     * that.
     */
    @Before
    public void emptyCommunity() {
        Screens.emptyCommunity(backend);
    }

    // ---- one test a job ----

    @Test
    public void thePageShowsNameLevelAndCountsAndTheDailySignInAddsPoints() throws Exception {
        // The first phone is the user on the page; the other two exist only to follow and be
        // followed.
        register("13800090101", "13800090102", "13800090103");
        int me = uid("13800090101");
        // 95 points gives level 1 before signing in; one sign-in adds 10, so 95 + 10 = 105, which
        // crosses the 100 points that level 2 needs.
        Screens.user(backend, "13800090101").addProperty("score", 95);
        follow("13800090102", me);
        follow("13800090103", me);
        follow("13800090101", uid("13800090102"));
        post("13800090101", "第一周减了两斤");
        ActivityController<HomeActivity> home = home("13800090101");
        View page = page(home.get());
        // The default nick name appears once the page has loaded the user, so the counts checked
        // next are read only after that load.
        waitFor(() -> "默认".equals(text(page, R.id.textView2_1)));
        assertEquals("1", text(page, R.id.textView2_3));
        assertEquals("1", text(page, R.id.textView3_1));
        assertEquals("2", text(page, R.id.textView3_3));
        assertEquals("1", text(page, R.id.textView3_5));

        // Opening the page shows the daily sign-in prompt without any tap.
        Dialog prompt = ShadowDialog.getLatestDialog();
        assertTrue(prompt.isShowing());
        Screens.click(prompt.findViewById(R.id.btn_signup));
        waitFor(() -> "签到成功~".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(105, score("13800090101"));
        // Counts the dialogs shown so far; after pause and resume the page reloads, and the count
        // must stay the same now that today's sign-in is done.
        int dialogs = ShadowDialog.getShownDialogs().size();
        home.pause().resume();
        waitFor(() -> "2".equals(text(page, R.id.textView2_3)));
        assertEquals("the prompt comes once a day", dialogs, ShadowDialog.getShownDialogs().size());
    }

    @Test
    public void editTheProfileNameHeightAndAvatar() throws Exception {
        // Must run before the avatar is picked, so that external storage is mounted and
        // FileProvider resolves paths under this test's storage folder.
        phoneHasStorage();
        register("13800090201");
        ActivityController<HomeActivity> home = home("13800090201");
        View page = page(home.get());
        waitFor(() -> "默认".equals(text(page, R.id.textView2_1)));
        UserInformActivity inform = open(home.get(), page.findViewById(R.id.civ_user_head), UserInformActivity.class).get();
        // 170cm comes from the height that `register` gives every user.
        assertEquals("170cm", text(inform, R.id.tv_user_height));

        Screens.click(inform.findViewById(R.id.ll_user_nick_name));
        // The nick name editor is a support AlertDialog whose EditText has no known id, so `find`
        // searches its decor view.
        android.support.v7.app.AlertDialog name = (android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog();
        find(name.getWindow().getDecorView(), EditText.class).setText("小王");
        Screens.click(name.getButton(DialogInterface.BUTTON_POSITIVE));
        waitFor(() -> "小王".equals(text(inform, R.id.tv_user_nick_name)));
        assertEquals("同步资料成功", ShadowToast.getTextOfLatestToast());

        // The height wheel starts at 110 cm, so index = height - 110; for 175 cm that is 175 - 110
        // = 65.
        pick(inform, R.id.ll_user_height, 175 - 110);
        waitFor(() -> "175cm".equals(text(inform, R.id.tv_user_height)));
        assertEquals(175, Screens.user(backend, "13800090201").get("height").getAsInt());
        // and back to the height it had when the screen opened
        pick(inform, R.id.ll_user_height, 170 - 110);
        waitFor(() -> "170cm".equals(text(inform, R.id.tv_user_height)));

        Screens.click(inform.findViewById(R.id.ll_user_head));
        // Chooses item 1 of the avatar menu, the one that goes on to start ACTION_PICK.
        ShadowAlertDialog.getLatestAlertDialog().getListView().performItemClick(null, 1, 1);
        // The screen may ask for storage permissions first and start the pick only once they are
        // granted, so permissions are granted before the started intent is read.
        ShadowActivity shadow = grantAsked(inform);
        Intent pickIntent = shadow.getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pickIntent.getAction());
        // A 600 by 800 JPEG under DCIM is handed back as the picked picture's file Uri.
        File file = new File(Environment.getExternalStorageDirectory(), "DCIM/me.jpg");
        file.getParentFile().mkdirs();
        writePicture(new FileOutputStream(file), 600, 800);
        shadow.receiveResult(pickIntent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        // The crop intent names the output Uri and size; the test writes a picture of outputX by
        // outputY there itself, doing the crop app's part before returning RESULT_OK.
        Intent crop = shadow.getNextStartedActivityForResult().intent;
        assertEquals("com.android.camera.action.CROP", crop.getAction());
        Uri output = crop.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        writePicture(new FileOutputStream(output.getPath()), crop.getIntExtra("outputX", 0), crop.getIntExtra("outputY", 0));
        shadow.receiveResult(crop, Activity.RESULT_OK, null);
        // A non-empty imagePath on the backend user shows that the cropped picture was uploaded
        // and saved.
        waitFor(() -> !Screens.user(backend, "13800090201").get("imagePath").getAsString().isEmpty());

        Screens.click(inform.findViewById(R.id.iv_back));
        Screens.back(home, inform);
        waitFor(() -> "小王".equals(text(page, R.id.textView2_1)));
        ImageView avatar = page.findViewById(R.id.civ_user_head);
        // A BitmapDrawable 480 pixels wide marks that the page now shows the picture from the
        // upload.
        waitFor(() -> avatar.getDrawable() instanceof BitmapDrawable
                && ((BitmapDrawable) avatar.getDrawable()).getBitmap().getWidth() == 480);
    }

    @Test
    public void myPostsCommentsAndDiaryAndACommentIsDeleted() throws Exception {
        register("13800090301", "13800090302");
        post("13800090301", "第一周减了两斤");
        // Keeps the id of the other user's post so that the comment below can answer it.
        int lunch = post("13800090302", "午饭吃沙拉");
        // The comment is posted as 0301, so it is 0301's own comment and appears on 0301's comment
        // tab.
        loginAs("13800090301");
        Accounts.post("/wmsoWeb/community/api/TsComment/comment", new JSONObject().put("rowId", lunch).put("content", "看起来不错"));
        // 120.4 kg is stored in KG and shown in 斤 at two per kilogram: 120.4 × 2 = 240.8.
        diary(uid("13800090301"), 120.4, 30.1);
        ActivityController<HomeActivity> home = home("13800090301");
        MyDetailActivity detail = open(home.get(), page(home.get()).findViewById(R.id.view_feeds), MyDetailActivity.class).get();

        RecyclerView feeds = detail.findViewById(R.id.rv_feeds);
        // Only one row appears, because the lunch post belongs to the other user.
        waitFor(() -> feeds.getAdapter().getItemCount() == 1);
        assertEquals("第一周减了两斤", text(Screens.row(feeds, 0), R.id.tv_comment_data));

        // rb_id2 switches to the comment tab and rb_id3 to the diary tab.
        Screens.click(detail.findViewById(R.id.rb_id2));
        RecyclerView comments = detail.findViewById(R.id.rv_comments);
        waitFor(() -> comments.getAdapter().getItemCount() == 1);
        View comment = Screens.row(comments, 0);
        assertEquals("看起来不错", text(comment, R.id.tv_comment_data));
        assertEquals("原帖: 午饭吃沙拉", text(comment, R.id.tv_comment_to_feed));
        Screens.click(comment.findViewById(R.id.tv_comment_delete));
        waitFor(() -> "删除成功".equals(ShadowToast.getTextOfLatestToast()));
        // The row leaves the list, and the backend's comment store ends up empty too.
        assertEquals(0, comments.getAdapter().getItemCount());
        assertTrue(backend.store.comments.isEmpty());

        Screens.click(detail.findViewById(R.id.rb_id3));
        RecyclerView diaries = detail.findViewById(R.id.rv_diarys);
        waitFor(() -> diaries.getAdapter().getItemCount() == 1);
        assertEquals("240.8斤", text(Screens.row(diaries, 0), R.id.tv_diary_weight));
    }

    /** The level rule says 100 points make level 2, and the page shows level 2 at 100 points. */
    @Test
    public void signInOnMyDiaryThenTheRulesAgreeWithTheLevelShown() throws Exception {
        register("13800090401");
        // 90 points plus the 10 from signing in makes exactly 100, the lowest score of level 2 in
        // the rules checked below.
        Screens.user(backend, "13800090401").addProperty("score", 90);
        ActivityController<HomeActivity> home = home("13800090401");
        View page = page(home.get());
        ActivityController<MyDetailActivity> screen = open(home.get(), page.findViewById(R.id.ll_my_diary), MyDetailActivity.class);
        MyDetailActivity detail = screen.get();
        // Lets the screen load today's sign-in state first, so the button's text is the loaded
        // one.
        waitForRequests();
        assertEquals("签到", text(detail, R.id.tv_btn_signup));
        Screens.click(detail.findViewById(R.id.tv_btn_signup));
        waitFor(() -> "已签".equals(text(detail, R.id.tv_btn_signup)));
        assertEquals(100, score("13800090401"));

        RulesActivity rules = open(detail, detail.findViewById(R.id.tv_community_rule), RulesActivity.class).get();
        waitFor(() -> text(rules, R.id.tv_community_rule).startsWith("1. 文明发言"));
        // The level rule is on the second tab and is checked both for its text and for being
        // visible.
        Screens.click(rules.findViewById(R.id.rb_id2));
        waitFor(() -> text(rules, R.id.tv_level_rule).contains("Lv2：100～199成长值"));
        assertEquals(View.VISIBLE, rules.findViewById(R.id.tv_level_rule).getVisibility());

        // Coming back resumes the page, which reloads and shows level 2 at 100 points.
        Screens.click(detail.findViewById(R.id.iv_back));
        Screens.back(home, detail);
        waitFor(() -> "2".equals(text(page, R.id.textView2_3)));
    }

    @Test
    public void fansFollowsAndGrowthPoints() throws Exception {
        register("13800090501", "13800090502", "13800090503");
        Screens.user(backend, "13800090502").addProperty("nickName", "阿强");
        Screens.user(backend, "13800090503").addProperty("nickName", "小美");
        int me = uid("13800090501");
        follow("13800090502", me);
        follow("13800090503", me);
        follow("13800090501", uid("13800090503"));
        // The last `loginAs` was inside follow("13800090501", ...), so this sign-in is 0501's; it
        // gives the 10 growth points and the single record checked below.
        Accounts.post("/wmsoWeb/score/api/ScgCreditUser/signUp", new JSONObject());
        ActivityController<HomeActivity> home = home("13800090501");
        View page = page(home.get());

        FansActivity fans = open(home.get(), page.findViewById(R.id.view_fans), FansActivity.class).get();
        RecyclerView fanList = fans.findViewById(R.id.rv_fans);
        waitFor(() -> fanList.getAdapter().getItemCount() == 2);
        // The backend does not fix the order of fans, so both names are read and the row to tap is
        // found by its index.
        List<String> names = Arrays.asList(text(Screens.row(fanList, 0), R.id.tv_fans_name), text(Screens.row(fanList, 1), R.id.tv_fans_name));
        assertTrue(names.contains("阿强") && names.contains("小美"));
        Screens.click(Screens.row(fanList, names.indexOf("阿强")).findViewById(R.id.civ_fans_head));
        Intent user = started(fans, UserDetailActivity.class);
        // The fan's avatar opens that user's detail screen and passes their id as "uid".
        assertEquals(uid("13800090502"), user.getIntExtra("uid", 0));

        FollowsActivity follows = open(home.get(), page.findViewById(R.id.view_follow), FollowsActivity.class).get();
        RecyclerView followList = follows.findViewById(R.id.rv_follows);
        waitFor(() -> followList.getAdapter().getItemCount() == 1);
        assertEquals("小美", text(Screens.row(followList, 0), R.id.tv_fans_name));

        MyGrowthActivity growth = open(home.get(), page.findViewById(R.id.ll_my_growth_value), MyGrowthActivity.class).get();
        assertEquals("10", text(growth, R.id.tv_growth_value));
        RecyclerView records = growth.findViewById(R.id.rv_id1);
        waitFor(() -> records.getAdapter().getItemCount() == 1);
        View record = Screens.row(records, 0);
        assertEquals("每日签到", text(record, R.id.tv_name));
        assertEquals("10", text(record, R.id.tv_score));
        // The record's date begins with today's date in yyyy-MM-dd form, the day of the sign-in.
        assertTrue(text(record, R.id.tv_date).startsWith(new SimpleDateFormat("yyyy-MM-dd").format(new Date())));
    }

    /** The QR code shown is the app's download address; sharing has no service here. */
    @Test
    public void inviteAFriendWithTheQrCodeOfTheDownloadLink() throws Exception {
        register("13800090601");
        ActivityController<HomeActivity> home = home("13800090601");
        InviteFriendActivity invite = open(home.get(), page(home.get()).findViewById(R.id.ll_invite_friend), InviteFriendActivity.class).get();
        ImageView qr = invite.findViewById(R.id.iv_qr_code);
        // Waits for the generated code bitmap, which is 240 pixels wide, to replace whatever the
        // image held before.
        waitFor(() -> ((BitmapDrawable) qr.getDrawable()).getBitmap().getWidth() == 240);
        Bitmap code = ((BitmapDrawable) qr.getDrawable()).getBitmap();
        // The bitmap's ARGB pixels go through ZXing's luminance source and hybrid binarizer, then
        // into the QR reader, to get the encoded text.
        int[] pixels = new int[code.getWidth() * code.getHeight()];
        code.getPixels(pixels, 0, code.getWidth(), 0, 0, code.getWidth(), code.getHeight());
        String text = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(code.getWidth(), code.getHeight(), pixels)))).getText();
        // The expected address is built from the backend's port, so it matches whichever port the
        // test backend uses.
        assertEquals("http://127.0.0.1:" + backend.port() + "/wmsoWeb/download/wmso.apk", text);

        Screens.click(invite.findViewById(R.id.btn_share_url));
        Dialog share = ShadowDialog.getLatestDialog();
        assertTrue(share.isShowing());
        // With no sharing service, tapping the friend target still closes the share dialog.
        Screens.click(share.findViewById(R.id.iv_share_friend));
        assertFalse(share.isShowing());
    }

    @Test
    public void theWeighReminderTimeArmsTheAlarmThatPostsTheNotification() throws Exception {
        register("13800090701");
        ActivityController<HomeActivity> home = home("13800090701");
        View page = page(home.get());
        MessageTipsActivity tips = open(home.get(), page.findViewById(R.id.ll_message_tips), MessageTipsActivity.class).get();
        // Turning the reminder on is saved to the server, which the success toast confirms.
        Screens.click(tips.findViewById(R.id.switch_remind_setting));
        waitFor(() -> "同步设置成功".equals(ShadowToast.getTextOfLatestToast()));

        Screens.click(tips.findViewById(R.id.btn_tv_add_remind));
        TimePickerDialog time = (TimePickerDialog) ShadowDialog.getLatestDialog();
        time.updateTime(7, 30);
        Screens.click(time.getButton(DialogInterface.BUTTON_POSITIVE));
        assertEquals("已开启称重提醒", ShadowToast.getTextOfLatestToast());
        ShadowAlarmManager alarms = shadowOf((AlarmManager) tips.getSystemService(Context.ALARM_SERVICE));
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.peekNextScheduledAlarm();
        // The expected trigger is today at 07:30:05.000 in the default time zone; the test expects
        // the same day even when 07:30 has already passed.
        Calendar at = Calendar.getInstance();
        at.set(Calendar.HOUR_OF_DAY, 7);
        at.set(Calendar.MINUTE, 30);
        at.set(Calendar.SECOND, 5);
        at.set(Calendar.MILLISECOND, 0);
        assertEquals(AlarmManager.RTC_WAKEUP, alarm.getType());
        assertEquals(at.getTimeInMillis(), alarm.getTriggerAtMs());
        assertEquals(AlarmManager.INTERVAL_DAY, alarm.getIntervalMs());

        // Firing the alarm delivers its broadcast; the `waitFor` with a condition that is already
        // true only lets that work run before the checks.
        alarms.fireAlarm(alarm);
        waitFor(() -> true);
        NotificationManager notifications = (NotificationManager) tips.getSystemService(Context.NOTIFICATION_SERVICE);
        // The reminder is posted under notification id 10.
        Notification posted = shadowOf(notifications).getNotification(10);
        assertEquals("称重提醒", shadowOf(posted).getContentText());
        // The notification's channel must have been created for its channel id.
        assertNotNull(notifications.getNotificationChannel(posted.getChannelId()));

        // A new screen must show the switch on, loaded from the stored setting rather than kept
        // from the first screen.
        MessageTipsActivity again = open(home.get(), page.findViewById(R.id.ll_message_tips), MessageTipsActivity.class).get();
        CompoundButton remind = again.findViewById(R.id.switch_remind_setting);
        waitFor(remind::isChecked);
    }

    @Test
    public void privacySwitchesAndWhoSeesMyPostsAreKept() throws Exception {
        register("13800090801");
        ActivityController<HomeActivity> home = home("13800090801");
        View page = page(home.get());
        ActivityController<PrivacySettingActivity> screen = open(home.get(), page.findViewById(R.id.ll_privacy_setting), PrivacySettingActivity.class);
        PrivacySettingActivity privacy = screen.get();
        // Turns on showing the location, which is saved at once.
        Screens.click(privacy.findViewById(R.id.switch_show_location));
        waitFor(() -> "同步设置成功".equals(ShadowToast.getTextOfLatestToast()));

        IfSecretActivity secret = open(privacy, privacy.findViewById(R.id.tv_if_secret), IfSecretActivity.class).get();
        assertTrue(((RadioButton) secret.findViewById(R.id.rb_id1)).isChecked());
        // Choosing rb_id3 is saved only when the screen is left through its own back button.
        Screens.click(secret.findViewById(R.id.rb_id3));
        // Clears the earlier toast, so the wait below can see only the toast from saving the
        // choice.
        ShadowToast.reset();
        Screens.click(secret.findViewById(R.id.iv_back));
        Screens.back(screen, secret);
        waitFor(() -> "同步设置成功".equals(ShadowToast.getTextOfLatestToast()));

        PrivacySettingActivity again = open(home.get(), page.findViewById(R.id.ll_privacy_setting), PrivacySettingActivity.class).get();
        // The reopened screen loads its settings asynchronously, so the switch is waited for
        // before it is checked.
        waitFor(((CompoundButton) again.findViewById(R.id.switch_show_location))::isChecked);
        assertFalse(((CompoundButton) again.findViewById(R.id.switch_show_dynamic)).isChecked());
        // Each tap starts IfSecretActivity with the value loaded so far, and the tap is repeated
        // until the load has arrived; rb_id3 is stored as 103.
        waitFor(() -> {
            Screens.click(again.findViewById(R.id.tv_if_secret));
            Intent shown = shadowOf(again).getNextStartedActivity();
            return shown.getIntExtra("secretType", 0) == 103;
        });
    }

    @Test
    public void settingsUnitPushUpdateAboutUsAndChangePassword() throws Exception {
        register("13800090901");
        ActivityController<HomeActivity> home = home("13800090901");
        View page = page(home.get());
        waitFor(() -> "默认".equals(text(page, R.id.textView2_1)));
        SysSettingActivity settings = open(home.get(), page.findViewById(R.id.ll_sys_setting), SysSettingActivity.class).get();
        // Index 0 of the unit wheel is 斤.
        pick(settings, R.id.ll_unit_select, 0);
        assertEquals("斤", text(settings, R.id.tv_unit));
        waitFor(() -> "同步设置成功".equals(ShadowToast.getTextOfLatestToast()));
        // Clears the unit's toast, so the next wait sees only the push switch's own toast.
        ShadowToast.reset();
        Screens.click(settings.findViewById(R.id.switch_recive_push));
        waitFor(() -> "同步设置成功".equals(ShadowToast.getTextOfLatestToast()));

        Screens.click(settings.findViewById(R.id.ll_check_update));
        waitFor(() -> "已是最新版本".equals(ShadowToast.getTextOfLatestToast()));

        AboutUsActivity about = open(settings, settings.findViewById(R.id.ll_about_us), AboutUsActivity.class).get();
        waitFor(() -> text(about, R.id.tv_about_us_content).startsWith("WMSO 体重管理"));

        // Password change reuses ForgetPasswordActivity with a different title; only the started
        // intent is checked.
        Intent password = openIntent(settings, settings.findViewById(R.id.ll_change_pwd), ForgetPasswordActivity.class);
        assertEquals("修改密码", password.getStringExtra("title"));

        // With toasts cleared, loading the stored unit and push state into a new screen must send
        // no save; waitForRequests lets any such request finish before the count is checked.
        ShadowToast.reset();
        SysSettingActivity again = open(home.get(), page.findViewById(R.id.ll_sys_setting), SysSettingActivity.class).get();
        CompoundButton push = again.findViewById(R.id.switch_recive_push);
        waitFor(() -> "斤".equals(text(again, R.id.tv_unit)) && push.isChecked());
        waitForRequests();
        assertEquals("the loaded state was posted back", 0, ShadowToast.shownToastCount());
        // Turning push off is saved, and a third screen loads it as off.
        Screens.click(push);
        waitFor(() -> "同步设置成功".equals(ShadowToast.getTextOfLatestToast()));
        SysSettingActivity third = open(home.get(), page.findViewById(R.id.ll_sys_setting), SysSettingActivity.class).get();
        waitForRequests();
        assertFalse(((CompoundButton) third.findViewById(R.id.switch_recive_push)).isChecked());
    }

    /** Logging out ends the session; the login screen it opens does not log in again by itself. */
    @Test
    public void logOutGoesBackToTheLoginScreenWhichStays() throws Exception {
        register("13800091001");
        ActivityController<HomeActivity> home = home("13800091001");
        SysSettingActivity settings = open(home.get(), page(home.get()).findViewById(R.id.ll_sys_setting), SysSettingActivity.class).get();
        Screens.click(settings.findViewById(R.id.btn_logout));
        // Log out asks for confirmation first; the positive button confirms.
        Screens.click(((android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE));
        waitFor(() -> "退出登陆成功".equals(ShadowToast.getTextOfLatestToast()));
        Intent login = started(settings, LoginActivity.class);
        // The new-task and clear-task flags leave the login screen alone in a new task.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK, login.getFlags());

        // Built from the started intent, the login screen must start nothing by itself, and the
        // stored telephone must be empty.
        LoginActivity screen = Robolectric.buildActivity(LoginActivity.class, login).setup().get();
        waitFor(() -> true);
        assertNull(shadowOf(screen).getNextStartedActivity());
        assertEquals("", SPUtil.getString(screen, "telephone", ""));
        // After logging out, the backend answers getOne with code 0010 for this session.
        assertEquals("0010", Accounts.post("/wmsoWeb/register/api/AuthUser/getOne", new JSONObject()).getCode());
    }

    /** Without WeChat the bind fails and nothing changes; unbinding clears the openid. */
    @Test
    public void bindWeChatFailsWithoutItAndUnbindClearsTheBinding() throws Exception {
        register("13800091101");
        ActivityController<HomeActivity> home = home("13800091101");
        View page = page(home.get());
        SysSettingActivity settings = open(home.get(), page.findViewById(R.id.ll_sys_setting), SysSettingActivity.class).get();
        ActivityController<UserBindActivity> screen = open(settings, settings.findViewById(R.id.ll_user_bind), UserBindActivity.class);
        UserBindActivity bind = screen.get();
        waitFor(() -> "绑定".equals(text(bind, R.id.tv_bind_or_unbind)));
        WXEntryActivity wx = open(bind, bind.findViewById(R.id.tv_bind_or_unbind), WXEntryActivity.class).get();
        // Without WeChat the entry screen finishes with result code 22, and nothing about the
        // binding changes.
        assertEquals(22, shadowOf(wx).getResultCode());
        Screens.back(screen, wx);
        assertEquals("绑定", text(bind, R.id.tv_bind_or_unbind));
        assertEquals("", Screens.user(backend, "13800091101").get("openid").getAsString());

        // Any openid stored on the backend user makes the screen offer unbinding.
        Screens.user(backend, "13800091101").addProperty("openid", "o6_bmjrPTlm6_2sgVt7hMZOPfL2M");
        UserBindActivity bound = open(settings, settings.findViewById(R.id.ll_user_bind), UserBindActivity.class).get();
        waitFor(() -> "解除绑定".equals(text(bound, R.id.tv_bind_or_unbind)));
        Screens.click(bound.findViewById(R.id.tv_bind_or_unbind));
        waitFor(() -> "绑定".equals(text(bound, R.id.tv_bind_or_unbind)));
        assertEquals("解绑成功", ShadowToast.getTextOfLatestToast());
        assertEquals("", Screens.user(backend, "13800091101").get("openid").getAsString());
    }

    @Test
    public void systemMessagesOpenFromThePage() throws Exception {
        register("13800091201");
        ActivityController<HomeActivity> home = home("13800091201");
        MessageActivity messages = open(home.get(), page(home.get()).findViewById(R.id.ll_sys_message), MessageActivity.class).get();
        RecyclerView list = messages.findViewById(R.id.rv_id1);
        // The list holds the backend's two system messages, so the empty-list tip stays invisible.
        waitFor(() -> list.getAdapter().getItemCount() == 2);
        View first = Screens.row(list, 0);
        assertEquals("称重提醒", text(first, R.id.tv_message_title));
        assertEquals("2024-05-06", text(first, R.id.tv_message_date));
        assertEquals(View.INVISIBLE, messages.findViewById(R.id.tv_tips).getVisibility());
        Screens.click(messages.findViewById(R.id.iv_back));
        assertTrue(messages.isFinishing());
    }

    @Test
    public void sendFeedbackWithTextAndAPicture() throws Exception {
        register("13800091301");
        ActivityController<HomeActivity> home = home("13800091301");
        FeedBackActivity feedback = open(home.get(), page(home.get()).findViewById(R.id.ll_feedback), FeedBackActivity.class).get();
        ((EditText) feedback.findViewById(R.id.et_feed_back_content)).setText("称重后历史里没有刷新");
        RecyclerView pictures = feedback.findViewById(R.id.rv_feed_back_pics);
        // Row 0 of the picture list is the add button.
        Screens.click(Screens.row(pictures, 0).findViewById(R.id.iv_foot));
        Intent pick = shadowOf(feedback).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        // Only a content Uri is returned; no picture file is needed for the upload the test
        // checks.
        shadowOf(feedback).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/media/1")));
        // Two rows: the picked picture plus the add button.
        assertEquals(2, pictures.getAdapter().getItemCount());
        Screens.click(feedback.findViewById(R.id.tv_btn_feed_back_submit));
        waitFor(feedback::isFinishing);
        assertEquals("提交成功，感谢您的反馈", ShadowToast.getTextOfLatestToast());

        // The feedback just sent is the last one in the backend's list.
        JsonObject sent = backend.sys.feedbacks.get(backend.sys.feedbacks.size() - 1);
        assertEquals("称重后历史里没有刷新", sent.get("content").getAsString());
        JsonArray images = sent.getAsJsonArray("imagePath");
        assertEquals(1, images.size());
        // The uploaded picture is named file0, the first file of the request.
        assertEquals("file0", images.get(0).getAsJsonObject().get("name").getAsString());
    }

    // ---- the branches ----

    /** Signed in already today (on another screen): the page's prompt is refused, no points twice. */
    @Test
    public void aSecondSignInTheSameDayIsRefused() throws Exception {
        register("13800092101");
        // Signs in through the API as the same user, which gives 10 points and uses up today's
        // sign-in before the page opens.
        loginAs("13800092101");
        Accounts.post("/wmsoWeb/score/api/ScgCreditUser/signUp", new JSONObject());
        ActivityController<HomeActivity> home = home("13800092101");
        // The page still shows its prompt, but the server refuses the sign-in and the score stays
        // at 10.
        Screens.click(ShadowDialog.getLatestDialog().findViewById(R.id.btn_signup));
        waitFor(() -> "今天已经签到过了".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(10, score("13800092101"));

        // My diary loads today's state and shows it as already signed, and tapping it adds
        // nothing.
        MyDetailActivity detail = open(home.get(), page(home.get()).findViewById(R.id.ll_my_diary), MyDetailActivity.class).get();
        waitFor(() -> "已签".equals(text(detail, R.id.tv_btn_signup)));
        Screens.click(detail.findViewById(R.id.tv_btn_signup));
        assertEquals(10, score("13800092101"));
    }

    @Test
    public void feedbackWithoutTextIsNotSent() throws Exception {
        register("13800092201");
        ActivityController<HomeActivity> home = home("13800092201");
        FeedBackActivity feedback = open(home.get(), page(home.get()).findViewById(R.id.ll_feedback), FeedBackActivity.class).get();
        // Counts the feedbacks first, so the check below shows that nothing was sent.
        int sent = backend.sys.feedbacks.size();
        Screens.click(feedback.findViewById(R.id.tv_btn_feed_back_submit));
        assertEquals("请填入反馈内容", ShadowToast.getTextOfLatestToast());
        assertFalse(feedback.isFinishing());
        assertEquals(sent, backend.sys.feedbacks.size());
    }

    /** Leaving the choice with the system's back key keeps the choice stored before. */
    @Test
    public void whoSeesMyPostsLeftWithBackKeepsTheChoice() throws Exception {
        register("13800092301");
        loginAs("13800092301");
        // Stores 102 as the choice before the screen opens; 102 is checked as rb_id2.
        Accounts.post("/wmsoWeb/baseConf/api/SysConfControl/update", new JSONObject().put("name", "SECRET").put("value", "102"));
        ActivityController<HomeActivity> home = home("13800092301");
        ActivityController<PrivacySettingActivity> screen = open(home.get(), page(home.get()).findViewById(R.id.ll_privacy_setting), PrivacySettingActivity.class);
        PrivacySettingActivity privacy = screen.get();
        // A one-element array lets the lambda keep the screen it opened last.
        IfSecretActivity[] secret = new IfSecretActivity[1];
        // Reopens the choice screen until the stored 102 has loaded and rb_id2 is checked.
        waitFor(() -> {
            secret[0] = open(privacy, privacy.findViewById(R.id.tv_if_secret), IfSecretActivity.class).get();
            return ((RadioButton) secret[0].findViewById(R.id.rb_id2)).isChecked();
        });
        // Picks rb_id1 but leaves with the system back key, which must not save it; reopening
        // still shows rb_id2.
        Screens.click(secret[0].findViewById(R.id.rb_id1));
        secret[0].onBackPressed();
        Screens.back(screen, secret[0]);
        IfSecretActivity again = open(privacy, privacy.findViewById(R.id.tv_if_secret), IfSecretActivity.class).get();
        assertTrue(((RadioButton) again.findViewById(R.id.rb_id2)).isChecked());
    }

    // ---- helpers ----

    private static void register(String... phones) throws Exception {
        // Every user gets the password "secret" and a height of 170, which `loginAs`, `home` and
        // the profile test rely on.
        for (String phone : phones) {
            Accounts.register(backend, phone, "secret", 170);
        }
    }

    /**
     * Reads the id from the user's record in backend, for follow targets and intent extras.
     */
    private static int uid(String phone) {
        return Screens.user(backend, phone).get("id").getAsInt();
    }

    private static int score(String phone) {
        return Screens.user(backend, phone).get("score").getAsInt();
    }

    private static void loginAs(String phone) throws Exception {
        // Sets the session that later Accounts.post calls run under, until the next login.
        Accounts.post("/wmsoWeb/register/api/AuthUser/doLogin", new JSONObject().put("telephone", phone).put("password", "secret"));
    }

    /** The user follows uid, as the community's follow button does. */
    private static void follow(String phone, int uid) throws Exception {
        // Logs in first, so the follow is done by phone's user, and leaves the session on that
        // user.
        loginAs(phone);
        Accounts.post("/wmsoWeb/community/api/TsUserFollow/follow", new JSONObject().put("fid", uid));
    }

    /** The user posts a feed, as AddFeedActivity does; returns its id. */
    private static int post(String phone, String text) throws Exception {
        loginAs(phone);
        Accounts.post("/wmsoWeb/community/api/TsFeed/addFeed", new JSONObject().put("feedData", text).put("feedImage", "[]"));
        // Returns the id of the last feed in the store, which relies on addFeed appending the new
        // feed.
        return backend.store.feeds.get(backend.store.feeds.size() - 1).get("id").getAsInt();
    }

    /** A weight record of the user's own, as the weighing area keeps it. */
    private static void diary(int uid, double weight, double fat) {
        JsonObject record = new JsonObject();
        // Written straight into backend's store with an id from nextId; weightType 1 and unit KG
        // make it one of the user's own records shown on the diary tab.
        record.addProperty("id", backend.store.nextId());
        record.addProperty("uid", uid);
        record.addProperty("weightType", 1);
        record.addProperty("createTime", System.currentTimeMillis());
        record.addProperty("weight", weight);
        record.addProperty("fat", fat);
        record.addProperty("unit", "KG");
        backend.store.weightRecords.add(record);
    }

    /** Logs in through the login screen and opens the 我的 tab. */
    private static ActivityController<HomeActivity> home(String phone) {
        // Logs in through the real login screen, so the session and stored login are those the app
        // sets itself.
        LoginActivity login = AppStartTest.openLogin();
        AppStartTest.fillLogin(login, phone, "secret");
        AppStartTest.tap(login.findViewById(R.id.tv_login_btn));
        ActivityController<HomeActivity> home = Screens.next(login, HomeActivity.class);
        ((TabLayout) home.get().findViewById(R.id.tl_home)).getTabAt(3).select();
        waitFor(() -> true);
        return home;
    }

    private static View page(HomeActivity home) {
        // Finds the fragment by type rather than by tag or position; it fails if the tab was never
        // attached.
        for (Fragment fragment : home.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof MineFragment) {
                return fragment.getView();
            }
        }
        throw new AssertionError("no 我的 tab");
    }

    /** Taps the view and opens the screen the tap started (the home screen starts others too). */
    private static <T extends Activity> ActivityController<T> open(Activity from, View view, Class<T> screen) {
        // Robolectric only records started intents, so the screen is built and set up from the
        // intent here.
        return Robolectric.buildActivity(screen, openIntent(from, view, screen)).setup();
    }

    private static Intent openIntent(Activity from, View view, Class<?> screen) {
        Screens.click(view);
        return started(from, screen);
    }

    private static Intent started(Activity from, Class<?> screen) {
        // Waits for any start, then consumes the queue until the wanted screen; intents for other
        // screens are dropped, and later calls no longer see them.
        waitFor(() -> shadowOf(from).peekNextStartedActivity() != null);
        for (Intent intent; (intent = shadowOf(from).getNextStartedActivity()) != null; ) {
            if (intent.getComponent() != null && screen.getName().equals(intent.getComponent().getClassName())) {
                return intent;
            }
        }
        throw new AssertionError("not started: " + screen.getName());
    }

    private static String text(View view, int id) {
        // Fails with ClassCastException if the id is not a TextView, and with NullPointerException
        // if it is missing.
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Taps the picker's row, turns its first wheel to the index and taps 确定. */
    private static void pick(Activity activity, int rowId, int index) {
        Screens.click(activity.findViewById(rowId));
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Relies on the picker's layout: content's first child is the root, its second child holds
        // the wheels, and the third child of its first child is the confirm button.
        ViewGroup root = (ViewGroup) ((ViewGroup) dialog.findViewById(android.R.id.content)).getChildAt(0);
        ((NumberPicker) ((ViewGroup) root.getChildAt(1)).getChildAt(0)).setValue(index);
        Screens.click(((ViewGroup) root.getChildAt(0)).getChildAt(2));
    }

    /**
     * The phone has storage. FileProvider caches the folders of its roots in a static map that
     * outlives a test, and each test has its own storage folder, so the cache is emptied.
     */
    private static void phoneHasStorage() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // The cache is a private static field, so it is reached through reflection and cleared for
        // this test's storage folder.
        Field cache = FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
    }

    /** Grants the permissions the screen asked for, if it asked. */
    private static ShadowActivity grantAsked(Activity screen) {
        ShadowActivity shadow = shadowOf(screen);
        // Returns null when nothing was asked for; the screen then goes on without a permission
        // result.
        ShadowActivity.PermissionsRequest asked = shadow.getLastRequestedPermission();
        if (asked != null) {
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(asked.requestedPermissions);
            // Robolectric does not call back by itself, so the screen's result method is called
            // with every permission granted.
            int[] granted = new int[asked.requestedPermissions.length];
            Arrays.fill(granted, PackageManager.PERMISSION_GRANTED);
            screen.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, granted);
        }
        return shadow;
    }

    private static void writePicture(OutputStream out, int width, int height) throws Exception {
        // A solid-colour JPEG at quality 90 is enough for the size checks; the stream is closed so
        // the file is complete before it is read.
        Bitmap picture = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        picture.eraseColor(0xFF3366CC);
        picture.compress(Bitmap.CompressFormat.JPEG, 90, out);
        out.close();
    }

    private static <T extends View> T find(View view, Class<T> type) {
        // Depth-first and pre-order: the view itself first, then each child in order; the first
        // match wins, and null means none was found.
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
