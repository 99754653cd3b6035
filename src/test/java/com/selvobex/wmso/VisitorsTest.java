/*
 * Runs one visitor through the real screens under Robolectric, from the tool tab to deletion. The
 * tool tab opens the visitor list, the add form is filled through its picker dialogs, the new row
 * opens the detail screen, and a scale advert handed to the single running LE scan stores a weight
 * record in the inherited backend. Each screen is built from the intent the screen before it
 * started, so the order of presses matters. The same list and detail screens are then reused to
 * check managing mode and a weigh-in with no network. The helpers come from WeighingTest.
 */
package com.selvobex.wmso;

import static com.selvobex.wmso.WeighingTest.KG;
import static com.selvobex.wmso.WeighingTest.SCALE;
import static com.selvobex.wmso.WeighingTest.advert;
import static com.selvobex.wmso.WeighingTest.laidOut;
import static com.selvobex.wmso.WeighingTest.person;
import static com.selvobex.wmso.WeighingTest.phoneReady;
import static com.selvobex.wmso.WeighingTest.press;
import static com.selvobex.wmso.WeighingTest.scanResult;
import static com.selvobex.wmso.WeighingTest.scanning;
import static com.selvobex.wmso.WeighingTest.text;
import static com.selvobex.wmso.WeighingTest.tool;
import static com.selvobex.wmso.WeighingTest.views;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.bluetooth.le.ScanSettings;
import android.graphics.Rect;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.selvobex.wmso.activity.AddVisitorlActivity;
import com.selvobex.wmso.activity.HomeActivity;
import com.selvobex.wmso.activity.VisitorDetailActivity;
import com.selvobex.wmso.activity.VisitorsActivity;
import com.selvobex.wmso.util.network.NetWorkApi;

import java.util.Calendar;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Visitors: added through the form and its pickers, weighed on the scale, and deleted. */
public class VisitorsTest extends AppTestBase {

    /** Turns the picker dialog's first wheel to the value and confirms. */
    private static void pick(int value) {
        // Reads the newest dialog, so pick must follow the press that opens the picker; the wheel
        // used is the first NumberPicker in a depth-first walk of the dialog's views.
        Dialog picker = ShadowDialog.getLatestDialog();
        View root = picker.getWindow().getDecorView();
        ((NumberPicker) views(root, NumberPicker.class).get(0)).setValue(value);
        for (View view : views(root, TextView.class)) {
            // The confirm button is found by its text, not by an id, and every TextView that reads
            // 确定 is pressed.
            if ("确定".contentEquals(((TextView) view).getText())) {
                press(view);
            }
        }
    }

    @Test
    public void aVisitorIsAddedWeighedWithTheirOwnFiguresAndDeleted() throws Exception {
        HomeActivity home = person("13800050201", "女", 35);
        phoneReady();
        press(tool(home).getView().findViewById(R.id.ll_tool_visitor));
        ActivityController<VisitorsActivity> controller =
                Robolectric.buildActivity(VisitorsActivity.class, shadowOf(home).getNextStartedActivity()).setup();
        VisitorsActivity visitors = controller.get();

        press(visitors.findViewById(R.id.rl_add_visitor));
        AddVisitorlActivity form = Robolectric.buildActivity(AddVisitorlActivity.class,
                shadowOf(visitors).getNextStartedActivity()).setup().get();
        ((EditText) form.findViewById(R.id.et_add_visitor_name)).setText("阿明");
        press(form.findViewById(R.id.img_visitor_add_man_ic));
        press(form.findViewById(R.id.et_add_visitor_height));
        // The height wheel's value counts from 110 cm, so 65 selects 175 cm, which the next line
        // checks; the age wheel below takes the birth year itself.
        pick(175 - 110);
        assertEquals("175cm", text(form.getWindow().getDecorView(), R.id.et_add_visitor_height));
        press(form.findViewById(R.id.et_add_visitor_age));
        pick(1990);
        press(form.findViewById(R.id.btn_add_visitor_next));
        // Saving finishes the form, and the list is read only after that.
        waitFor(form::isFinishing);

        // The list is read after the list screen is paused and resumed, as when it comes back from
        // the form.
        controller.pause().resume();
        RecyclerView list = visitors.findViewById(R.id.rv_visitors);
        waitFor(() -> list.getAdapter().getItemCount() == 1);
        assertEquals("阿明", text(laidOut(list).getChildAt(0), R.id.tv_coach_name));
        press(list.getChildAt(0));
        VisitorDetailActivity detail = Robolectric.buildActivity(VisitorDetailActivity.class,
                shadowOf(visitors).getNextStartedActivity()).setup().get();
        View screen = detail.getWindow().getDecorView();

        // This is the count of records before the weigh-in, so the new record sits at this index;
        // the offline step at the end checks that the count is still only one more.
        int before = backend.store.weightRecords.size();
        press(detail.findViewById(R.id.tv_btn_weight));
        // a short frame from another 0xCA device is no reading
        scanning().onScanResult(ScanSettings.CALLBACK_TYPE_ALL_MATCHES, scanResult(SCALE, new byte[]{3, (byte) 0xFF, (byte) 0xCA, 0}));
        // With the KG attribute, 650 reads as 65.0 kg and 5000 as 500.0 ohm.
        scanning().onScanResult(ScanSettings.CALLBACK_TYPE_ALL_MATCHES, scanResult(SCALE, advert(0xCA, KG, 650, 5000)));
        // Waits on both the stored record and the fat level text, so that the record and the
        // screen are both filled before they are compared.
        waitFor(() -> backend.store.weightRecords.size() > before && text(screen, R.id.tv_fat_level).length() > 0);
        JsonObject record = backend.store.weightRecords.get(before);
        // a man of 175 cm born in 1990 (the user is a woman of 170 cm and 35)
        assertEquals(2, record.get("weightType").getAsInt());
        assertEquals(1, record.get("sex").getAsInt());
        assertEquals(175.0, record.get("height").getAsDouble(), 0);
        // The stored age is the difference in calendar years alone: the current year minus 1990.
        assertEquals(Calendar.getInstance().get(Calendar.YEAR) - 1990, record.get("age").getAsInt());
        assertEquals("65.0", text(screen, R.id.tv_weight_count));
        assertEquals("KG", text(screen, R.id.tv_weight_unit));
        // The screen is compared with the figures the record holds, each with its own suffix,
        // rather than with values the test works out again.
        assertEquals(record.get("bodyFat").getAsString() + "%", text(screen, R.id.tv_body_fat));
        // BMI 65 / 1.75² = 21.2
        assertEquals("正常", text(screen, R.id.tv_fat_level));
        assertEquals(record.get("age").getAsString(), text(screen, R.id.tv_user_age));
        assertEquals(record.get("metabolize").getAsString(), text(screen, R.id.tv_user_metabolism));
        assertEquals(record.get("health").getAsDouble() + "", text(screen, R.id.tv_health_index));
        assertEquals(record.get("weightBest").getAsString() + "KG", text(screen, R.id.tv_best_weight));
        assertEquals(record.get("weightLevelText").getAsString(), text(screen, R.id.tv_health_range));
        assertEquals("21.2", text(screen, R.id.tv_bmi));

        // in and out of managing, a tap on the row's detail icon opens the detail again
        press(visitors.findViewById(R.id.tv_manage));
        laidOut(list);
        press(visitors.findViewById(R.id.tv_manage));
        ViewGroup row = (ViewGroup) laidOut(list).getChildAt(0);
        Rect icon = new Rect();
        // Starting from an empty Rect, this gives the icon's top-left corner in the row's
        // coordinates; one pixel in from that corner lands inside the icon.
        row.offsetDescendantRectToMyCoords(row.findViewById(R.id.iv_detial), icon);
        long now = SystemClock.uptimeMillis();
        for (int action : new int[] {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            // A raw down and up at the same instant are sent to the row rather than to the icon,
            // so the row's own touch handling decides what receives the tap.
            row.dispatchTouchEvent(MotionEvent.obtain(now, now, action, icon.left + 1, icon.top + 1, 0));
        }
        waitFor(() -> true);
        assertNotNull("the detail opens", shadowOf(visitors).getNextStartedActivity());

        press(visitors.findViewById(R.id.tv_manage));
        // In managing mode the same icon deletes the visitor, so the list empties.
        press(laidOut(list).getChildAt(0).findViewById(R.id.iv_detial));
        waitFor(() -> list.getAdapter().getItemCount() == 0);
        // After a pause and resume the list is still empty, so the delete is not only on screen.
        controller.pause().resume();
        waitFor(() -> true);
        assertEquals(0, list.getAdapter().getItemCount());

        // with no network the reading is not stored, and the screen says so
        NetWorkApi.setIpAndPort("http://127.0.0.1:1");
        // The detail screen is still open after the delete, and it starts another weigh-in.
        press(detail.findViewById(R.id.tv_btn_weight));
        int toasts = ShadowToast.shownToastCount();
        scanning().onScanResult(ScanSettings.CALLBACK_TYPE_ALL_MATCHES, scanResult(SCALE, advert(0xCA, KG, 640, 5000)));
        waitFor(() -> ShadowToast.shownToastCount() > toasts);
        // Only the first reading reached the backend.
        assertEquals(before + 1, backend.store.weightRecords.size());
    }
}
