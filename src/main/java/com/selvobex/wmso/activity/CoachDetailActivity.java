/*
 * Loads one coach's profile by id and renders it as HTML with images in a single text view.
 * initData takes the CoachBean from the intent, posts its id and passes a non-null result to
 * setValue. compositeDisposable holds the request until onDestroy disposes it.
 */
package com.selvobex.wmso.activity;

import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.reflect.TypeToken;
import com.selvobex.wmso.AbstractActivity;
import com.selvobex.wmso.R;
import com.selvobex.wmso.bean.CoachBean;
import com.selvobex.wmso.bean.CoachDetailBean;
import com.selvobex.wmso.util.MyImageGetter;
import com.selvobex.wmso.util.network.NetWorkApi;
import com.selvobex.wmso.util.network.PjResult;
import com.selvobex.wmso.util.network.ServerApi;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.lang.reflect.Type;
import java.util.HashMap;

import org.json.JSONObject;

public class CoachDetailActivity extends AbstractActivity {
    private CompositeDisposable compositeDisposable;
    private TextView contentTv;

    @Override
    protected void initView() {
        findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        contentTv = findViewById(R.id.tv_content);
    }

    @Override
    protected void initData() {
        CoachBean coachBean = (CoachBean) getIntent().getSerializableExtra("coachBean");
        // Without a coach there is no id to query, so a toast is shown and no request is made.
        if (coachBean == null) {
            Toast.makeText(this, "数据异常,无教练数据", Toast.LENGTH_SHORT).show();
            return;
        }
        HashMap<String, Integer> params = new HashMap<>();
        params.put("id", coachBean.getId());

        Type type = new TypeToken<PjResult<CoachDetailBean>>() {
        }.getType();
        Disposable disposable = ServerApi.<PjResult<CoachDetailBean>>getDataByPost(type, NetWorkApi.getHttpUrl("/wmsoWeb/weightRecord/api/wmCoach/getOne"), new JSONObject(params))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(response -> {
                    // A null records field is treated as a failure and the server message is
                    // shown. Request errors are dropped without any message.
                    if (response.getRecords() != null) {
                        setValue(response.getRecords());
                    } else {
                        Toast.makeText(this, response.getmessage(), Toast.LENGTH_SHORT).show();
                    }
                }, throwable -> {
                });
        compositeDisposable.add(disposable);

    }

    private void setValue(CoachDetailBean records) {
        try {
            // MyImageGetter receives the text view and this activity and serves as the
            // Html.ImageGetter that supplies drawables for img tags. Any exception while parsing
            // or setting the text ends in a generic toast.
            contentTv.setText(Html.fromHtml(records.getProfile(), new MyImageGetter(contentTv,this), null));
        } catch (Exception e) {
            Toast.makeText(this, "数据异常", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // compositeDisposable has to exist before initData, which adds the request to it.
        compositeDisposable = new CompositeDisposable();
        setContentView(R.layout.activity_coach_detail);
        initView();
        initData();

    }

    @Override
    protected void onDestroy() {
        compositeDisposable.dispose();
        super.onDestroy();
    }
}
