/*
 * Shows today's step data from the step-counting service and uploads it to the server. initData
 * starts and binds TodayStepService; once connected, getStepDataAndUpLoad reads today's records as
 * JSON on a worker thread, parses them with Gson and posts the last record to the UI thread. There
 * the text views are filled and, when a distance is present, upLoadSportsData is called. The
 * server replies with a SportBean whose day count loadValue writes into daysTv.
 */
package com.selvobex.wmso.activity;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.selvobex.wmso.AbstractActivity;
import com.selvobex.wmso.R;
import com.selvobex.wmso.bean.LocalSport;
import com.selvobex.wmso.bean.SportBean;
import com.selvobex.wmso.util.network.AppCodeEnum;
import com.selvobex.wmso.util.network.NetWorkApi;
import com.selvobex.wmso.util.network.PjResult;
import com.selvobex.wmso.util.network.ServerApi;
import com.today.step.lib.ISportStepInterface;
import com.today.step.lib.TodayStepManager;
import com.today.step.lib.TodayStepService;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的运动页
 */

public class SportsActivity extends AbstractActivity {

    private CompositeDisposable compositeDisposable;
    private long TIME_INTERVAL_REFRESH = 500;
    private static final int REFRESH_STEP_WHAT = 0;
    /**
     * Set in onServiceConnected, and getStepDataAndUpLoad is started only from there, so it is
     * assigned before the worker thread reads it.
     */
    private ISportStepInterface iSportStepInterface;
    private int mStepSum;
    private TextView sportsCountTv;
    private TextView dateTv;
    private TextView kmTv;
    private TextView kkTv;
    private TextView daysTv;

    @Override
    protected void initView() {
        findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        sportsCountTv = findViewById(R.id.tv_sport_counts);
        dateTv = findViewById(R.id.tv_date);
        kmTv = findViewById(R.id.tv_km);
        kkTv = findViewById(R.id.tv_kk);
        daysTv = findViewById(R.id.tv_days);
    }

    @Override
    protected void initData() {
        // The step library is initialised with the Application before the service is started.
        TodayStepManager.init(this.getApplication());
        Intent intent = new Intent(this, TodayStepService.class);
        // A started service keeps running independently of any binding, so counting can continue
        // after this screen closes.
        startService(intent);
        bindService(intent, new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                iSportStepInterface = ISportStepInterface.Stub.asInterface(service);
                try {
                    // A RemoteException here leaves mStepSum unchanged, and the data load below
                    // still runs.
                    mStepSum = iSportStepInterface.getCurrentTimeSportStep();
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
                // Runs only after the binder is available, because the worker thread calls
                // iSportStepInterface.
                getStepDataAndUpLoad();
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {

            }
        }, Context.BIND_AUTO_CREATE);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created before initData runs, because its callbacks lead to upLoadSportsData adding a
        // subscription to it.
        compositeDisposable = new CompositeDisposable();
        setContentView(R.layout.activity_sports);
        initView();
        initData();
    }

    @Override
    protected void onDestroy() {
        // Disposed before super.onDestroy, so a late upload response cannot update this screen's
        // views.
        compositeDisposable.dispose();
        super.onDestroy();
    }

    private void upLoadSportsData(double km, int steps) {
        JSONObject params = new JSONObject();
        try {
            params.put("kilometers", km);
            params.put("stepCount", steps);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The TypeToken preserves the generic type PjResult<SportBean> for parsing.
        Type type = new TypeToken<PjResult<SportBean>>() {
        }.getType();
        Disposable disposable = ServerApi.<PjResult<SportBean>>getDataByPost(type,
                NetWorkApi.getHttpUrl("/wmsoWeb/sports/api/WmMySportLog/addSportLog"),
                params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(response -> {
                    // Only a success code updates the days field; the reply's records become the
                    // SportBean passed to loadValue.
                    if (response.getCode().equals(AppCodeEnum.SUCCESS.getCode())) {
                        Toast.makeText(this, "同步成功", Toast.LENGTH_SHORT).show();
                        loadValue(response.getRecords());
                    } else {
                        Toast.makeText(this, response.getmessage(), Toast.LENGTH_SHORT).show();
                    }
                }, throwable -> {
                    Toast.makeText(this, throwable.getMessage(), Toast.LENGTH_SHORT).show();
                });
        compositeDisposable.add(disposable);
    }

    private void getStepDataAndUpLoad() {
        // The binder call and the JSON parsing run off the main thread, and every view update is
        // posted back with runOnUiThread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // Today's date is formatted as a zero-padded year-month-day string, which is
                    // the key the service is queried with.
                    String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
                    String sportsData = iSportStepInterface.getTodaySportStepArrayByDate(today);
                    Type type = new TypeToken<List<LocalSport>>() {
                    }.getType();
                    // Gson returns null for null or empty input, and the next check treats that
                    // the same as an empty list.
                    List<LocalSport> lists = new Gson().fromJson(sportsData, type);
                    if (null == lists || lists.size() == 0) {
                        // Toast 只能在主线程显示
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(SportsActivity.this, "未获取到运动数据.", Toast.LENGTH_SHORT).show();
                            }
                        });
                        return;
                    }
                    // Only the last record in the returned array is displayed and uploaded.
                    LocalSport sportsBean = lists.get(lists.size() - 1);
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Concatenating with an empty string produces a String; passing the
                            // int directly would call the setText overload that takes a resource
                            // id.
                            sportsCountTv.setText("" + sportsBean.getStepNum());
                            dateTv.setText(null == sportsBean.getToday() ? "" : sportsBean.getToday());
                            kmTv.setText(null == sportsBean.getKm()?"":sportsBean.getKm()+"");
                            kkTv.setText(null == sportsBean.getKaluli()?"":sportsBean.getKaluli()+"");
                            // A placeholder until the upload succeeds and loadValue replaces it
                            // with the server's day count.
                            daysTv.setText("x");
                            // Uploads only when the distance string is present and non-empty; the
                            // string is parsed to a double for the request.
                            if (null != sportsBean.getKm() && sportsBean.getKm().length() != 0) {
                                upLoadSportsData(Double.parseDouble(sportsBean.getKm()), sportsBean.getStepNum());
                            }
                        }
                    });
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }
        }).start();

    }


    /**
     * Appends 天 to the server's day count, so a count of 5 shows as 5天.
     */
    private void loadValue(SportBean sportBean) {
        daysTv.setText(sportBean.getPerDays()+"天");
    }
}
