/*
 * Drives the home screen's second tab as a freshly registered, logged-in user. It waits for the
 * coach list to hold three rows and checks the second row's name and remark. It then taps that row
 * and checks that the profile screen renders its content as styled text, with no paragraph tags
 * left and a bold span first.
 */
package com.selvobex.wmso;

import static com.selvobex.wmso.AppStartTest.loginToHome;
import static com.selvobex.wmso.AppStartTest.tap;
import static com.selvobex.wmso.EventsTest.next;
import static com.selvobex.wmso.EventsTest.row;
import static com.selvobex.wmso.EventsTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Typeface;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.text.Spanned;
import android.text.style.StyleSpan;
import android.view.View;
import android.widget.TextView;

import com.selvobex.wmso.activity.CoachDetailActivity;
import com.selvobex.wmso.activity.HomeActivity;

import org.junit.Test;

/** The 教练 tab: the coaches and a coach's profile. */
public class CoachesTest extends AppTestBase {

    @Test
    public void theCoachTabListsTheCoachesAndOpensAProfile() throws Exception {
        Accounts.register(backend, "13800000831", "secret", 170);
        HomeActivity home = loginToHome("13800000831", "secret");
        ((TabLayout) home.findViewById(R.id.tl_home)).getTabAt(1).select();
        // The list view may not exist until the tab's page is built, so the wait checks for the
        // view first and only then for three rows in its adapter.
        waitFor(() -> home.findViewById(R.id.rv_coachs) != null
                && ((RecyclerView) home.findViewById(R.id.rv_coachs)).getAdapter().getItemCount() == 3);
        RecyclerView list = home.findViewById(R.id.rv_coachs);
        // Index 1 is the second coach in the list.
        View row = row(list, 1);
        assertEquals("王芳", text(row.findViewById(R.id.tv_coach_name)));
        assertEquals("注册营养师，饮食管理与控糖", text(row.findViewById(R.id.tv_coach_remark)));

        tap(row);
        CoachDetailActivity coach = next(home, CoachDetailActivity.class);
        TextView content = coach.findViewById(R.id.tv_content);
        // The profile arrives from the server, so the text stays empty until that request is
        // answered.
        waitFor(() -> content.getText().length() > 0);
        assertTrue(text(content).contains("注册营养师，专注体重管理中的饮食搭配。"));
        // Markup tags must be rendered into spans, not shown as text; the bold span checked next
        // is one such span.
        assertFalse(text(content).contains("<p>"));
        StyleSpan[] styles = ((Spanned) content.getText()).getSpans(0, content.length(), StyleSpan.class);
        assertTrue(styles.length > 0 && styles[0].getStyle() == Typeface.BOLD);
    }
}
