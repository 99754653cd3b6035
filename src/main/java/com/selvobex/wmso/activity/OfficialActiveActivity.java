/*
 * Shows one official activity's details and lets the user sign up or open its ranking. The
 * ActiveBean passed in the intent under "officialActive" supplies the id, and initData fetches the
 * detail for it. loadValue copies the fields into the views and disables the sign-up button when
 * the activity has ended or the user has already joined. Signing up posts the same id and, on
 * success, disables the button in the same way. Requests report on the main thread and are
 * cancelled in onDestroy.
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

/**
 * 官方活动详情展示 页面
 */
public class OfficialActiveActivity extends AbstractActivity implements View.OnClickListener{
    private TextView freeActiveTitleTv;
    private TextView signUpCountsTv;
    private TextView allWeightsTv;
    private TextView startDateTv;
    private TextView endDateTv;
    private TextView leftDaysTv;
    private CompositeDisposable compositeDisposable;
    /**
     * Set in initData from the intent; the detail, sign-up and rank actions all use its id, so the
     * intent must carry it.
     */
    private ActiveBean activeBean;
    private TextView descTv;
    private TextView signUpTv;
    private TextView seeRankTv;

    @Override
    protected void initView() {
        freeActiveTitleTv = (TextView) this.findViewById(R.id.tv_official_active_title);
        signUpCountsTv = (TextView) this.findViewById(R.id.tv_official_active_signup_counts);
        allWeightsTv = (TextView) this.findViewById(R.id.tv_official_active_all_weights);
        startDateTv = (TextView) this.findViewById(R.id.tv_official_active_start_date);
        endDateTv = (TextView) this.findViewById(R.id.tv_official_active_end_date);
        leftDaysTv = (TextView) this.findViewById(R.id.tv_official_active_date_left_days);
        descTv = (TextView) this.findViewById(R.id.tv_official_active_desc);
        signUpTv = (TextView) this.findViewById(R.id.btn_signup);
        seeRankTv = (TextView) this.findViewById(R.id.tv_see_rank);
        findViewById(R.id.iv_back).setOnClickListener(this);
        seeRankTv.setOnClickListener(this);
        signUpTv.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        activeBean = (ActiveBean) getIntent().getSerializableExtra("officialActive");
        loadActiveDetail(activeBean.getId());
    }

    /**
     * Posts {"id": id} to getActivityOne. A non-null record fills the views, a null one shows the
     * server message, and failures are ignored.
     */
    private void loadActiveDetail(int id) {
        Map<String,Integer> params = new HashMap<>();
        params.put("id",id);
        Type type = new TypeToken<PjResult<ActiveDetailBean>>() {
        }.getType();
        Disposable disposable = ServerApi.<PjResult<ActiveDetailBean>>getDataByPost(type, NetWorkApi.getHttpUrl("/wmsoWeb/activity/api/Activity/getActivityOne"), new JSONObject(params))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(response -> {
                    if (response.getRecords() != null) {
                        loadValue(response.getRecords());
                    }else {
                        Toast.makeText(this, response.getmessage(), Toast.LENGTH_SHORT).show();
                    }
                }, throwable -> {

                });
        compositeDisposable.add(disposable);
    }

    /**
     * Text fields that come back null keep the layout's text. The two counts are always written,
     * turned into strings by concatenating with "".
     */
    private void loadValue(ActiveDetailBean records) {
        if (records != null)
        {
            if (records.getTitle() != null){
                freeActiveTitleTv.setText(records.getTitle());
            }
            signUpCountsTv.setText(""+records.getSignUpNum());
            allWeightsTv.setText(""+records.getRecordCount());
            if (records.getStartTime()!=null){
                startDateTv.setText(records.getStartTime());
            }
            if (records.getEndTime() != null){
                endDateTv.setText(records.getEndTime());
            }
            if (records.getContent()!=null){
                descTv.setText(records.getContent());
            }
            // The remaining days arrive as text: a value like "5天" is shown as "5" with the day
            // suffix removed, the ended message is shown as "0", and null leaves the view
            // unchanged.
            if (records.getLeftDay()!=null && !"该活动已结束".equals(records.getLeftDay())){
                String leftDay = records.getLeftDay().replace("天", "");
                leftDaysTv.setText(leftDay);
            }else if ("该活动已结束".equals(records.getLeftDay())){
                leftDaysTv.setText("0");
            }
            // Status 2 is checked first, so an ended activity shows the ended label even if the
            // user had signed up.
            if (records.getStatus() == 2) {
                setSignUpBtnStatus(false);
                signUpTv.setText("已结束");
            } else if (records.getIfSignUp() == 1){
                setSignUpBtnStatus(false);
                signUpTv.setText("已报名");
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_official_active);
        // Created before initData because loadActiveDetail adds its request to it.
        compositeDisposable = new CompositeDisposable();
        initView();
        initData();
    }

    @Override
    protected void onDestroy() {
        compositeDisposable.dispose();
        super.onDestroy();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.btn_signup:
                signUp();
                break;
            case R.id.tv_see_rank:
                // The rank screen receives only the activity id, under the key "activeId".
                Intent intent = new Intent(OfficialActiveActivity.this, ActiveRankActivity.class);
                intent.putExtra("activeId",activeBean.getId());
                startActivity(intent);
                break;
        }
    }
    /**
     * Only the disabled state is handled: false makes the button unclickable and greys it, while
     * true leaves it as it is.
     */
    private void setSignUpBtnStatus(boolean enabled) {
        if (!enabled) {
            signUpTv.setClickable(false);
            signUpTv.setBackgroundColor(getResources().getColor(R.color.gray9));
            signUpTv.setTextColor(getResources().getColor(R.color.white));
        }
    }

    /**
     * Posts the activity id to signUp. A success code switches the button to the signed-up label
     * and disables it, any other code shows the server message, and failures are ignored.
     */
    private void signUp() {
        Map<String,Integer> params = new HashMap<>();
        params.put("id", activeBean.getId());
        Disposable disposable = ServerApi.<PjResult>getDataByPost(PjResult.class, NetWorkApi.getHttpUrl("/wmsoWeb/activity/api/Activity/signUp"), new JSONObject(params))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(response -> {
                    if (response.getCode().equals(AppCodeEnum.SUCCESS.getCode())){
                        signUpTv.setText("已报名");
                        setSignUpBtnStatus(false);
                    }else {
                        Toast.makeText(this, response.getmessage(), Toast.LENGTH_SHORT).show();
                    }
                }, throwable -> {

                });
        compositeDisposable.add(disposable);
    }
}
