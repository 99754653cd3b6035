/*
 * Shows the health report for one weight record. onCreate binds the views and calls loadData,
 * which posts the record id held by the application object to the server. On a success code,
 * loadValue picks a body image from the obesity level and the stored user's gender, then fills
 * each text view with a prefixed or unit-suffixed value. The request's subscription is kept in a
 * CompositeDisposable that onDestroy disposes, so a response arriving after the screen closes is
 * dropped instead of touching its views.
 */
package com.selvobex.wmso.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.reflect.TypeToken;
import com.selvobex.wmso.AbstractActivity;
import com.selvobex.wmso.CoreApplication;
import com.selvobex.wmso.R;
import com.selvobex.wmso.bean.User;
import com.selvobex.wmso.bean.Weight;
import com.selvobex.wmso.util.SPUtil;
import com.selvobex.wmso.util.network.AppCodeEnum;
import com.selvobex.wmso.util.network.NetWorkApi;
import com.selvobex.wmso.util.network.PjResult;
import com.selvobex.wmso.util.network.ServerApi;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.lang.reflect.Type;

import org.json.JSONException;
import org.json.JSONObject;

public class HealthReportActivity extends AbstractActivity implements View.OnClickListener {

  private TextView healthIndexTV;
  private TextView metabolismIndexTV;
  private TextView noFatWeightTV;
  private TextView bodyAgeTV;
  private ImageView bodyIV;
  private TextView bestBMICountTV;
  private TextView BMICountTV;
  private TextView bestWeightCountTV;
  private TextView weightCountTV;
  private TextView bestFatPercentTV;
  private TextView fatPercentTV;
  private TextView bestFatCountTV;
  private TextView fatCountTV;
  /**
   * Created in onCreate before loadData adds to it, and disposed in onDestroy, so it must exist
   * before any request starts.
   */
  private CompositeDisposable compositeDisposable;

  @Override
  protected void initView() {

  }

  @Override
  protected void initData() {

  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    compositeDisposable = new CompositeDisposable();
    setContentView(R.layout.activity_health_report);
    findViewById(R.id.iv_back).setOnClickListener(this);
    healthIndexTV = findViewById(R.id.tv_health_index);
    metabolismIndexTV = findViewById(R.id.tv_metabolism_index_value);
    noFatWeightTV = findViewById(R.id.tv_noFat_weight);
    bodyAgeTV = findViewById(R.id.tv_body_age);
    BMICountTV = findViewById(R.id.tv_bmi_count);
    bestBMICountTV = findViewById(R.id.tv_best_bmi_count);
    weightCountTV = findViewById(R.id.tv_weight_count);
    bestWeightCountTV = findViewById(R.id.tv_best_weight_count);
    fatPercentTV = findViewById(R.id.tv_fat_percent);
    bestFatPercentTV = findViewById(R.id.tv_best_fat_percent);
    fatCountTV = findViewById(R.id.tv_fat_count);
    bestFatCountTV = findViewById(R.id.tv_best_fat_count);
    bodyIV = findViewById(R.id.iv_body);
    loadData();
  }

  @Override
  protected void onDestroy() {
    // Disposed before super.onDestroy so a pending request cannot call loadValue or show a Toast
    // for a finished activity.
    compositeDisposable.dispose();
    super.onDestroy();
  }

  @Override
  public void onClick(View v) {
    // Only the back arrow has this listener, so every click closes the screen.
    finish();
  }

  private void loadData() {
    JSONObject jsonObject = new JSONObject();
    // The record to show is chosen by whoever stored this id on the application object; it is sent
    // as the body {"id": id}.
    int id = ((CoreApplication) getApplication()).getWeightRecordId();
    try {
      jsonObject.put("id", id);
    } catch (JSONException e) {
      e.printStackTrace();
    }
    // The TypeToken keeps the generic type PjResult<Weight> past erasure, so the response is
    // parsed into a Weight payload rather than a raw map.
    Type type = new TypeToken<PjResult<Weight>>(){}.getType();
    // The request runs on the io scheduler and the result is handled on the main thread, because
    // loadValue writes to views. Connection errors are swallowed, so the views keep their layout
    // defaults.
    Disposable disposable = ServerApi.<PjResult<Weight>>getDataByPost(type,
        NetWorkApi.getHttpUrl("/wmsoWeb/weightRecord/api/WmWeightRecord/getWeightRecord"), jsonObject
            .toString()).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
        .subscribe(response -> {
          // Codes are compared as values with equals; any code other than SUCCESS shows the
          // server's message and leaves the views unchanged.
          if (response.getCode().equals(AppCodeEnum.SUCCESS.getCode())) {//结果为成功
            loadValue(response.getRecords());
          } else {//结果为失败
            Toast.makeText(this, response.getmessage(), Toast.LENGTH_SHORT).show();
          }
        }, throwable -> {//连接失败

        });
    compositeDisposable.add(disposable);
  }

  private void loadValue(Weight weight) throws JSONException {
    //判断性别
    boolean isman = false;
    // Gender comes from the "user" string read through SPUtil (empty by default). Only "男" (male)
    // after trimming selects the man images; any other value selects the woman images.
    String gender = User.parseUser(SPUtil.getString(getApplicationContext(), "user", "")).getSex();
    if ("男".equals(gender.trim())) {
      isman = true;
    }
    // The four levels, underweight, normal, obese and severely obese, map to images 1 to 4. Any
    // other text matches no case, so the image keeps its layout default.
    switch (weight.getObesityLevelText()) {
      case "偏瘦":
        if (isman) {
          bodyIV.setImageResource(R.drawable.ic_body_fat_1_man);
        } else {
          bodyIV.setImageResource(R.drawable.ic_body_fat_1_woman);
        }
        break;
      case "正常":
        if (isman) {
          bodyIV.setImageResource(R.drawable.ic_body_fat_2_man);
        } else {
          bodyIV.setImageResource(R.drawable.ic_body_fat_2_woman);
        }
        break;
      case "肥胖":
        if (isman) {
          bodyIV.setImageResource(R.drawable.ic_body_fat_3_man);
        } else {
          bodyIV.setImageResource(R.drawable.ic_body_fat_3_woman);
        }
        break;
      case "重度肥胖":
        if (isman) {
          bodyIV.setImageResource(R.drawable.ic_body_fat_4_man);
        } else {
          bodyIV.setImageResource(R.drawable.ic_body_fat_4_woman);
        }
        break;
    }
    // Each value is joined with its label or unit, for example a getWeight() of 65.5 shows as
    // "65.5kg" and a getBMIBest() of 22 as "最佳22".
    setNoNullValue(healthIndexTV,"健康指数"+weight.getHealth());
    setNoNullValue(metabolismIndexTV,weight.getMetabolize()+"");
    setNoNullValue(noFatWeightTV,weight.getNoFatWeight()+"kg");
    setNoNullValue(bodyAgeTV,weight.getAge()+"岁");
    setNoNullValue(BMICountTV,weight.getBMI()+"");
    setNoNullValue(bestBMICountTV,"最佳"+weight.getBMIBest());
    setNoNullValue(weightCountTV,weight.getWeight()+"kg");
    setNoNullValue(bestWeightCountTV,"最佳"+weight.getWeightBest()+"kg");
    setNoNullValue(fatPercentTV,weight.getBodyFat()+"%");
    setNoNullValue(bestFatPercentTV,"最佳"+weight.getBodyFatBest()+"%");
    setNoNullValue(fatCountTV,weight.getFat()+"kg");
    setNoNullValue(bestFatCountTV,"最佳"+weight.getFatBest()+"kg");

  }
  /**
   * Writes the text only for a non-null value; a null keeps whatever the view already shows.
   */
  private void setNoNullValue(TextView v,String value){
    if (value != null) {
      v.setText(value);
    }
  }
}
