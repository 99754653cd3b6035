/*
 * Drives the login screen as a user would and checks where it leads. Taps are sent as raw touch
 * events, and the login waits until the screen starts another activity. That intent must name
 * HomeActivity, which is then built from it. The tab check selects each tab and requires exactly
 * one fragment to be not hidden, of the class matching that tab, with its view on screen; it runs
 * again on the recreated activity.
 */
package com.selvobex.wmso;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.selvobex.wmso.activity.HomeActivity;
import com.selvobex.wmso.activity.LoginActivity;
import com.selvobex.wmso.fragment.CoachFragment;
import com.selvobex.wmso.fragment.CommunityFragment;
import com.selvobex.wmso.fragment.MineFragment;
import com.selvobex.wmso.fragment.ToolFragment;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

/**
 * The app's start: the launcher screen (saved as target/app-start.png), a login through its
 * fields and button, and the home screen's four tabs.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStartTest extends AppTestBase {

    static LoginActivity openLogin() {
        return Robolectric.buildActivity(LoginActivity.class).setup().get();
    }

    /** A finger's tap, which a view that is not clickable ignores. */
    static void tap(View view) {
        // Both events share one time and the point (1, 1) inside the view; the click is recognised
        // on ACTION_UP, and nothing here runs the main looper.
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 1, 1, 0));
    }

    static void fillLogin(LoginActivity login, String phone, String password) {
        ((EditText) login.findViewById(R.id.et_login_phone)).setText(phone);
        ((EditText) login.findViewById(R.id.et_login_password)).setText(password);
    }

    /** Logs in through the login screen and opens the screen it starts. */
    static HomeActivity loginToHome(String phone, String password) {
        return loginToHomeScreen(phone, password).get();
    }

    static ActivityController<HomeActivity> loginToHomeScreen(String phone, String password) {
        LoginActivity login = openLogin();
        fillLogin(login, phone, password);
        tap(login.findViewById(R.id.tv_login_btn));
        // peek leaves the intent in place so the wait can poll it; getNextStartedActivity then
        // takes it off the queue.
        waitFor(() -> shadowOf(login).peekNextStartedActivity() != null);
        Intent next = shadowOf(login).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), next.getComponent().getClassName());
        // Built from the same intent so its extras reach HomeActivity; the controller is returned
        // so a caller can recreate the activity.
        return Robolectric.buildActivity(HomeActivity.class, next).setup();
    }

    @Test
    public void launcherShowsLoginAndALoginReachesTheFourTabs() throws Exception {
        Accounts.register(backend, "13800000002", "secret", 170);
        LoginActivity login = openLogin();
        // setup has already laid out the screen, so the decor view has a size to draw into the
        // picture.
        savePicture(login.getWindow().getDecorView(), new File("target/app-start.png"));

        ActivityController<HomeActivity> screen = loginToHomeScreen("13800000002", "secret");
        switchesTheFourTabs(screen.get());
        // after a rotation the tabs are back and switch the restored fragments
        switchesTheFourTabs(screen.recreate().get());
    }

    private static void switchesTheFourTabs(HomeActivity home) {
        TabLayout tabs = home.findViewById(R.id.tl_home);
        String[] names = {"工具", "教练", "社区", "我的"};
        Class<?>[] fragments = {ToolFragment.class, CoachFragment.class, CommunityFragment.class, MineFragment.class};
        assertEquals(4, tabs.getTabCount());
        // Goes from the last tab to the first, so each select moves to a tab other than the one
        // selected just before.
        for (int i = 3; i >= 0; i--) {
            TabLayout.Tab tab = tabs.getTabAt(i);
            tab.select();
            // A condition that holds at once gives one pass of the main looper, which runs the
            // pending fragment switch.
            waitFor(() -> true);
            assertEquals(names[i], ((TextView) tab.getCustomView().findViewById(R.id.tv_tab_content)).getText());
            Fragment shown = null;
            for (Fragment fragment : home.getSupportFragmentManager().getFragments()) {
                if (!fragment.isHidden()) {
                    assertNull("two fragments shown", shown);
                    shown = fragment;
                }
            }
            // If every fragment is hidden, shown stays null and this line throws.
            assertEquals(fragments[i], shown.getClass());
            assertTrue(shown.getView().isShown());
        }
    }

    @Test
    public void loginWithAnEmptyFieldDoesNotGoOn() throws Exception {
        Accounts.register(backend, "13800000003", "secret", 170);
        LoginActivity login = openLogin();
        fillLogin(login, "13800000003", "");
        tap(login.findViewById(R.id.tv_login_btn));
        // No loading dialog and no started activity show that the empty password stopped the login
        // before any request.
        assertNull("a login was sent", login.loadingDialog);
        assertNull(shadowOf(login).getNextStartedActivity());
    }

    private static void savePicture(View view, File file) throws Exception {
        // The bitmap takes the view's laid-out size; a view of width or height 0 would make
        // createBitmap throw.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
