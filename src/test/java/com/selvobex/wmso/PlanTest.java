/*
 * Exercises the weight-plan screens by dispatching touches the way a finger would: moveRuler drags
 * the weight ruler by a number of marks, and tapSeekBar touches the days seek bar at a fraction of
 * its track. finishPlan confirms MakePlanActivity, hands its result back to the PlanActivity
 * controller through Screens.back, and waits until the plan view shows the new target. The tests
 * set backend state through Screens.user and Accounts.post before opening screens, so the server's
 * account weight, records and plan decide what PlanActivity shows.
 */
package com.selvobex.wmso;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.selvobex.wmso.activity.MakePlanActivity;
import com.selvobex.wmso.activity.PlanActivity;
import com.selvobex.wmso.fragment.ToolFragment;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/**
 * The weight plan: PlanActivity shows none, one is made in MakePlanActivity with the ruler and the
 * seek bar, shown, and changed; with it the totals of all weighings and the last three days'.
 */
public class PlanTest extends AppTestBase {

    /** A finger dragging across the view from one x to another. */
    private static void drag(View view, float fromX, float toX) {
        // DOWN, MOVE and UP all share one down time, 100 ms apart, at y 10, so the view reads them
        // as one gesture.
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, fromX, 10, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 100, MotionEvent.ACTION_MOVE, toX, 10, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 200, MotionEvent.ACTION_UP, toX, 10, 0));
    }

    /** Drags the ruler by the given number of marks (a mark is 10dp; dragging left raises the value). */
    private static void moveRuler(MakePlanActivity make, int marks) {
        View ruler = make.findViewById(R.id.weight_picker);
        // Converts 10dp to pixels: at density 1.5 a mark is 15 px, and -15 marks drag from 200 to
        // 425.
        float mark = 10 * ruler.getResources().getDisplayMetrics().density;
        drag(ruler, 200, 200 - marks * mark);
    }

    /** Taps the seek bar at a fraction of its track. */
    private static void tapSeekBar(MakePlanActivity make, float fraction) {
        View bar = make.findViewById(R.id.seekbar_days_plan);
        int track = bar.getWidth() - bar.getPaddingLeft() - bar.getPaddingRight();
        // A fraction of 1 lands on the right end of the track and 0.5 on its middle. DOWN and UP
        // at one x make this a tap, not a drag.
        float x = bar.getPaddingLeft() + fraction * track;
        drag(bar, x, x);
    }

    private static String text(android.app.Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Finishes the plan and comes back to PlanActivity, which shows the plan with the target. */
    private static void finishPlan(ActivityController<PlanActivity> plan, MakePlanActivity make, String target) {
        // Screens.click runs the posted click, but saving goes through the server, so the test
        // waits for the screen to finish before it reads the toast.
        Screens.click(make.findViewById(R.id.tv_btn_finish_plan));
        waitFor(make::isFinishing);
        assertEquals("制定计划成功", ShadowToast.getTextOfLatestToast());
        // Delivers the finished screen's result and pauses and resumes PlanActivity, which then
        // reloads the plan polled for on the next line.
        Screens.back(plan, make);
        waitFor(() -> plan.get().findViewById(R.id.cl_plan).getVisibility() == View.VISIBLE
                && target.equals(text(plan.get(), R.id.tv_weight_plan_count)));
    }

    @Test
    public void aPlanMadeAndChangedIsTheOneShown() throws Exception {
        ToolFragment tools = Screens.loginToTools(backend, "13800060001");
        // The starting weight is put on the server-side account; it shows below as the initial
        // weight 90.0.
        Screens.user(backend, "13800060001").addProperty("weight", 90.0);
        ActivityController<PlanActivity> plan = Screens.open(tools.getActivity(), tools.getView().findViewById(R.id.ll_id3), PlanActivity.class);
        // With no plan stored for this account, PlanActivity shows its no-plan layout.
        waitFor(() -> plan.get().findViewById(R.id.cl_no_plan).getVisibility() == View.VISIBLE);

        MakePlanActivity make = Screens.open(plan.get(), plan.get().findViewById(R.id.tv_btn_make_plan), MakePlanActivity.class).get();
        moveRuler(make, -15);
        // The end of the seek bar gives 30 days, as the next two assertions show along with the
        // ruler's 70.
        tapSeekBar(make, 1);
        assertEquals("70", text(make, R.id.tv_weight_count));
        assertEquals("30", text(make, R.id.tv_days_plan));
        finishPlan(plan, make, "70.0");

        SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd");
        PlanActivity shown = plan.get();
        assertEquals("90.0", text(shown, R.id.tv_weight_init_count));
        // The end date is today plus 30 days of 86400000 ms each, formatted as yyyy-MM-dd.
        assertEquals(day.format(new Date(System.currentTimeMillis() + 30 * 86400000L)), text(shown, R.id.tv_weight_plan_date));
        // 20.0kg is the initial 90.0 minus the 70.0 target.
        assertEquals("20.0kg", text(shown, R.id.tv_distance_target));
        assertEquals("30天", text(shown, R.id.tv_lave_days));

        make = Screens.open(shown, shown.findViewById(R.id.tv_btn_modify_plan), MakePlanActivity.class).get();
        assertEquals("70.0", text(make, R.id.tv_weight_count));
        assertEquals("30", text(make, R.id.tv_days_plan));
        // Starting from the saved 70.0, five marks dragged left give 75.0.
        moveRuler(make, 5);
        // Half the track gives 15 days.
        tapSeekBar(make, 0.5f);
        finishPlan(plan, make, "75.0");
        // shown still refers to the activity of plan, and back resumed that same activity, so
        // these read the changed plan: 90.0 minus 75.0 gives 15.0kg.
        assertEquals(day.format(new Date(System.currentTimeMillis() + 15 * 86400000L)), text(shown, R.id.tv_weight_plan_date));
        assertEquals("15.0kg", text(shown, R.id.tv_distance_target));
        assertEquals("15天", text(shown, R.id.tv_lave_days));
    }

    private static void weigh(double kg) throws Exception {
        // Posts one weighing for the logged-in account and expects the success code 0000; the
        // resis, unit and type values are the same for every call.
        assertEquals("0000", Accounts.post("/wmsoWeb/weightRecord/api/WmWeightRecord/addOne", new JSONObject()
                .put("weight", kg).put("resis", 500).put("weightUnit", "KG").put("weightType", 1)).getCode());
    }

    @Test
    public void thePlanShowsTheTotalsAndTheLastThreeDaysOfWeighings() throws Exception {
        ToolFragment tools = Screens.loginToTools(backend, "13800060003");
        weigh(92);
        weigh(90);
        weigh(89.5);
        // The third record from the end is the first weighing, 92; moving its createTime five days
        // back leaves two records from today.
        backend.store.weightRecords.get(backend.store.weightRecords.size() - 3)
                .addProperty("createTime", System.currentTimeMillis() - 5 * 86400000L);
        // The plan runs from a start already passed to an end far ahead, so it counts as current
        // when PlanActivity opens.
        Accounts.post("/wmsoWeb/plan/api/WmPlan/add", new JSONObject().put("startTime", "2026-01-01 00:00:00")
                .put("endTime", "2099-01-01 00:00:00").put("targetWeight", 80).put("days", 30).put("status", 1));

        PlanActivity plan = Screens.open(tools.getActivity(), tools.getView().findViewById(R.id.ll_id3), PlanActivity.class).get();
        RecyclerView history = plan.findViewById(R.id.rv_history);
        // Both the list and the totals arrive from the server, so the test waits for each.
        waitFor(() -> history.getAdapter().getItemCount() == 2 && !text(plan, R.id.tv_staff_total).isEmpty());
        assertEquals("1", text(plan, R.id.tv_staff_total));
        // All three posted weighings are counted here, including the backdated one that the
        // history list leaves out.
        assertEquals("3", text(plan, R.id.tv_staff_total_weight));
        // The first history row carries today's date.
        assertEquals(new SimpleDateFormat("yyyy-MM-dd").format(new Date()),
                WeighingTest.text(WeighingTest.laidOut(history).getChildAt(0), R.id.tv_create_date));
    }

    @Test
    public void aPlanOfNoDaysIsRefusedWithTheServersMessage() throws Exception {
        ToolFragment tools = Screens.loginToTools(backend, "13800060002");
        ActivityController<PlanActivity> plan = Screens.open(tools.getActivity(), tools.getView().findViewById(R.id.ll_id3), PlanActivity.class);
        MakePlanActivity make = Screens.open(plan.get(), plan.get().findViewById(R.id.tv_btn_make_plan), MakePlanActivity.class).get();
        // A new plan starts at 0 days unless the seek bar is moved.
        assertEquals("0", text(make, R.id.tv_days_plan));
        Screens.click(make.findViewById(R.id.tv_btn_finish_plan));
        // The refusal message comes from the server's reply, so the test polls for it, and
        // MakePlanActivity stays open.
        waitFor(() -> "计划天数至少1天".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(make.isFinishing());
    }
}
