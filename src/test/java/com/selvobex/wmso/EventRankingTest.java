/*
 * Tests of an event's ranking screen, with entrants set up through the backend API before the app
 * shows them. logIn changes the session used by later Accounts.post calls and by the app's own
 * requests, which the second test relies on when it likes as one user and then logs in as another.
 * entrant registers a user, names them and interleaves weigh-ins with joining event 1, so the
 * ranking's loss is measured from the last weight before the join. rows and like read and tap rows
 * laid out by EventsTest.row.
 */
package com.selvobex.wmso;

import static com.selvobex.wmso.AppStartTest.loginToHome;
import static com.selvobex.wmso.AppStartTest.tap;
import static com.selvobex.wmso.EventsTest.next;
import static com.selvobex.wmso.EventsTest.row;
import static com.selvobex.wmso.EventsTest.text;
import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.selvobex.wmso.activity.ActiveRankActivity;
import com.selvobex.wmso.activity.HomeActivity;
import com.selvobex.wmso.activity.OfficialActiveActivity;
import com.selvobex.wmso.activity.VsoActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * An event's ranking (ActiveRankActivity): entrants by weight lost since they joined, the award
 * list, and likes.
 */
public class EventRankingTest extends AppTestBase {

    /**
     * Registers and logs in a user named name, who weighs in the first `before` weights, joins
     * the official event, then weighs in the rest.
     */
    private static void entrant(String phone, String name, int before, double... weights) throws Exception {
        Accounts.register(backend, phone, "secret", 170);
        logIn(phone);
        Accounts.post("/wmsoWeb/register/api/AuthUser/updatePersonMes", new JSONObject().put("nickName", name));
        for (int i = 0; i < weights.length; i++) {
            // Joining happens just before weight index before. With before 2 and weights 90, 80,
            // 78.5, the user weighs 90 and 80, joins, then weighs 78.5, a loss of 1.5 kg since
            // joining.
            if (i == before) {
                join();
            }
            // Each weigh-in must be accepted with code "0000".
            assertEquals("0000", Accounts.post("/wmsoWeb/weightRecord/api/WmWeightRecord/addOne", new JSONObject()
                    .put("weight", weights[i]).put("resis", 500).put("weightUnit", "KG").put("weightType", 1)).getCode());
        }
        // When before equals the number of weights, the loop never reached that index, so the join
        // comes after all of them. With no weights and before 0, this is the only join.
        if (weights.length == before) {
            join();
        }
    }

    private static void logIn(String phone) throws Exception {
        Accounts.post("/wmsoWeb/register/api/AuthUser/doLogin", new JSONObject().put("telephone", phone).put("password", "secret"));
    }

    private static void join() throws Exception {
        assertEquals("0000", Accounts.post("/wmsoWeb/activity/api/Activity/signUp", new JSONObject().put("id", 1)).getCode());
    }

    /** Each row as "name loss". */
    private static List<String> rows(RecyclerView list) {
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            View row = row(list, i);
            // Both texts are read from the same laid-out row, joined by one space.
            rows.add(text(row.findViewById(R.id.tv_coach_name)) + " " + text(row.findViewById(R.id.tv_user_loss_weight_count)));
        }
        return rows;
    }

    /** Taps the row's like and returns the toast it brings. */
    private static String like(View row) {
        // The toast count is taken before the tap, so an earlier toast is not mistaken for this
        // like's answer.
        int shown = ShadowToast.shownToastCount();
        tap(row.findViewById(R.id.iv_agree));
        waitFor(() -> ShadowToast.shownToastCount() > shown);
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void theRankingShowsWeightLostSinceJoiningItsAwardListAndTakesALike() throws Exception {
        entrant("13800000811", "甲", 2, 90, 80, 78.5);
        entrant("13800000812", "乙", 1, 60, 61);
        entrant("13800000813", "丙", 0);
        HomeActivity home = loginToHome("13800000811", "secret");
        VsoActivity events = EventsTest.openEvents(home);
        tap(events.findViewById(R.id.view_official_active));
        OfficialActiveActivity official = next(events, OfficialActiveActivity.class);
        tap(official.findViewById(R.id.tv_see_rank));
        ActiveRankActivity rank = next(official, ActiveRankActivity.class);
        RecyclerView list = rank.findViewById(R.id.rv_ranks);
        // All three entrants are in. 甲 lost 80 − 78.5 kg, 丙 has no weights and shows 0g, and 乙
        // went from 60 to 61, so 乙 is shown as not having lost weight and ranked last.
        waitFor(() -> list.getAdapter().getItemCount() == 3);
        assertEquals(Arrays.asList("甲 1500g", "丙 0g", "乙 未减脂"), rows(list));

        // rb_id1 switches to the award list, which holds 甲 alone here.
        tap(rank.findViewById(R.id.rb_id1));
        waitFor(() -> list.getAdapter().getItemCount() == 1);
        assertEquals(Arrays.asList("甲 1500g"), rows(list));
        assertEquals("点赞成功", like(row(list, 0)));
    }

    @Test
    public void anEntryTakesOneLikeFromEachUser() throws Exception {
        entrant("13800000821", "丁", 0);
        entrant("13800000822", "戊", 0);
        // the app is logged in as 戊, the last to join
        Intent intent = new Intent().putExtra("activeId", 1);
        // The ranking of event 1 is built straight from an intent instead of through the events
        // screens.
        ActiveRankActivity rank = Robolectric.buildActivity(ActiveRankActivity.class, intent).setup().get();
        RecyclerView list = rank.findViewById(R.id.rv_ranks);
        // The entry is found by its text, not by a fixed position.
        waitFor(() -> rows(list).contains("丁 0g"));
        View entry = row(list, rows(list).indexOf("丁 0g"));
        assertEquals("点赞成功", like(entry));
        // A second like from the same user is refused with the server's message.
        assertEquals("error:已经点过赞了", like(entry));

        // Logged in as 丁, the test taps the same row view again without reloading, and this user's
        // like is accepted.
        logIn("13800000821");
        assertEquals("点赞成功", like(entry));
    }
}
