/*
 * Collects a visitor's name, sex, birthday, height and phone and posts them as a new visitor
 * record. Sex is kept only as which of two selector icons is visible. Birthday and height are
 * filled by wheel pickers that write formatted text into their fields. The submit handler reads
 * that text back, checks name and height, builds the JSON body and uploads it. On a success code
 * the screen closes; otherwise the server message or error text is shown, and the upload
 * subscription is disposed in onDestroy.
 */
package com.selvobex.wmso.activity;

import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.bigkoo.pickerview.builder.TimePickerBuilder;
import com.bigkoo.pickerview.view.OptionsPickerView;
import com.bigkoo.pickerview.view.TimePickerView;
import com.selvobex.wmso.AbstractActivity;
import com.selvobex.wmso.R;
import com.selvobex.wmso.util.L;
import com.selvobex.wmso.util.network.AppCodeEnum;
import com.selvobex.wmso.util.network.NetWorkApi;
import com.selvobex.wmso.util.network.PjResult;
import com.selvobex.wmso.util.network.ServerApi;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class AddVisitorlActivity extends AbstractActivity implements View.OnClickListener {
    private ImageView womanSelector;
    private ImageView manSelector;
    private EditText name;
    private TextView userBirthdayTV;
    private TextView heightET;
    private EditText phone;
    private CompositeDisposable compositeDisposable;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_visitor);
        compositeDisposable = new CompositeDisposable();
        // The translucent status bar flag needs API 19 or later. It is ORed into the existing
        // flags so the other flags stay set.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
            layoutParams.flags = (WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS | layoutParams.flags);
        }
        // Only initView runs here; initData is empty for this screen.
        initView();
    }

    @Override
    protected void initView() {
        name = findViewById(R.id.et_add_visitor_name);
        userBirthdayTV = findViewById(R.id.et_add_visitor_age);
        heightET = findViewById(R.id.et_add_visitor_height);
        phone = findViewById(R.id.et_add_visitor_phone);

        findViewById(R.id.btn_add_visitor_next).setOnClickListener(this);
        findViewById(R.id.iv_back).setOnClickListener(this);
        heightET.setOnClickListener(this);
        userBirthdayTV.setOnClickListener(this);
        View womanIV = findViewById(R.id.img_visitor_add_woman_ic);
        View manIV = findViewById(R.id.img_visitor_add_man_ic);
        womanSelector = findViewById(R.id.img_visitor_add_woman_selector);
        manSelector = findViewById(R.id.img_visitor_add_man_selector);
        // The two icons act as a radio pair: tapping one shows its selector and hides the other.
        // This visibility is all that getSelectedSex reads.
        womanIV.setOnClickListener(v -> {
            womanSelector.setVisibility(View.VISIBLE);
            manSelector.setVisibility(View.INVISIBLE);
        });
        manIV.setOnClickListener(v -> {
            womanSelector.setVisibility(View.INVISIBLE);
            manSelector.setVisibility(View.VISIBLE);
        });
    }

    @Override
    protected void initData() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_add_visitor_next:
                String nameStr = name.getText().toString();
                // Only name and height are required. Phone, birthday and sex may be empty and are
                // then sent as empty strings.
                if (nameStr == null || nameStr.length() == 0) {
                    Toast.makeText(AddVisitorlActivity.this, "用户名不能为空", Toast.LENGTH_SHORT).show();
                    break;
                }
                String heightStr = heightET.getText().toString();
                if (heightStr == null || heightStr.length() == 0) {
                    Toast.makeText(AddVisitorlActivity.this, "身高不能为空", Toast.LENGTH_SHORT).show();
                    break;
                }
               // heightET is filled only by showHeightPicker in this class, which writes values
               // such as "170cm"; stripping the unit gives 170.0.
               double height =Double.parseDouble( heightET.getText().toString().replace("cm",""));
                String phoneStr = phone.getText().toString();
                String sex = getSelectedSex();
                String birthdayStr=userBirthdayTV.getText().toString();
                JSONObject visitorJson = new JSONObject();
                try {
                    // The same name is sent as name, realName and nickName. Weight and waistline
                    // are sent as 0 because this screen does not ask for them.
                    visitorJson.put("name", nameStr);
                    visitorJson.put("realName", nameStr);
                    visitorJson.put("height", height);
                    visitorJson.put("nickName", nameStr);
                    visitorJson.put("sex", sex);
                    visitorJson.put("telephone", phoneStr);
                    visitorJson.put("birthDay", birthdayStr);
                    visitorJson.put("weight", 0);
                    visitorJson.put("waistline", 0);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                upLoadVisitor(visitorJson);
                break;
            case R.id.iv_back:
                finish();
                break;
            case R.id.et_add_visitor_age:
                showTimePicker();
                break;
            case R.id.et_add_visitor_height:
                showHeightPicker();
                break;
        }
    }

    /**
     * Posts the prepared JSON to the visitor add endpoint. The reply is parsed as a raw PjResult
     * because only its code and message are read.
     */
    private void upLoadVisitor(JSONObject visitor) {
        Disposable disposable = ServerApi.<PjResult>getDataByPost(PjResult.class,
                NetWorkApi.getHttpUrl("/wmsoWeb/visitor/api/WmVisitor/add"),
                visitor)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(response -> {
                    // The code is compared as an object against AppCodeEnum.SUCCESS. Only a match
                    // closes the screen; any other code leaves the form filled so the user can try
                    // again.
                    if (response.getCode().equals(AppCodeEnum.SUCCESS.getCode())) {
                        L.e("上传成功");
                        finish();
                    } else {
                        Toast.makeText(AddVisitorlActivity.this, response.getmessage(), Toast.LENGTH_SHORT).show();
                    }
                }, throwable -> {
                    Toast.makeText(AddVisitorlActivity.this, throwable.getMessage(), Toast.LENGTH_SHORT).show();
                });
        compositeDisposable.add(disposable);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    @Override
    protected void onDestroy() {
        compositeDisposable.dispose();
        super.onDestroy();
    }

    public String getSelectedSex() {

        // The man selector is checked first, so if both were visible the result would be male.
        // With neither visible, an empty string is returned and sent as sex.
        if (manSelector.getVisibility() == View.VISIBLE) {
            return "男";
        } else if (womanSelector.getVisibility() == View.VISIBLE) {
            return "女";
        } else {
            return "";
        }
    }

    /**
     * Builds 130 entries, one per centimetre, from 110 (i = 0) to 239 (i = 129); picking index 60
     * writes "170cm" into the height field. The list is rebuilt on every call, and no earlier
     * choice is restored.
     */
    private void showHeightPicker() {
        final List<String> mOptionsItems = new ArrayList<>();
        for (int i = 0; i < 130; i++) {
            mOptionsItems.add(String.valueOf(i + 110));
        }

        OptionsPickerView<String> pvOptions = new OptionsPickerBuilder(this, (options1, option2, options3, v) -> {
            //返回的分别是二个级别的选中位置
            String tx = mOptionsItems.get(options1);
            heightET.setText(tx + "cm");
        })
                .setSubmitText("确定")//确定按钮文字
                .setCancelText("取消")//取消按钮文字
                .setSubCalSize(18)//ok按钮文字大小
                .setTitleSize(20)//标题文字大小
                .setSubmitColor(Color.BLACK)//确定按钮文字颜色
                .setCancelColor(Color.BLACK)//取消按钮文字颜色
                .setBgColor(getResources().getColor(R.color.white))//滚轮背景颜色 Night mode
                .setContentTextSize(18)//滚轮文字大小
                .setLabels("cm", "", "")//设置选择的三级单位
                .isCenterLabel(false) //是否只显示中间选中项的label文字，false则每项item全部都带有label。
                .setCyclic(false, false, false)//循环与否
                .setOutSideCancelable(false)//点击外部dismiss default true
                .isDialog(false)//是否显示为对话框样式
                .isRestoreItem(false)//不缓存选中项
                .setTextXOffset(5, 0, 1)
                .build();

        pvOptions.setPicker(mOptionsItems);//添加数据源
        pvOptions.show();
    }

    private void showTimePicker() {
        //时间选择器
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        Calendar selectedDate = Calendar.getInstance();//系统当前时间
        Calendar startDate = Calendar.getInstance();


        Calendar endDate = Calendar.getInstance();
        // Calendar months are zero-based, so the range runs from 1 January 1920 to 31 December
        // 2020. The leading zeros in 00 and 01 make octal literals with the same values.
        startDate.set(1920, 00, 01);
        endDate.set(2020, 11, 31);

        //时间选择器
        TimePickerView pvTime = new TimePickerBuilder(this, (date, v) -> {
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
            String dateStr=simpleDateFormat.format(date);
            userBirthdayTV.setText(dateStr);
        })
                .setType(new boolean[]{true, true, true, false, false, false})//分别对应年月日时分秒
                .setCancelText("取消")//取消按钮文字
                .setSubmitText("确定")//确认按钮文字
                .setTitleSize(20)//标题文字大小
                .setOutSideCancelable(false)//点击屏幕，点在控件外部范围时，是否取消显示
                .isCyclic(false)//是否循环滚动
                .setSubmitColor(Color.BLACK)//确定按钮文字颜色
                .setCancelColor(Color.BLACK)//取消按钮文字颜色
                .setBgColor(getResources().getColor(R.color.white))//滚轮背景颜色 Night mode
                .setDate(selectedDate)//默认选中系统当前时间
                .setRangDate(startDate, endDate)//起始终止年月日设定
                .setLabel("", "", "", "", "", "")
                .isCenterLabel(false) //是否只显示中间选中项的label文字，false则每项item全部都带有label。
                .isDialog(false)//是否显示为对话框样式
                .build();
        pvTime.show();
    }

}
