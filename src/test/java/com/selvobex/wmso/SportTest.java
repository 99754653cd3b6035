/*
 * Tests the step pipeline: a made-up step-counter sensor gets a running TodayStepService bound to
 * it, and readings sent through the shadow sensor manager reach the service before any screen
 * opens. SportsActivity, reached from the tool tab through AllToolActivity, then shows the day's
 * steps and distance and posts the sport log, whose calories appear on CalorieActivity. The second
 * test sends no readings and expects a no-data toast with nothing shown.
 */
package com.selvobex.wmso;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.selvobex.wmso.activity.AllToolActivity;
import com.selvobex.wmso.activity.SportsActivity;
import com.selvobex.wmso.activity.calorie.CalorieActivity;
import com.selvobex.wmso.fragment.ToolFragment;
import com.today.step.lib.TodayStepService;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;
import org.robolectric.shadows.ShadowToast;

/**
 * Sport: the step service counts today's steps from the step sensor; SportsActivity shows them and
 * posts the sport log, whose calories show as the day's consumption on the calorie screen.
 */
public class SportTest extends AppTestBase {

    /** The phone's step counter (steps since boot), the step service running on it, and the system binding to it. */
    private static ShadowSensorManager stepCounterWithService() {
        Context app = RuntimeEnvironment.getApplication();
        ShadowSensorManager sensors = shadowOf((SensorManager) app.getSystemService(Context.SENSOR_SERVICE));
        // The sensor has to be registered before the service is created, because getDefaultSensor
        // looks it up by this type.
        sensors.addSensor(ShadowSensor.newInstance(Sensor.TYPE_STEP_COUNTER));
        // create() is called before any reading is sent, so the later sensor events find a
        // registered listener.
        TodayStepService service = Robolectric.buildService(TodayStepService.class).create().get();
        // Robolectric does not bind services by itself; this makes a bindService call for
        // TodayStepService get this instance's binder.
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
                new ComponentName(app, TodayStepService.class), service.onBind(new Intent(app, TodayStepService.class)));
        return sensors;
    }

    private static void stepCounterReads(ShadowSensorManager sensors, int steps) {
        Sensor counter = ((SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE))
                .getDefaultSensor(Sensor.TYPE_STEP_COUNTER);
        // The counter reports a running total since boot, so each call passes a single float
        // holding that total.
        sensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder(counter, new float[]{steps}).build());
    }

    @Test
    public void todaysStepsAreShownAndTheSportLogIsPosted() throws Exception {
        ShadowSensorManager sensors = stepCounterWithService();
        stepCounterReads(sensors, 20000);
        // Two totals 1500 apart give 1500 steps for today, which is the count shown below.
        stepCounterReads(sensors, 21500);

        ToolFragment tools = Screens.loginToTools(backend, "13800060301");
        AllToolActivity all = Screens.open(tools.getActivity(), tools.getView().findViewById(R.id.ll_id6), AllToolActivity.class).get();
        SportsActivity sports = Screens.open(all, all.findViewById(R.id.ll_id7), SportsActivity.class).get();
        TextView days = sports.findViewById(R.id.tv_days);
        // Waits until the days text ends with the day suffix, which means the sync has finished.
        waitFor(() -> days.getText().toString().endsWith("天"));
        assertEquals("1天", days.getText());
        assertEquals("同步成功", ShadowToast.getTextOfLatestToast());
        assertEquals("1500", ((TextView) sports.findViewById(R.id.tv_sport_counts)).getText());
        // 1500 steps show as 1.05 km, or 0.7 m a step.
        assertEquals("1.05", ((TextView) sports.findViewById(R.id.tv_km)).getText());

        CalorieActivity calorie = Screens.open(all, all.findViewById(R.id.ll_id4), CalorieActivity.class).get();
        RecyclerView list = calorie.findViewById(R.id.rv_calorie_record);
        waitFor(() -> list.getAdapter().getItemCount() == 1);
        // The calorie screen's one record shows 60.0 kilocalories consumed, which comes from the
        // posted sport log; Screens.row lays the list out before reading it.
        assertEquals("消耗60.0千卡", ((TextView) Screens.row(list, 0).findViewById(R.id.tv_calorie_record_consume)).getText().toString());
    }

    /** A step counter that has not reported today: the service has no record, and nothing is posted. */
    @Test
    public void withoutStepsTodayNothingIsPosted() throws Exception {
        stepCounterWithService();
        ToolFragment tools = Screens.loginToTools(backend, "13800060302");
        AllToolActivity all = Screens.open(tools.getActivity(), tools.getView().findViewById(R.id.ll_id6), AllToolActivity.class).get();
        SportsActivity sports = Screens.open(all, all.findViewById(R.id.ll_id7), SportsActivity.class).get();
        // No reading was sent, so the service has no step record for today.
        waitFor(() -> "未获取到运动数据.".equals(ShadowToast.getTextOfLatestToast()));
        // The days text stays empty because no log was posted or loaded.
        assertEquals("", ((TextView) sports.findViewById(R.id.tv_days)).getText().toString());
    }
}
