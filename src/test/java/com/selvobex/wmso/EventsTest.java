/*
 * Robolectric tests of the events screens, reached from the home screen's tool tab, check what
 * each user sees before and after joining. Screens are chained by hand: a tap makes an activity
 * start an intent, and next takes that intent and builds the target activity from it. So each tap
 * that starts a screen is followed by one next on the same activity. openEvents, next, row and
 * text are package-visible and are also used by EventRankingTest. Joins are checked twice, on the
 * screen that made them and again after reopening the events list, so the state shown there comes
 * back from the backend.
 */
package com.selvobex.wmso;

import static com.selvobex.wmso.AppStartTest.loginToHome;
import static com.selvobex.wmso.AppStartTest.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.selvobex.wmso.activity.FreeActiveActivity;
import com.selvobex.wmso.activity.FreeActiveDetailActivity;
import com.selvobex.wmso.activity.HomeActivity;
import com.selvobex.wmso.activity.OfficialActiveActivity;
import com.selvobex.wmso.activity.VsoActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/**
 * Events (VsoActivity, opened from the tool tab): the official event and the free ones, their
 * details, and joining them.
 */
public class EventsTest extends AppTestBase {

    /** Opens the events screen from the tool tab and waits until its list has loaded. */
    static VsoActivity openEvents(HomeActivity home) {
        tap(home.findViewById(R.id.ll_id4));
        VsoActivity events = next(home, VsoActivity.class);
        // The events screen has loaded once its private field freeActives is set. The field is
        // read by reflection, so renaming it means this wait is never met.
        waitFor(() -> ReflectionHelpers.getField(events, "freeActives") != null);
        return events;
    }

    /** Builds the screen that the activity started last. */
    static <T extends Activity> T next(Activity from, Class<T> type) {
        // Peeking leaves the intent queued. Waiting on it covers starts that happen only after a
        // request returns.
        waitFor(() -> shadowOf(from).peekNextStartedActivity() != null);
        // Taking the intent removes it, so a later call on the same activity sees only newer
        // starts.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        // setup creates, starts and resumes the activity with the app's own intent, as the system
        // would.
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Lays the list out and returns its row. */
    static View row(RecyclerView list, int position) {
        // A RecyclerView makes its row views only when it is measured and laid out. The exact 1080
        // by 1920 size gives it room for rows.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        // getChildAt counts views on screen. That matches the adapter position only while the list
        // is unscrolled and the rows before it fit.
        return list.getChildAt(position);
    }

    static String text(View view) {
        // This throws ClassCastException if the view is not a TextView.
        return ((TextView) view).getText().toString();
    }

    @Test
    public void theOfficialEventIsJoinedFromItsDetail() throws Exception {
        Accounts.register(backend, "13800000801", "secret", 170);
        HomeActivity home = loginToHome("13800000801", "secret");
        VsoActivity events = openEvents(home);
        tap(events.findViewById(R.id.view_official_active));
        OfficialActiveActivity official = next(events, OfficialActiveActivity.class);
        TextView signUp = official.findViewById(R.id.btn_signup);
        // The detail is loaded after opening, and the title shows it has arrived.
        waitFor(() -> text(official.findViewById(R.id.tv_official_active_title)).equals("百日减脂挑战"));
        assertEquals("报名", text(signUp));
        // No one has joined yet, so the count is 0.
        assertEquals("0", text(official.findViewById(R.id.tv_official_active_signup_counts)));

        tap(signUp);
        waitFor(() -> text(signUp).equals("已报名"));
        // After joining, the button reads 已报名 and no longer takes taps.
        assertFalse(signUp.isClickable());

        // A new events screen from the same home reads the join back from the backend, and the
        // count is now 1.
        VsoActivity reopened = openEvents(home);
        tap(reopened.findViewById(R.id.view_official_active));
        OfficialActiveActivity again = next(reopened, OfficialActiveActivity.class);
        waitFor(() -> text(again.findViewById(R.id.btn_signup)).equals("已报名"));
        assertEquals("1", text(again.findViewById(R.id.tv_official_active_signup_counts)));
    }

    @Test
    public void aFreeEventIsJoinedFromTheList() throws Exception {
        Accounts.register(backend, "13800000802", "secret", 170);
        HomeActivity home = loginToHome("13800000802", "secret");
        VsoActivity events = openEvents(home);
        tap(events.findViewById(R.id.view_free_active));
        FreeActiveActivity free = next(events, FreeActiveActivity.class);
        RecyclerView list = free.findViewById(R.id.rv_free_actives);
        // There are two free events, and the first is the one joined below.
        assertEquals(2, list.getAdapter().getItemCount());
        View row = row(list, 0);
        assertEquals("21天早睡早起", text(row.findViewById(R.id.tv_free_active_title)));
        // 查看 marks an event this user has not joined.
        assertEquals("查看", text(row.findViewById(R.id.tv_free_active_if_signup)));

        tap(row);
        FreeActiveDetailActivity detail = next(free, FreeActiveDetailActivity.class);
        TextView signUp = detail.findViewById(R.id.btn_signup);
        waitFor(() -> text(detail.findViewById(R.id.tv_free_active_title)).equals("21天早睡早起"));
        tap(signUp);
        waitFor(() -> text(signUp).equals("已加入"));
        // The join is confirmed by a toast as well as by the button text.
        assertEquals("加入成功~", ShadowToast.getTextOfLatestToast());

        VsoActivity reopened = openEvents(home);
        tap(reopened.findViewById(R.id.view_free_active));
        // Row 0 of a freshly loaded list shows the join.
        View joined = row(next(reopened, FreeActiveActivity.class).findViewById(R.id.rv_free_actives), 0);
        assertEquals("已加入", text(joined.findViewById(R.id.tv_free_active_if_signup)));
    }

    /** Another user's sign-up leaves this user's event open; an ended event takes no one. */
    @Test
    public void eachUserSeesTheirOwnJoinAndAnEndedEventIsClosed() throws Exception {
        Accounts.register(backend, "13800000803", "secret", 170);
        // User 803 logs in through the API and joins event 2. This user is not the one the app
        // logs in as.
        Accounts.post("/wmsoWeb/register/api/AuthUser/doLogin", new JSONObject().put("telephone", "13800000803").put("password", "secret"));
        assertEquals("0000", Accounts.post("/wmsoWeb/activity/api/Activity/signUp", new JSONObject().put("id", 2)).getCode());
        Accounts.register(backend, "13800000804", "secret", 170);
        // The app logs in as 804, a different user.
        HomeActivity home = loginToHome("13800000804", "secret");
        VsoActivity events = openEvents(home);
        tap(events.findViewById(R.id.view_free_active));
        FreeActiveActivity free = next(events, FreeActiveActivity.class);
        RecyclerView list = free.findViewById(R.id.rv_free_actives);
        // 803's join does not mark the event as joined for 804.
        assertEquals("查看", text(row(list, 0).findViewById(R.id.tv_free_active_if_signup)));
        tap(row(list, 0));
        FreeActiveDetailActivity open = next(free, FreeActiveDetailActivity.class);
        waitFor(() -> !text(open.findViewById(R.id.tv_free_active_title)).isEmpty());
        // The count is not 0, so 803's join is counted, while 804 is still offered 加入 and can tap
        // it.
        assertNotEquals("0", text(open.findViewById(R.id.tv_free_active_signup_counts)));
        assertEquals("加入", text(open.findViewById(R.id.btn_signup)));
        assertTrue(open.findViewById(R.id.btn_signup).isClickable());

        // Row 1 is an ended event, marked 已结束 in the list.
        View ended = row(list, 1);
        assertEquals("春季徒步打卡", text(ended.findViewById(R.id.tv_free_active_title)));
        assertEquals("已结束", text(ended.findViewById(R.id.tv_free_active_status)));
        tap(ended);
        FreeActiveDetailActivity closed = next(free, FreeActiveDetailActivity.class);
        TextView signUp = closed.findViewById(R.id.btn_signup);
        // Its detail loads with 0 days left and a button that reads 已结束 and takes no taps.
        waitFor(() -> text(signUp).equals("已结束"));
        assertEquals("0", text(closed.findViewById(R.id.tv_free_active_date_left_days)));
        assertFalse(signUp.isClickable());
    }
}
