/*
 * Shows the user's current weight-loss plan, totals across all staff and a short weight history.
 * On every resume it posts two requests, one for the plan and one for the staff totals, and
 * handles their responses on the main thread. A plan response fills the plan fields through
 * loadValue, which may then request the history of the last three days. An empty, expired or
 * unreadable plan shows the no-plan panel instead. Every subscription goes into one
 * CompositeDisposable that is disposed in onDestroy, so late responses are dropped once the screen
 * is gone.
 */
package com.selvobex.wmso.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.reflect.TypeToken;
import com.selvobex.wmso.AbstractActivity;
import com.selvobex.wmso.R;
import com.selvobex.wmso.adapter.WeightHistoryAdapter;
import com.selvobex.wmso.bean.AllRecord;
import com.selvobex.wmso.bean.Plan;
import com.selvobex.wmso.bean.User;
import com.selvobex.wmso.bean.Weight;
import com.selvobex.wmso.util.L;
import com.selvobex.wmso.util.SPUtil;
import com.selvobex.wmso.util.network.NetWorkApi;
import com.selvobex.wmso.util.network.PjList;
import com.selvobex.wmso.util.network.PjResult;
import com.selvobex.wmso.util.network.ServerApi;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.lang.reflect.Type;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Both plan buttons and the back icon use this class as their click listener, and onClick tells
 * them apart by view id.
 */
public class PlanActivity extends AbstractActivity implements View.OnClickListener {

    private TextView initWeightTV;
    private TextView targetWeightTV;
    private TextView nowWeightTV;
    private TextView planDateTV;
    private TextView reduceWeightTV;
    private TextView distanceTargetTV;
    private TextView laveDaysTV;
    private TextView staffTotalTV;
    private TextView staffTotalWeightTV;
    private TextView staffTotalWeightUnitTV;


    private WeightHistoryAdapter adapter;
    private CompositeDisposable compositeDisposable;
    private View noPlanView;
    private View planView;

    /**
     * Last plan received from the server. It is null until the first plan response, and loadValue
     * sets it at its start, even when that plan then turns out expired or its end time can't be
     * parsed.
     */
    private Plan plan;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created before initView and before any request, since every load method adds its
        // subscription to it.
        compositeDisposable = new CompositeDisposable();
        setContentView(R.layout.activity_plan);
        initView();

    }

    @Override
    protected void initView() {
        noPlanView = findViewById(R.id.cl_no_plan);
        planView = findViewById(R.id.cl_plan);
        // Both panels start hidden, so neither the empty state nor blank plan fields flash before
        // the plan response decides which one to show.
        noPlanView.setVisibility(View.INVISIBLE);
        planView.setVisibility(View.INVISIBLE);

        initWeightTV = findViewById(R.id.tv_weight_init_count);
        targetWeightTV = findViewById(R.id.tv_weight_plan_count);
        nowWeightTV = findViewById(R.id.tv_weight_recent_count);
        planDateTV = findViewById(R.id.tv_weight_plan_date);
        reduceWeightTV = findViewById(R.id.tv_reduce_Weight);
        distanceTargetTV = findViewById(R.id.tv_distance_target);
        laveDaysTV = findViewById(R.id.tv_lave_days);

        staffTotalTV = findViewById(R.id.tv_staff_total);
        staffTotalWeightTV = findViewById(R.id.tv_staff_total_weight);
        staffTotalWeightUnitTV = findViewById(R.id.tv_staff_total_weight_unit);

        findViewById(R.id.tv_btn_make_plan).setOnClickListener(this);
        findViewById(R.id.tv_btn_modify_plan).setOnClickListener(this);
        RecyclerView historyRV = findViewById(R.id.rv_history);
        // Starts empty; loadHistory replaces its data once a plan with a readable day count is
        // shown.
        adapter = new WeightHistoryAdapter(new ArrayList<Weight>());
        historyRV.setLayoutManager(new LinearLayoutManager(this));
        historyRV.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));
        historyRV.setAdapter(adapter);
        findViewById(R.id.iv_back).setOnClickListener(this);
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Loading here rather than in onCreate means that coming back from MakePlanActivity
        // fetches the plan again, so a created or edited plan shows at once.
        loadPlanData();
        loadTotalData();

    }

    /**
     * Fetches staff-wide counts with an empty JSON body and writes them into the three total
     * views. A null records field shows the server message as a toast, and a network error is only
     * logged.
     */
    private void loadTotalData() {
        Type type = new TypeToken<PjResult<AllRecord>>() {
        }.getType();
        Disposable disposable = ServerApi.<PjResult<AllRecord>>getDataByPost(type,
                NetWorkApi.getHttpUrl("/wmsoWeb/weightRecord/api/WmWeightRecord/getCountWeightAndCountPeople"), new JSONObject()
        ).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(response -> {
                    if (response.getRecords() != null) {

                        AllRecord allRecord = response.getRecords();
                        staffTotalTV.setText("" + allRecord.getStaffTotal());
                        staffTotalWeightTV.setText("" + allRecord.getStaffTotalWeight());
                        staffTotalWeightUnitTV.setText(allRecord.getStaffTotalWeightUnit());
                    } else {
                        Toast.makeText(this, response.getmessage(), Toast.LENGTH_SHORT).show();
                    }
                }, throwable -> {
                    L.e("加载");
                });
        compositeDisposable.add(disposable);
    }


    /**
     * Asks for the plan with status 2 in the body, sent here as a JSON string while the other
     * requests pass the JSONObject itself. A null records field or any error shows the message as
     * a toast and falls back to the no-plan panel.
     */
    private void loadPlanData() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("status", 2);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Type type = new TypeToken<PjResult<Plan>>() {
        }.getType();
        Disposable disposable = ServerApi.<PjResult<Plan>>getDataByPost(type,
                NetWorkApi.getHttpUrl("/wmsoWeb/plan/api/WmPlan/getPlan"), jsonObject.toString()
        ).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(response -> {
                    if (response.getRecords() != null) {
                        L.e(response.getRecords().toString());
                        loadValue(response.getRecords());
                    } else {
                        Toast.makeText(this, response.getmessage(), Toast.LENGTH_SHORT).show();
                        planView.setVisibility(View.INVISIBLE);
                        noPlanView.setVisibility(View.VISIBLE);
                    }
                }, throwable -> {
                    Toast.makeText(this, throwable.getMessage(), Toast.LENGTH_SHORT).show();
                    planView.setVisibility(View.INVISIBLE);
                    noPlanView.setVisibility(View.VISIBLE);
                });
        compositeDisposable.add(disposable);
    }


    /**
     * Requests the first page of up to 10 weight records dated from three days ago through today,
     * both ends as yyyy-MM-dd strings, and hands the page's list to the adapter.
     */
    private void loadHistory() {
        JSONObject jsonObject = new JSONObject();
        Date date = new Date();
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        String nowtime = format.format(date);
        // Three days in milliseconds is 3 × 24 × 3600 × 1000 = 259,200,000, which still fits in an
        // int, so the subtraction is exact; only the calendar day matters because both ends are
        // formatted without a time.
        Date predate = new Date(date.getTime() - 3 * 24 * 3600 * 1000);
        String predateStr = format.format(predate);
        try {
            jsonObject.put("pageNum", 1);
            jsonObject.put("pageSize", 10);
            jsonObject.put("weightDateStart", predateStr);
            jsonObject.put("weightDateEnd", nowtime);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Type type = new TypeToken<PjResult<PjList<Weight>>>() {
        }.getType();
        Disposable disposable = ServerApi.<PjResult<PjList<Weight>>>getDataByPost(type,
                NetWorkApi.getHttpUrl("/wmsoWeb/weightRecord/api/WmWeightRecord/getList"), jsonObject
        ).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(response -> {
                    if (response.getRecords() != null) {
                        PjList<Weight> pjList = response.getRecords();
                        adapter.updateData(pjList.getAaData());
                    } else {
                        Toast.makeText(this, response.getmessage(), Toast.LENGTH_SHORT).show();
                    }
                }, throwable -> {
                    // A failure leaves the previous list in place and is only logged.
                    L.e("Exception");
                });
        compositeDisposable.add(disposable);

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_btn_make_plan:
                startActivity(new Intent(this, MakePlanActivity.class));
                break;
            case R.id.tv_btn_modify_plan:
                Intent intent = new Intent(this, MakePlanActivity.class);
                // Passes the plan field as it stands, that is, whatever loadValue last stored.
                intent.putExtra("plan", plan);
                startActivity(intent);
                break;
        }
    }

    /**
     * Fills the plan panel from a server plan. The end time must parse as yyyy-MM-dd HH:mm:ss; if
     * it doesn't, or if it lies before now, the no-plan panel is shown and no field is written.
     * Otherwise the end time is shown again as its date part only.
     */
    private void loadValue(Plan plan) {
        this.plan = plan;
        double initWeight = plan.getInitWeight();
        double targetWeight = plan.getTargetWeight();
        double nowWeight = plan.getNowWeight();
        String planDate = plan.getEndTime();
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        SimpleDateFormat format1 = new SimpleDateFormat("yyyy-MM-dd");
        try {
            Date date = format.parse(planDate);
            planDate = format1.format(date);
            Date now = new Date();
            // an expired plan is treated as no plan
            if (now.getTime() > date.getTime()) {
                showPlan(false);
                return;
            }
        } catch (ParseException e) {
            showPlan(false);
            L.e("wrong data with Plan-Date");
            return;
        }


        initWeightTV.setText(initWeight + "");
        // One decimal place for target and loss, so 60 shows as 60.0 and 58.46 as 58.5, while
        // initial and current weight use plain double text, where 58.46 stays 58.46.
        DecimalFormat decimalFormat = new DecimalFormat("0.0");
        targetWeightTV.setText("" + decimalFormat.format(targetWeight));
        nowWeightTV.setText(nowWeight + "");
        planDateTV.setText(planDate);
        User user = User.parseUser(SPUtil.getString(getApplicationContext(), "user", ""));
        user.getUnit();

        reduceWeightTV.setText(decimalFormat.format(plan.getLossWeight()) + "kg");


        try {
            // Remaining weight arrives as a string; if it is null or not a number, the exception
            // is swallowed and the view keeps its previous text.
            double distanceTarget = Double.parseDouble(plan.getLeftTargetWeight());
            distanceTargetTV.setText(decimalFormat.format(distanceTarget) + "kg");
        } catch (Exception e) {
        }


        try {
            // Left days arrive as text ending in 天; the suffix is stripped before parsing and
            // added back for display. History is only loaded when this parse succeeds, so a
            // malformed count leaves the history list as it was.
            int laveDays = Integer.parseInt(plan.getLeftDays().replace("天", ""));
            laveDaysTV.setText(laveDays + "天");
            loadHistory();
        } catch (Exception e) {
        }


        // Reached whenever the end time parsed and lies ahead, even if one or both optional fields
        // above failed.
        showPlan(true);
    }

    private void showPlan(boolean planOK) {
        if (planOK) {
            noPlanView.setVisibility(View.INVISIBLE);
            planView.setVisibility(View.VISIBLE);
        } else {
            planView.setVisibility(View.INVISIBLE);
            noPlanView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onDestroy() {
        // Disposing before super.onDestroy keeps pending responses from updating views of a
        // finished activity.
        compositeDisposable.dispose();
        super.onDestroy();
    }

}
