/*
 * Shows one activity's detail and lets the user join it. The caller's "freeActive" bean supplies
 * only the id; initData posts it to the detail endpoint, and loadValue copies the parsed record
 * into the text views and disables the join button when the activity has ended or the user has
 * already joined. The join button posts the same id to the sign-up endpoint, and the rank button
 * opens ActiveRankActivity with it as "activeId". Both requests live in compositeDisposable, which
 * onCreate creates before initData and onDestroy disposes.
 */
package com.selvobex.wmso.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.reflect.TypeToken;
import com.selvobex.wmso.AbstractActivity;
import com.selvobex.wmso.R;
import com.selvobex.wmso.bean.ActiveBean;
import com.selvobex.wmso.bean.ActiveDetailBean;
import com.selvobex.wmso.util.network.AppCodeEnum;
import com.selvobex.wmso.util.network.NetWorkApi;
import com.selvobex.wmso.util.network.PjResult;
import com.selvobex.wmso.util.network.ServerApi;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class FreeActiveDetailActivity extends AbstractActivity implements View.OnClickListener {


    private TextView freeActiveTitleTv, signUpCountsTv, allWeightsTv, startDateTv,
            endDateTv, leftDaysTv, descTv, reduceCountsTv, signUpTv;

    /**
     * Set once in initData and reused by signUp and the rank button.
     */
    private int id;

    private CompositeDisposable compositeDisposable;

    @Override
    protected void initView() {
        freeActiveTitleTv = (TextView) findViewById(R.id.tv_free_active_title);
        signUpCountsTv = (TextView) findViewById(R.id.tv_free_active_signup_counts);
        allWeightsTv = (TextView) findViewById(R.id.tv_free_active_all_weights);
        startDateTv = (TextView) findViewById(R.id.tv_free_active_start_date);
        endDateTv = (TextView) findViewById(R.id.tv_free_active_end_date);
        leftDaysTv = (TextView) findViewById(R.id.tv_free_active_date_left_days);
        descTv = (TextView) findViewById(R.id.tv_free_active_desc);
        reduceCountsTv = (TextView) findViewById(R.id.tv_free_active_signup_reduce_count);
        signUpTv = (TextView) findViewById(R.id.btn_signup);
        findViewById(R.id.iv_back).setOnClickListener(this);
        findViewById(R.id.btn_see_rank).setOnClickListener(this);
        signUpTv.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        // The caller must put an ActiveBean under "freeActive"; only its id is used here.
        ActiveBean activeBean = (ActiveBean) getIntent().getSerializableExtra("freeActive");
        id = activeBean.getId();
        loadActiveDetail(id);

    }

    private void loadActiveDetail(int id) {
        Map<String, Integer> params = new HashMap<>();
        params.put("id", id);
        // The TypeToken keeps the generic PjResult<ActiveDetailBean> type at run time so the
        // response body can be parsed into an ActiveDetailBean record.
        Type type = new TypeToken<PjResult<ActiveDetailBean>>(){}.getType();
        Disposable disposable = ServerApi.<PjResult<ActiveDetailBean>>getDataByPost(type, NetWorkApi.getHttpUrl("/wmsoWeb/activity/api/Activity/getActivityOne"),new JSONObject(params))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(response -> {

                    // A non-null record counts as success; otherwise the server's message is shown
                    // and the views keep their layout defaults, and a thrown error shows its own
                    // message.
                    if(response.getRecords() != null){
                        loadValue(response.getRecords());
                    }else{
                        Toast.makeText(FreeActiveDetailActivity.this, response.getmessage(), Toast.LENGTH_SHORT).show();
                    }

                }, throwable -> {
                    // 其他错误
                    Toast.makeText(FreeActiveDetailActivity.this, throwable.getMessage(), Toast.LENGTH_SHORT).show();
                });

        compositeDisposable.add(disposable);
    }

    private void loadValue(ActiveDetailBean records) {
        if(records != null){
            if(records.getTitle() != null){
                freeActiveTitleTv.setText(records.getTitle());
            }
            // Counts and the needed score are concatenated with "" to make strings, since passing
            // an int to setText would be read as a resource id.
            signUpCountsTv.setText(records.getSignUpNum()+"");
            allWeightsTv.setText(records.getRecordCount()+"");
            if (records.getStartTime() != null){
                startDateTv.setText(records.getStartTime());
            }
            if(records.getEndTime() != null){
                endDateTv.setText(records.getEndTime());
            }
            if(records.getContent() != null){
                descTv.setText(records.getContent());
            }
            // The remaining-days text has its "天" character stripped, so "12天" shows "12"; the
            // fixed ended-text value shows "0", and null leaves the view unchanged.
            if(records.getLeftDay() != null && !"该活动已结束".equals(records.getLeftDay())){
                String leftDay = records.getLeftDay().replace("天", "");
                leftDaysTv.setText(leftDay);
            }else if("该活动已结束".equals(records.getLeftDay())){
                leftDaysTv.setText("0");
            }
            reduceCountsTv.setText(records.getNeedScore()+"");
            // 设置按钮显示
            if(records.getStatus() != 2){
                if(records.getIfSignUp() == 1){
                    setSignUpBtnStatus(false);
                    signUpTv.setText("已加入");
                }
            } else{
                setSignUpBtnStatus(false);
                signUpTv.setText("已结束");
            }
        }

    }


    /**
     * Only the disabled case changes anything: the button stops taking clicks and turns gray with
     * white text, while passing true leaves it as it is.
     */
    private void setSignUpBtnStatus(boolean enabled) {
        if(!enabled){
            signUpTv.setClickable(false);
            signUpTv.setBackgroundColor(getResources().getColor(R.color.gray9));
            signUpTv.setTextColor(getResources().getColor(R.color.white));
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_free_active_detail);
        // Must exist before initData, because loadActiveDetail adds its subscription to it.
        compositeDisposable = new CompositeDisposable();
        initView();
        initData();
    }

    @Override
    protected void onDestroy() {
        // Cancels a pending detail or sign-up request so its callback cannot update views after
        // destruction.
        compositeDisposable.dispose();
        super.onDestroy();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.iv_back :
                finish();
                break;
            case R.id.btn_signup :
                signUp();
                break;
            case R.id.btn_see_rank :
                Intent intent = new Intent(FreeActiveDetailActivity.this, ActiveRankActivity.class);
                intent.putExtra("activeId", id);
                startActivity(intent);
        }
    }

    private void signUp() {
        HashMap<String, Integer> params = new HashMap<>();
        params.put("id", id);
        Disposable disposable = ServerApi.<PjResult>getDataByPost(PjResult.class, NetWorkApi.getHttpUrl("/wmsoWeb/activity/api/Activity/signUp"),new JSONObject(params))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(response -> {

                    // On SUCCESS the button is switched to the joined state locally without
                    // reloading the detail; any other code, or a thrown error, shows its message
                    // in a toast.
                    if(response.getCode().equals(AppCodeEnum.SUCCESS.getCode())){
                       Toast.makeText(this, "加入成功~", Toast.LENGTH_SHORT).show();
                       signUpTv.setText("已加入");
                       setSignUpBtnStatus(false);
                    }else{
                        Toast.makeText(this, response.getmessage(), Toast.LENGTH_SHORT).show();
                    }

                }, throwable -> {
                    Toast.makeText(this, throwable.getMessage(), Toast.LENGTH_SHORT).show();
                });

        compositeDisposable.add(disposable);
    }
}
