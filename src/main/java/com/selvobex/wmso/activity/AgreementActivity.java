/*
 * Shows an agreement text fetched from the server and records the user's consent. initData posts
 * an empty JSON body and puts the first string of the returned records into the text view, or
 * shows the server message when records are missing. Tapping agree stores "agree" as "true"
 * through SPUtil and opens SelectsActivity. AllToolActivity reads that flag to decide whether to
 * show this screen again, and the request is disposed in onDestroy.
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
import com.selvobex.wmso.util.SPUtil;
import com.selvobex.wmso.util.network.NetWorkApi;
import com.selvobex.wmso.util.network.PjListResult;
import com.selvobex.wmso.util.network.ServerApi;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.lang.reflect.Type;

import org.json.JSONObject;

public class AgreementActivity extends AbstractActivity implements View.OnClickListener {
    private TextView contentTv;
    private CompositeDisposable compositeDisposable;
    @Override
    protected void initView() {
        contentTv = findViewById(R.id.tv_content);
        findViewById(R.id.iv_back).setOnClickListener(this);
        findViewById(R.id.btn_agree).setOnClickListener(this);
    }

    @Override
    protected void initData() {
        // PjListResult<String> carries records as a list of strings.
        Type type = new TypeToken<PjListResult<String>>() {}.getType();
        Disposable disposable = ServerApi.<PjListResult<String>>getDataByPost(type,
                NetWorkApi.getHttpUrl("/wmsoWeb/score/api/ScgCreditUser/getHealthyItem"),
                new JSONObject())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(response ->{
                    if(response.getRecords()!=null){
                        // Only the first string of the list is displayed; any further entries are
                        // ignored.
                        contentTv.setText(response.getRecords().get(0));
                    }else{
                        Toast.makeText(this, response.getmessage(), Toast.LENGTH_SHORT).show();
                    }
                },throwable -> Toast.makeText(this, throwable.getMessage(), Toast.LENGTH_SHORT).show());
        compositeDisposable.add(disposable);

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created before setContentView and initData, so the subscription added in initData has a
        // container.
        compositeDisposable=new CompositeDisposable();
        setContentView(R.layout.activity_agreement);
        initView();
        initData();
    }

    @Override
    protected void onDestroy() {
        compositeDisposable.dispose();
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.iv_back:
                finish();
                break;
            case R.id.btn_agree:
                // The value is stored as the string "true", which Boolean.valueOf in
                // AllToolActivity turns back into true. This screen is not finished, so it stays
                // in the back stack under SelectsActivity.
                SPUtil.saveString(getApplicationContext(),"agree","true");
                startActivity(new Intent(this,SelectsActivity.class));
                break;
        }
    }
}
