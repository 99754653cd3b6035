/*
 * Lets the user choose a target weight on a ruler and a plan length of 0 to 30 days on a seek bar,
 * then posts a new plan to the server. initData sets the starting values, taking them from a Plan
 * passed as the serializable extra "plan" when one is present. initListener then keeps the two
 * TextViews in step with the pickers. upLoadPlan reads the plan back from those TextViews, not
 * from the pickers, and finishes the screen once the server accepts it.
 */
package com.selvobex.wmso.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.kevalpatel2106.rulerpicker.RulerValuePicker;
import com.kevalpatel2106.rulerpicker.RulerValuePickerListener;
import com.selvobex.wmso.AbstractActivity;
import com.selvobex.wmso.R;
import com.selvobex.wmso.bean.Plan;
import com.selvobex.wmso.bean.User;
import com.selvobex.wmso.util.L;
import com.selvobex.wmso.util.SPUtil;
import com.selvobex.wmso.util.network.AppCodeEnum;
import com.selvobex.wmso.util.network.NetWorkApi;
import com.selvobex.wmso.util.network.PjResult;
import com.selvobex.wmso.util.network.ServerApi;
import com.xw.repo.BubbleSeekBar;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 制定计划界面，编辑已有计划时通过Intent的plan传入计划数据
 */
public class MakePlanActivity extends AbstractActivity implements View.OnClickListener {

    private RulerValuePicker rulerValuePicker;
    private TextView planWeight;
    private TextView planDays;
    private BubbleSeekBar daysSeekBar;
    private User user;
    private CompositeDisposable compositeDisposable;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        compositeDisposable = new CompositeDisposable();
        setContentView(R.layout.activity_make_plan);
        initView();
        initData();
        // Listeners are attached only after initData has set the starting values.
        initListener();
    }

    @Override
    protected void initView() {
        rulerValuePicker = (RulerValuePicker) findViewById(R.id.weight_picker);
        daysSeekBar = (BubbleSeekBar) findViewById(R.id.seekbar_days_plan);
        planWeight = (TextView) findViewById(R.id.tv_weight_count);
        planDays = (TextView) findViewById(R.id.tv_days_plan);
        findViewById(R.id.iv_back).setOnClickListener(this);
        findViewById(R.id.tv_btn_finish_plan).setOnClickListener(v -> upLoadPlan());

    }

    private void initListener() {
        rulerValuePicker.setValuePickerListener(new RulerValuePickerListener() {
            @Override
            public void onValueChange(int selectedValue) {
                planWeight.setText(selectedValue + "");
            }

            @Override
            public void onIntermediateValueChange(int selectedValue) {

            }
        });
        daysSeekBar.setOnProgressChangedListener(new BubbleSeekBar.OnProgressChangedListener() {
            @Override
            public void onProgressChanged(BubbleSeekBar bubbleSeekBar, int progress, float progressFloat) {
                // 进度0~100对应0~30天
                int day = (int) (progressFloat * 30 / 100);
                // For example, progressFloat 45.0 gives 45 × 30 / 100 = 13.5, which is truncated
                // to 13 days.
                planDays.setText(day + "");
            }

            @Override
            public void getProgressOnActionUp(BubbleSeekBar bubbleSeekBar, int progress, float progressFloat) {

            }

            @Override
            public void getProgressOnFinally(BubbleSeekBar bubbleSeekBar, int progress, float progressFloat) {

            }
        });
    }

    @Override
    protected void initData() {
        user = User.parseUser(SPUtil.getString(this, "user", ""));
        // The ruler starts at 85 unless a passed plan overrides it below.
        rulerValuePicker.selectValue(85);
        // Integer division truncates the same way as the listener: progress 45 gives 135 / 10 = 13
        // days.
        planDays.setText((daysSeekBar.getProgress() * 3 / 10) + "");
        if (getIntent().getSerializableExtra("plan") != null) {
            Plan plan = (Plan) getIntent().getSerializableExtra("plan");
            planWeight.setText(plan.getTargetWeight() + "");
            rulerValuePicker.selectValue((int) (plan.getTargetWeight()));
            // Left days arrive as text with the 天 suffix; for example, "12天" becomes "12".
            planDays.setText(plan.getLeftDays().replace("天", ""));
            try {
                // For example, 12 days gives 12 × 100 / 30 = 40.0 progress. Text that is not a
                // whole number leaves the seek bar where it was, while the TextView already shows
                // the stripped text.
                float progress = Integer.parseInt(plan.getLeftDays().replace("天", "")) * 100.0F / 30.0F;
                daysSeekBar.setProgress(progress);
            } catch (Exception ignored) {

            }
        }
    }

    private void upLoadPlan() {
        JSONObject plan = new JSONObject();
        Date date = new Date();
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String nowTime = simpleDateFormat.format(date);
        // The numbers come from the TextViews, so what is sent is whatever they last displayed.
        long days = Integer.parseInt(planDays.getText().toString());
        // Because days is a long, the product is computed as a long and does not wrap. For
        // example, 10 days adds 3,600,000 × 10 × 24 = 864,000,000 ms to now.
        long endlongs = date.getTime() + 1000 * 60 * 60 * days * 24;
        Date date1 = new Date(endlongs);
        String endTime = simpleDateFormat.format(date1);
        double currentWeight;
        double targetWeight = Double.parseDouble(planWeight.getText().toString());
        User user = User.parseUser(SPUtil.getString(getApplicationContext(), "user", ""));
        if (user != null) {
            currentWeight = user.getWeight();
        }
        try {
            plan.put("startTime", nowTime);
            plan.put("endTime", endTime);
            plan.put("targetWeight", targetWeight);
            plan.put("days", days);
            plan.put("status", 1);
        } catch (JSONException e) {
            L.e(e.getMessage());
            e.printStackTrace();
        }
        // The body is the plan's JSON text, and the reply is parsed as a raw PjResult, since only
        // its code and message are read.
        Disposable disposable =
                ServerApi.<PjResult>getDataByPost(PjResult.class, NetWorkApi.getHttpUrl("/wmsoWeb/plan/api/WmPlan/add"), plan.toString())
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(response -> {
                            //处理返回正常状态,更新UI
                            if (response.getCode().equals(AppCodeEnum.SUCCESS.getCode())) {
                                Toast.makeText(getApplicationContext(), "制定计划成功", Toast.LENGTH_SHORT).show();
                                finish();
                            } else {
                                Toast.makeText(this, response.getmessage(), Toast.LENGTH_SHORT).show();
                            }
                        }, throwable -> {
                            Toast.makeText(this, throwable.getMessage(), Toast.LENGTH_SHORT).show();
                        });
        compositeDisposable.add(disposable);
    }

    @Override
    public void onClick(View v) {
        // Only the back arrow is registered with this listener, so any click here closes the
        // screen.
        finish();
    }

    @Override
    protected void onDestroy() {
        compositeDisposable.dispose();
        super.onDestroy();
    }
}
