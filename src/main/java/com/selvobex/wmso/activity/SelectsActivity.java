/*
 * Loads the list of diseases from the server, shows it in a RecyclerView for the user to tick, and
 * passes the ticked items on to SuggestRecipesActivity. onCreate builds the CompositeDisposable,
 * then initView wires the adapter and buttons, then initData fetches the list and appends a final
 * 以上都没有 entry before handing it to the adapter. On commit, getSelectsList reads the adapter's data
 * back and keeps the items whose status is 1.
 */
package com.selvobex.wmso.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Toast;

import com.google.gson.reflect.TypeToken;
import com.selvobex.wmso.AbstractActivity;
import com.selvobex.wmso.R;
import com.selvobex.wmso.adapter.SelectsAdapter;
import com.selvobex.wmso.bean.SelectBean;
import com.selvobex.wmso.util.network.NetWorkApi;
import com.selvobex.wmso.util.network.PjList;
import com.selvobex.wmso.util.network.PjResult;
import com.selvobex.wmso.util.network.ServerApi;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 勾选已有患病页
 */

public class SelectsActivity extends AbstractActivity implements View.OnClickListener {

    private RecyclerView selectsRv;
    private SelectsAdapter adapter;
    private CompositeDisposable compositeDisposable;

    @Override
    protected void initView() {
        selectsRv = findViewById(R.id.rv_selects);
        adapter = new SelectsAdapter();
        selectsRv.setLayoutManager(new LinearLayoutManager(this));
        selectsRv.setAdapter(adapter);
        findViewById(R.id.btn_commit).setOnClickListener(this);
        findViewById(R.id.iv_back).setOnClickListener(this);
    }

    @Override
    protected void initData() {
        // The anonymous TypeToken subclass keeps the nested generic type
        // PjResult<PjList<SelectBean>> so that the response can be parsed into it.
        Type type = new TypeToken<PjResult<PjList<SelectBean>>>() {
        }.getType();
        Disposable disposable = ServerApi.<PjResult<PjList<SelectBean>>>getDataByPost(type, NetWorkApi.getHttpUrl(
                "/wmsoWeb/recipesFood/api/WmDiseases/getList"), new JSONObject())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(response -> {
                    // A null records field is treated as a failure, and the server's message is
                    // shown.
                    if (null != response.getRecords()) {
                        List<SelectBean> selectBeans = response.getRecords().getAaData();
                        // The sentinel entry is appended after the server items, so it is the last
                        // element; getSelectsList relies on that position.
                        SelectBean lastBean = new SelectBean();
                        lastBean.setName("以上都没有");
                        selectBeans.add(lastBean);
                        adapter.updateData(selectBeans);
                    } else {
                        Toast.makeText(this, response.getmessage(), Toast.LENGTH_SHORT).show();
                    }
                }, throwable -> {
                    Toast.makeText(this, throwable.getMessage(), Toast.LENGTH_SHORT).show();
                });
        // Added to the composite so that onDestroy cancels a pending load.
        compositeDisposable.add(disposable);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_selects);
        // Must be created before initData runs, because initData adds the request subscription to
        // it.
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
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_commit:
                Intent intent = new Intent(this, SuggestRecipesActivity.class);
                // Passes the selection list as an extra; an empty list is sent when the sentinel
                // is ticked or nothing is selected.
                intent.putExtra("selects", getSelectsList());
                startActivity(intent);
                finish();
                break;
            case R.id.iv_back:
                finish();
                break;
            default:
                break;
        }
    }

    /**
     * Returns the items with status 1. If the trailing "以上都没有" item is selected, or the list has
     * not loaded, the result is empty whatever else is ticked.
     */
    private ArrayList<SelectBean> getSelectsList() {
        ArrayList<SelectBean> selects = new ArrayList<>();
        List<SelectBean> selectBeans = adapter.getData();
        if (selectBeans == null || selectBeans.get(selectBeans.size() - 1).getStatus() == 1) { // 如果选中的是“以上都没有”
            return selects;
        }
        for (SelectBean selectBean : selectBeans) {
            if (selectBean.getStatus() == 1) {
                selects.add(selectBean);
            }
        }
        return selects;
    }

}
