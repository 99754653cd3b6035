/*
 * Builds a person and weigh-in records through the helpers shared from WeighingTest, opens screens
 * from the tool tab and reads the texts and chart points they show. A screen is opened by pressing
 * a view and building the activity from the intent that press started, so extras pass as the app
 * sends them. Values that arrive from the backend later are awaited first; texts filled in with
 * them are then read directly.
 */
package com.selvobex.wmso;

import static com.selvobex.wmso.WeighingTest.KG;
import static com.selvobex.wmso.WeighingTest.laidOut;
import static com.selvobex.wmso.WeighingTest.person;
import static com.selvobex.wmso.WeighingTest.phoneReady;
import static com.selvobex.wmso.WeighingTest.press;
import static com.selvobex.wmso.WeighingTest.text;
import static com.selvobex.wmso.WeighingTest.tool;
import static com.selvobex.wmso.WeighingTest.views;
import static com.selvobex.wmso.WeighingTest.weighIn;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.google.gson.JsonObject;
import com.selvobex.wmso.activity.AnalysisActivity;
import com.selvobex.wmso.activity.DataDetailActivity;
import com.selvobex.wmso.activity.HealthReportActivity;
import com.selvobex.wmso.activity.HistoryActivity;
import com.selvobex.wmso.activity.HomeActivity;
import com.selvobex.wmso.bean.WeightRecord;
import com.selvobex.wmso.util.DateFormat;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/**
 * What the tool tab shows of the records: the body analysis with each item's level scale, the
 * health report, and the history list and curves.
 */
public class BodyDataTest extends AppTestBase {

    /**
     * One day in milliseconds, 86,400,000, kept as a long so that multiples such as 40 * DAY
     * (3,456,000,000) do not overflow int.
     */
    private static final long DAY = 24 * 3600 * 1000L;

    /**
     * Presses a view of the tool tab, checks that the started intent names the type, and builds
     * that activity through setup; the raw Class cast lets one helper return any activity type.
     */
    private static <T> T open(HomeActivity home, int id, Class<T> type) {
        press(tool(home).getView().findViewById(id));
        Intent intent = shadowOf(home).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return (T) Robolectric.buildActivity((Class) type, intent).setup().get();
    }

    private static List<Entry> points(View root, int chart) {
        // The chart's data is read from its field "data" by reflection; the entries of the first
        // data set are the plotted points.
        LineData data = ReflectionHelpers.getField(root.findViewById(chart), "data");
        return data.getDataSets().get(0).entries;
    }

    @Test
    public void theAnalysisShowsTheLatestRecordAndEachItemsLevelScaleAndTheReportItsBestValues() throws Exception {
        HomeActivity home = person("13800050101", "男", 30);
        // Sets the waist after the person exists, so the analysis has a waist for the waist to
        // height ratio.
        Accounts.post("/wmsoWeb/register/api/AuthUser/updatePersonMes", new JSONObject()
                .put("telephone", "13800050101").put("waistline", 80));
        phoneReady();
        JsonObject record = weighIn(home, KG, 700, 5000);

        AnalysisActivity analysis = open(home, R.id.iv_analysis, AnalysisActivity.class);
        View screen = analysis.getWindow().getDecorView();
        // Only the weight is awaited; the other fields of the same screen are read right after it.
        waitFor(() -> "70.0".equals(text(screen, R.id.textView2_2)));
        assertEquals("超重", text(screen, R.id.textView1_2));
        assertEquals("22.6", text(screen, R.id.textView3_2));
        assertEquals("偏高", text(screen, R.id.textView3_3));
        // 15.8 fits 22.6% of 70.0 kg, which is 15.82 rounded to one place.
        assertEquals("15.8", text(screen, R.id.textView4_2));
        assertEquals("正常", text(screen, R.id.textView4_3));
        // Water and the muscle level text are compared with what the backend stored for the
        // record, not with fixed values.
        assertEquals(record.get("water").getAsString(), text(screen, R.id.textView7_2));
        assertEquals(record.get("musculiLevelText").getAsString(), text(screen, R.id.textView9_3));
        // waist 80 cm over height 170 cm
        assertEquals("0.47", text(screen, R.id.textView5_2));
        assertEquals("正常", text(screen, R.id.textView5_3));

        // view_id3 opens the detail of the item whose level textView3_3 showed, so both say 偏高.
        press(analysis.findViewById(R.id.view_id3));
        Intent intent = shadowOf(analysis).getNextStartedActivity();
        DataDetailActivity detail = Robolectric.buildActivity(DataDetailActivity.class, intent).setup().get();
        assertEquals("体脂率等级", text(detail.getWindow().getDecorView(), R.id.tv_level));
        assertEquals("偏高", text(detail.getWindow().getDecorView(), R.id.tv_level_desc));
        // The remark is filled in later than the level texts, so it is awaited before being
        // compared.
        waitFor(() -> text(detail.getWindow().getDecorView(), R.id.tv_level_remark).length() > 0);
        // the men's scale, with the thumb over the third of its four ranges
        assertEquals("体脂率 20% 至 25%（Gallagher 2000）", text(detail.getWindow().getDecorView(), R.id.tv_level_remark));
        View scale = detail.findViewById(R.id.rl_progress);
        List<View> labels = views(scale, LinearLayout.class);
        // The last LinearLayout found in the scale is taken as the row of range labels, four of
        // them from 偏低 to 肥胖.
        LinearLayout row = (LinearLayout) labels.get(labels.size() - 1);
        assertEquals(4, row.getChildCount());
        assertEquals("偏低", ((TextView) row.getChildAt(0)).getText().toString());
        assertEquals("肥胖", ((TextView) row.getChildAt(3)).getText().toString());
        assertEquals(2, views(scale, ImageView.class).size());

        press(analysis.findViewById(R.id.view_id5));
        DataDetailActivity visceral = Robolectric.buildActivity(DataDetailActivity.class,
                shadowOf(analysis).getNextStartedActivity()).setup().get();
        View visceralScale = visceral.findViewById(R.id.rl_progress);
        // Here the scale's two images are awaited, and the remark is read once they are there.
        waitFor(() -> views(visceralScale, ImageView.class).size() == 2);
        assertEquals("腰围身高比 0.4 至 0.5：腰围不超过身高的一半（Ashwell, Hsieh 2005）",
                text(visceral.getWindow().getDecorView(), R.id.tv_level_remark));

        HealthReportActivity report = open(home, R.id.ll_id1, HealthReportActivity.class);
        View page = report.getWindow().getDecorView();
        // 24.2 fits a BMI of 70.0 / 1.70² = 24.22; the best weight below, 63.6, fits the best BMI
        // 22.0 × 1.70² = 63.58.
        waitFor(() -> "24.2".equals(text(page, R.id.tv_bmi_count)));
        assertEquals("最佳22.0", text(page, R.id.tv_best_bmi_count));
        assertEquals("70.0kg", text(page, R.id.tv_weight_count));
        assertEquals("最佳63.6kg", text(page, R.id.tv_best_weight_count));
        assertEquals("22.6%", text(page, R.id.tv_fat_percent));
        assertEquals("最佳14.0%", text(page, R.id.tv_best_fat_percent));
        // 8.9 fits 14.0% of 63.6 kg, and the 54.2 below fits 70.0 − 15.8 kg of fat.
        assertEquals("最佳8.9kg", text(page, R.id.tv_best_fat_count));
        assertEquals("54.2kg", text(page, R.id.tv_noFat_weight));
        assertEquals("1539.7", text(page, R.id.tv_metabolism_index_value));
        // 30岁 is the age given to person().
        assertEquals("30岁", text(page, R.id.tv_body_age));
        // two levels of ten (fat weight, visceral fat) are 正常
        assertEquals("健康指数20.0", text(page, R.id.tv_health_index));
    }

    @Test
    public void historyListsTheLastThirtyDaysAndTheCurvesTheLastWeekAndMonth() throws Exception {
        HomeActivity home = person("13800050102", "女", 35);
        phoneReady();
        // Three weigh-ins in order; the returned record objects are kept to re-date them and to
        // compare against.
        JsonObject old = weighIn(home, KG, 640, 5200);
        JsonObject tenDaysAgo = weighIn(home, KG, 630, 5200);
        JsonObject today = weighIn(home, KG, 620, 5200);
        // The first record goes 40 days back, outside the thirty days the list shows, and the
        // second goes to 23:08 ten days back.
        old.addProperty("createTime", System.currentTimeMillis() - 40 * DAY);
        Calendar lateEvening = Calendar.getInstance();
        lateEvening.add(Calendar.DAY_OF_MONTH, -10);
        lateEvening.set(Calendar.HOUR_OF_DAY, 23);
        lateEvening.set(Calendar.MINUTE, 8);
        tenDaysAgo.addProperty("createTime", lateEvening.getTimeInMillis());

        HistoryActivity history = open(home, R.id.ll_id2, HistoryActivity.class);
        RecyclerView list = history.findViewById(R.id.rv_history);
        waitFor(() -> list.getAdapter().getItemCount() == 2);
        laidOut(list);
        // Newest first: today's 62.0 sits above the 63.0 of ten days ago, and the 40-day-old
        // record is not listed.
        assertEquals("62.0", text(list.getChildAt(0), R.id.tv_weight));
        assertEquals("63.0", text(list.getChildAt(1), R.id.tv_weight));
        assertEquals(today.get("bodyFat").getAsString(), text(list.getChildAt(0), R.id.tv_body_fat));

        // Pressing the second row hands its record to the next screen as the serializable extra
        // "WeightRecord".
        press(list.getChildAt(1));
        Intent intent = shadowOf(history).getNextStartedActivity();
        WeightRecord chosen = (WeightRecord) intent.getExtras().getSerializable("WeightRecord");
        assertEquals(tenDaysAgo.get("id").getAsInt(), chosen.getId());
        AnalysisActivity analysis = Robolectric.buildActivity(AnalysisActivity.class, intent).setup().get();
        assertEquals("63.0", text(analysis.getWindow().getDecorView(), R.id.textView2_2));
        // substring(0, 16) keeps "yyyy-MM-dd HH:mm", so the seconds do not matter and the hour
        // must read 23.
        assertEquals(new SimpleDateFormat("yyyy-MM-dd 23:08").format(lateEvening.getTime()),
                text(analysis.getWindow().getDecorView(), R.id.textView4).substring(0, 16));

        press(history.findViewById(R.id.btn_history_curve));
        View curves = history.findViewById(R.id.lc_days).getRootView();
        // each chart starts with one (0, 0) placeholder point
        waitFor(() -> points(curves, R.id.lc_days).get(0).getY() > 0 && points(curves, R.id.lc_months).size() == 2);
        assertEquals(62.0f, points(curves, R.id.lc_days).get(0).getY(), 0.01f);
        Calendar day = Calendar.getInstance();
        // The week chart's X packs the date as month × 100 + day, for example 305 for March 5.
        assertEquals(day.get(Calendar.DAY_OF_MONTH) + (day.get(Calendar.MONTH) + 1) * 100,
                points(curves, R.id.lc_days).get(0).getX(), 0);
        // The months chart's last point is today, checked by formatting its X with DateFormat as
        // M/d.
        assertEquals(new SimpleDateFormat("M/d").format(day.getTime()), new DateFormat().getFormattedValue(
                points(curves, R.id.lc_months).get(1).getX(), null));
        assertEquals(63.0f, points(curves, R.id.lc_months).get(0).getY(), 0.01f);
        assertEquals(62.0f, points(curves, R.id.lc_months).get(1).getY(), 0.01f);

        // the body fat curve
        press(history.findViewById(R.id.rb_id3));
        // Compared with the body fat stored for today's record, within 0.01.
        waitFor(() -> Math.abs(points(curves, R.id.lc_days).get(0).getY() - today.get("bodyFat").getAsFloat()) < 0.01f);
    }

    @Test
    public void withNoRecordsTheTabKeepsItsDashesAndHistoryAndAnalysisSaySo() throws Exception {
        HomeActivity home = person("13800050103", "女", 35);
        // One pass of the main looper lets the tab show what it has before the check.
        waitFor(() -> true);
        assertEquals("--", text(tool(home).getView(), R.id.tv_weight_count));

        HistoryActivity history = open(home, R.id.ll_id2, HistoryActivity.class);
        RecyclerView list = history.findViewById(R.id.rv_history);
        press(history.findViewById(R.id.btn_history_curve));
        // With no records, the curve button only brings up a toast.
        waitFor(() -> "暂无称重记录".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(0, list.getAdapter().getItemCount());
        // after a rotation on the curve, each tab still shows its part alone
        ActivityController<HistoryActivity> again = Robolectric.buildActivity(HistoryActivity.class, history.getIntent()).setup();
        press(again.get().findViewById(R.id.btn_history_curve));
        // The curve part is opened, the activity recreated, and the button pressed again on the
        // new instance.
        HistoryActivity turned = again.recreate().get();
        press(turned.findViewById(R.id.btn_history_curve));
        assertEquals(1, turned.getSupportFragmentManager().getFragments().stream().filter(f -> !f.isHidden()).count());

        AnalysisActivity analysis = open(home, R.id.iv_analysis, AnalysisActivity.class);
        // The analysis reports the missing records with an error toast and keeps its dashes.
        waitFor(() -> "error:暂无称重记录".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("--", text(analysis.getWindow().getDecorView(), R.id.textView1_2));
    }
}
