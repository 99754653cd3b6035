/*
 * Shows two line charts of body measurements, one built from a week request and one from a month
 * request, and a radio group chooses which measurement both charts plot. onViewCreated creates the
 * disposable container and calls initView, which gives each chart a one-point placeholder, styles
 * its axes and starts both requests. Each request runs on an IO thread, returns to the main
 * thread, and hands the records to a formatter that reads selectedIndex to pick the y value before
 * the chart is redrawn. Changing the radio selection updates selectedIndex and re-runs both
 * requests, and onDestroy disposes any request still pending.
 */
package com.selvobex.wmso.fragment.history;

import android.graphics.Matrix;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.google.gson.reflect.TypeToken;
import com.selvobex.wmso.R;
import com.selvobex.wmso.bean.history.CurveWeight;
import com.selvobex.wmso.util.DateFormat;
import com.selvobex.wmso.util.network.AppCodeEnum;
import com.selvobex.wmso.util.network.NetWorkApi;
import com.selvobex.wmso.util.network.PjListResult;
import com.selvobex.wmso.util.network.ServerApi;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.json.JSONObject;

public class HistoryCurveFragment extends Fragment {
    /**
     * Collects the subscriptions of both loaders so onDestroy can cancel them together; it is
     * created in onViewCreated, so the loaders must not run before that.
     */
    private CompositeDisposable compositeDisposable;
    private LineChart lineChartDays;
    private LineChart lineChartMons;
    /**
     * Position of the checked radio button: 0 plots weight, 1 fat, 2 body fat, and any other value
     * leaves every y at 0. Both formatters read it when a response arrives, not when the request
     * is sent.
     */
    private int selectedIndex = 0;


    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return View.inflate(container.getContext(), R.layout.fragment_history_curve, null);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        compositeDisposable = new CompositeDisposable();
        initView(view);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    private void initView(View view) {
        this.lineChartDays = view.findViewById(R.id.lc_days);
        this.lineChartMons = view.findViewById(R.id.lc_months);
        RadioGroup radioGroup = view.findViewById(R.id.rg_id1);
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Uses the child's position in the group rather than its id, so the mapping to
                // measurements follows the layout order of the buttons.
                selectedIndex = group.indexOfChild(group.findViewById(checkedId));
                // Both charts are fetched again because records are only turned into points inside
                // the response callbacks and are not kept afterwards.
                loadMonthHistory();
                loadWeekHistory();
            }
        });
        // One Description with its text turned off is shared by both charts to hide the default
        // description label.
        Description description = new Description();
        description.setEnabled(false);

        // The single (0, 0) point gives each chart data to render before the network responses
        // replace it; the same list backs both placeholder data sets.
        List<Entry> entries = new ArrayList<Entry>();
        entries.add(new Entry(0, 0));

        lineChartDays.setData(new LineData(new LineDataSet(entries, "周曲线")));
        lineChartDays.setDescription(description);
        lineChartDays.setScaleMinima(1, 1);
        lineChartMons.setData(new LineData(new LineDataSet(entries, "月曲线")));
        lineChartMons.setDescription(description);
        lineChartMons.setScaleMinima(1, 1);
        XAxis xAxis = lineChartDays.getXAxis();
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        // Asks for about seven x labels; each label's text comes from DateFormat applied to the
        // encoded day-and-month x value.
        xAxis.setLabelCount(7);
        // Adds one x unit of space beyond the largest x value.
        xAxis.setSpaceMax(1);
        xAxis.setValueFormatter(new DateFormat());
        xAxis.setDrawGridLines(false);

        //不显示右边的轴
        YAxis rightAxis = lineChartDays.getAxisRight();
        rightAxis.setEnabled(false);
        YAxis yAxis = lineChartDays.getAxisLeft();
        yAxis.setDrawGridLines(false);
        // Forces exactly five evenly spaced steps on the left axis; the labels are hidden on the
        // next lines, so this only affects how the axis range is divided.
        yAxis.setLabelCount(5, true);
        yAxis.setDrawLabels(false);

        // The month chart gets the same axis setup as the week chart.
        xAxis = lineChartMons.getXAxis();
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setLabelCount(7);
        xAxis.setSpaceMax(1);
        xAxis.setValueFormatter(new DateFormat());
        xAxis.setDrawGridLines(false);
        //不显示右边的轴
        rightAxis = lineChartMons.getAxisRight();
        rightAxis.setEnabled(false);
        yAxis = lineChartMons.getAxisLeft();
        yAxis.setDrawGridLines(false);
        yAxis.setLabelCount(5, true);
        yAxis.setDrawLabels(false);

        // Both loads start as soon as the charts are configured, and their callbacks overwrite the
        // placeholder data.
        loadMonthHistory();
        loadWeekHistory();
    }

    /**
     * Turns at most the first seven records, in the order received, into week-chart entries, with
     * the encoded date as x and the measurement chosen by selectedIndex as y. For example, a
     * record from 2 April with selectedIndex 1 becomes the point (402, fat). The data set is drawn
     * as a smoothed curve in the green1 colour with value text off.
     */
    private LineData formatToDaysData(List<CurveWeight> curveWeights) {
        List<Entry> entries = new ArrayList<>();
        int index = 0;
        for (CurveWeight curveWeight : curveWeights) {
            Calendar calendar = Calendar.getInstance();
            Date date = new Date(curveWeight.getCreateTime());
            calendar.setTime(date);
            float y = 0;
            switch (selectedIndex) {
                case 0:
                    y = (float) curveWeight.getWeight();
                    break;
                case 1:
                    y = (float) curveWeight.getFat();
                    break;
                case 2:
                    y = (float) curveWeight.getBodyFat();
                    break;
            }
            // Encodes the date as day + month * 100, with Calendar.MONTH (0-based) plus 1. For
            // example, 5 March gives 5 + 3 * 100 = 305. The x formatter receives this encoded value.
            float x = calendar.get(Calendar.DAY_OF_MONTH) + (calendar.get(Calendar.MONTH) + 1) * 100;
            entries.add(new Entry(x, y));
            index++;
            // Stops after the seventh entry even when more records arrived.
            if (index >= 7) {
                break;
            }
        }
        LineDataSet lineDataSet = new LineDataSet(entries, "周曲线");
        lineDataSet.setMode(LineDataSet.Mode.CUBIC_BEZIER);
        lineDataSet.setDrawCircleHole(false);
        lineDataSet.setCircleColor(this.getResources().getColor(R.color.green1));
        lineDataSet.setColor(this.getResources().getColor(R.color.green1));
        lineDataSet.setDrawValues(false);
        return new LineData(lineDataSet);
    }

    /**
     * Same conversion as formatToDaysData but keeps up to 30 records. Because x is day plus month
     * times 100, the last day of one month and the first of the next sit far apart: 31 January
     * gives 131 and 1 February gives 201, a gap of 70 units.
     */
    private LineData formatToMonthsData(List<CurveWeight> curveWeights) {
        int index = 0;
        List<Entry> entries = new ArrayList<>();
        for (CurveWeight curveWeight : curveWeights) {
            Calendar calendar = Calendar.getInstance();
            Date date = new Date(curveWeight.getCreateTime());
            calendar.setTime(date);
            float y = 0;
            switch (selectedIndex) {
                case 0:
                    y = (float) curveWeight.getWeight();
                    break;
                case 1:
                    y = (float) curveWeight.getFat();
                    break;
                case 2:
                    y = (float) curveWeight.getBodyFat();
                    break;
            }
            float x = calendar.get(Calendar.DAY_OF_MONTH) + (calendar.get(Calendar.MONTH) + 1) * 100;
            entries.add(new Entry(x, y));
            index++;
            if (index >= 30) {
                break;
            }
        }
        LineDataSet lineDataSet = new LineDataSet(entries, "月曲线");
        lineDataSet.setMode(LineDataSet.Mode.CUBIC_BEZIER);
        lineDataSet.setDrawCircleHole(false);
        lineDataSet.setCircleColor(this.getResources().getColor(R.color.green1));
        lineDataSet.setColor(this.getResources().getColor(R.color.green1));
        lineDataSet.setDrawValues(false);
        return new LineData(lineDataSet);
    }

    /**
     * Posts an empty JSON body to the week endpoint on an IO thread and handles the reply on the
     * main thread, where the chart views may be touched.
     */
    private void loadWeekHistory() {
        Type type = new TypeToken<PjListResult<CurveWeight>>() {
        }.getType();
        Disposable disposable = ServerApi.<PjListResult<CurveWeight>>getDataByPost(type, NetWorkApi.getHttpUrl("/wmsoWeb/weightRecord/api/WmWeightRecord/week"), new JSONObject())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(response -> {
                    // Only a success code with at least one record redraws the chart; a success
                    // with a null or empty list goes to the else branch and shows the server
                    // message instead.
                    if (response.getCode().equals(AppCodeEnum.SUCCESS.getCode()) && response.getRecords() != null && response.getRecords().size() > 0) {
                        LineData lineData = formatToDaysData(response.getRecords());
                        lineChartDays.setData(lineData);
                        lineChartDays.invalidate();
                        // Refreshing the viewport with a new identity Matrix drops any zoom or pan
                        // left from earlier data, so the new points appear at full view.
                        lineChartDays.getViewPortHandler().refresh(new Matrix(), lineChartDays, true);
                    } else {
                        Toast.makeText(getActivity(), response.getmessage(), Toast.LENGTH_SHORT).show();
                    }
                }, throwable -> {
                    // Network or parsing errors show the throwable's message, and the chart keeps
                    // whatever data it had.
                    Toast.makeText(getActivity(), throwable.getMessage(), Toast.LENGTH_SHORT).show();
                });
        // Registered so onDestroy can cancel the request if the fragment is destroyed first.
        compositeDisposable.add(disposable);
    }

    /**
     * Same flow as loadWeekHistory against the month endpoint, filling lineChartMons through
     * formatToMonthsData.
     */
    private void loadMonthHistory() {
        Type type = new TypeToken<PjListResult<CurveWeight>>() {
        }.getType();
        Disposable disposable = ServerApi.<PjListResult<CurveWeight>>getDataByPost(type, NetWorkApi.getHttpUrl("/wmsoWeb/weightRecord/api/WmWeightRecord/month"), new JSONObject())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(response -> {
                    if (response.getCode().equals(AppCodeEnum.SUCCESS.getCode()) && response.getRecords() != null && response.getRecords().size() > 0) {
                        LineData lineData = formatToMonthsData(response.getRecords());
                        lineChartMons.setData(lineData);
                        lineChartMons.invalidate();
                        lineChartMons.getViewPortHandler().refresh(new Matrix(), lineChartMons, true);
                    } else {
                        Toast.makeText(getActivity(), response.getmessage(), Toast.LENGTH_SHORT).show();
                    }
                }, throwable -> {
                    Toast.makeText(getActivity(), throwable.getMessage(), Toast.LENGTH_SHORT).show();
                });
        compositeDisposable.add(disposable);
    }

    @Override
    public void onDestroy() {
        // Disposing before super stops pending callbacks from touching the charts or showing
        // toasts after the fragment is gone.
        compositeDisposable.dispose();
        super.onDestroy();
    }

    /**
     * Builds seven random records one day apart, starting from the current time.
     */
    private List<CurveWeight> getTestData() {
        List<CurveWeight> curves = new ArrayList<>();
        for (int i = 0; i < 7; i++) {
            CurveWeight curve = new CurveWeight();
            curve.setFat(Math.random() * 30 + 1);
            curve.setBodyFat(Math.random() * 50 + 1);
            curve.setWeight(Math.random() * 50 + 10);
            // The offset is computed in int: for i = 6 it is 86,400,000 * 6 = 518,400,000, within
            // the int range, and then added to the long timestamp.
            curve.setCreateTime(new Date().getTime() + 1 * 1000 * 60 * 60 * 24 * i);
            curves.add(curve);
        }
        return curves;
    }
}
