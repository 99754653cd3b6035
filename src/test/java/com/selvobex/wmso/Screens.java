package com.selvobex.wmso;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import backend.BackendServer;

import com.google.gson.JsonObject;
import com.selvobex.wmso.activity.HomeActivity;
import com.selvobex.wmso.fragment.ToolFragment;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

/** Test helpers: an account at the tool tab, and moving between screens as the user does. */
final class Screens {

    /** Registers an account with a complete profile, logs in and returns the home screen's tool tab. */
    static ToolFragment loginToTools(BackendServer backend, String phone) throws Exception {
        Accounts.register(backend, phone, "secret", 170);
        HomeActivity home = AppStartTest.loginToHome(phone, "secret");
        for (Fragment fragment : home.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof ToolFragment) {
                return (ToolFragment) fragment;
            }
        }
        throw new AssertionError("no tool tab");
    }

    static JsonObject user(BackendServer backend, String phone) {
        for (JsonObject user : backend.store.users.values()) {
            if (phone.equals(user.get("telephone").getAsString())) {
                return user;
            }
        }
        throw new AssertionError("no account " + phone);
    }

    /** No feeds, comments, follows or weighings left from another test. */
    static void emptyCommunity(BackendServer backend) {
        backend.store.feeds.clear();
        backend.store.comments.clear();
        backend.store.following.clear();
        backend.store.weightRecords.clear();
    }

    /** A tap and what it does on the main thread (a click runs posted). */
    static void click(View view) {
        AppStartTest.tap(view);
        AppTestBase.waitFor(() -> true);
    }

    /** Taps the view and opens the screen the tap started, which must be of the given class. */
    static <T extends Activity> ActivityController<T> open(Activity from, View view, Class<T> screen) {
        click(view);
        return next(from, screen);
    }

    /** Opens the screen the last step started, which must be of the given class. */
    static <T extends Activity> ActivityController<T> next(Activity from, Class<T> screen) {
        AppTestBase.waitFor(() -> shadowOf(from).peekNextStartedActivity() != null);
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(screen.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(screen, next).setup();
    }

    /** Comes back from a finished screen: a result it set goes to the screen below, which resumes. */
    static void back(ActivityController<?> below, Activity finished) {
        AppTestBase.waitFor(finished::isFinishing);
        ShadowActivity shadow = shadowOf(finished);
        if (shadow.getResultCode() != Activity.RESULT_CANCELED) {
            shadowOf(below.get()).receiveResult(finished.getIntent(), shadow.getResultCode(), shadow.getResultIntent());
        }
        below.pause().resume();
    }

    /** Lays the list out and returns the row at the adapter position. */
    static View row(RecyclerView list, int position) {
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 4000);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }
}
