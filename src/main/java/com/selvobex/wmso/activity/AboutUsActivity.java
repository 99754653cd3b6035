/*
 * Shows the about-us text. On creation it posts an empty JSON body to the about-us list endpoint,
 * parses the reply as a paged list of AboutUsBean, and renders the first record's HTML content
 * into a text view. The request runs on an IO thread and its result comes back on the main thread.
 * Its subscription is held in a CompositeDisposable that is created before initData runs and
 * disposed in onDestroy, so no callback touches the view after the activity is gone.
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
import com.selvobex.wmso.bean.AboutUsBean;
import com.selvobex.wmso.util.network.NetWorkApi;
import com.selvobex.wmso.util.network.PjList;
import com.selvobex.wmso.util.network.PjResult;
import com.selvobex.wmso.util.network.ServerApi;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.lang.reflect.Type;

import org.json.JSONObject;

public class AboutUsActivity extends AbstractActivity {
    private TextView contentTV;
    private CompositeDisposable compositeDisposable;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about_us);
        // This must exist before initData runs, because initData adds its subscription to it; if
        // it were created later, that add would hit a null field.
        compositeDisposable=new CompositeDisposable();
        initView();
        initData();
    }

    @Override
    protected void onDestroy() {
        compositeDisposable.dispose();
        super.onDestroy();
    }

    @Override
    protected void initView() {
        contentTV = findViewById(R.id.tv_about_us_content);
        findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    protected void initData() {
        // The TypeToken keeps the full generic type, so the parser can build the nested PjResult,
        // PjList and bean objects; a plain class literal would lose the type arguments.
        Type type = new TypeToken<PjResult<PjList<AboutUsBean>>>() {}.getType();
        Disposable disposable = ServerApi.<PjResult<PjList<AboutUsBean>>>getDataByPost(type,
                NetWorkApi.getHttpUrl("/wmsoWeb/baseConf/api/SysConfAboutUs/getList"),
                new JSONObject())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(response ->{
                    // Only the first record is used. A missing records object, a missing list or
                    // an empty list all fall through to a toast with the server's message.
                    if(response.getRecords()!=null&&response.getRecords().getAaData()!=null&&response.getRecords().getAaData().size()>0){
                        AboutUsBean bean = response.getRecords().getAaData().get(0);
                        String htmlStr = bean.getContent();
                        contentTV.setText(Html.fromHtml(htmlStr));
                    }else{
                        Toast.makeText(AboutUsActivity.this, response.getmessage(), Toast.LENGTH_SHORT).show();
                    }

                },throwable->{
                    Toast.makeText(AboutUsActivity.this, throwable.getMessage(), Toast.LENGTH_SHORT).show();
                });
        compositeDisposable.add(disposable);
    }
}
