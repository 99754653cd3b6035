/*
 * Lists the accounts the signed-in user follows and opens the detail page of the one tapped.
 * onCreate sets up the disposable container before initView and initData run. initView attaches
 * the adapter and its click handling to the RecyclerView. initData posts an empty JSON body to the
 * follow-list endpoint and hands the parsed records to the adapter on the main thread. The
 * subscription is held in compositeDisposable, which onDestroy disposes so a late reply cannot
 * touch this screen.
 */
package com.selvobex.wmso.activity.mine;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Toast;

import com.google.gson.reflect.TypeToken;
import com.selvobex.wmso.AbstractActivity;
import com.selvobex.wmso.R;
import com.selvobex.wmso.activity.UserDetailActivity;
import com.selvobex.wmso.adapter.mine.FollowAdapter;
import com.selvobex.wmso.bean.mine.Follow;
import com.selvobex.wmso.interfaces.RecyclerViewListener;
import com.selvobex.wmso.util.network.NetWorkApi;
import com.selvobex.wmso.util.network.PjListResult;
import com.selvobex.wmso.util.network.ServerApi;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.lang.reflect.Type;

import org.json.JSONObject;

/**
 * 我的关注
 */
public class FollowsActivity extends AbstractActivity implements View.OnClickListener {

    /**
     * Owns the Follow rows shown in the list; clicks look entries up in it by adapter position.
     */
    private FollowAdapter adapter;
    private CompositeDisposable compositeDisposable;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created ahead of initData, which adds the request subscription to it.
        compositeDisposable = new CompositeDisposable();
        setContentView(R.layout.activity_follows);
        initView();
        initData();
    }

    @Override
    protected void onDestroy() {
        // Disposing first stops any in-flight request, so neither callback runs against a
        // destroyed activity.
        compositeDisposable.dispose();
        super.onDestroy();
    }

    @Override
    protected void initView() {
        findViewById(R.id.iv_back).setOnClickListener(this);
        RecyclerView followsRv = (RecyclerView) findViewById(R.id.rv_follows);
        followsRv.setLayoutManager(new LinearLayoutManager(this));
        adapter = new FollowAdapter(this);
        adapter.setOnItemClickListener(new RecyclerViewListener() {
            @Override
            public void onHeadClick() {

            }

            @Override
            public void onFootClick() {

            }

            @Override
            public void onItemDelete(int position) {

            }

            @Override
            public void onItemClick(int position) {
                // The position refers to the adapter's current data, so this is the followed
                // account that was tapped.
                Follow follow = adapter.getData().get(position);
                Intent intent = new Intent(FollowsActivity.this  , UserDetailActivity.class);
                // The followed user's id travels to UserDetailActivity under the "uid" extra.
                intent.putExtra("uid" , follow.getUid());
                startActivity(intent);
            }
        });
        followsRv.setAdapter(adapter);
    }

    @Override
    protected void initData() {
        // The TypeToken subclass preserves PjListResult<Follow> as a runtime Type, so the response
        // parser can build Follow objects.
        Type type = new TypeToken<PjListResult<Follow>>() {
        }.getType();
        // The network work is done on an io thread, and both callbacks are delivered on the main
        // thread where views and Toasts may be used.
        Disposable disposable = ServerApi.<PjListResult<Follow>>getDataByPost(type,
                NetWorkApi.getHttpUrl("/wmsoWeb/register/api/AuthUser/getMyFollowList"),
                new JSONObject())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(response -> {
                    // A null records field triggers the empty-list toast, while an empty but
                    // non-null list quietly clears the adapter.
                    if (response.getRecords() != null) {
                        adapter.updateData(response.getRecords());
                    }else {
                        Toast.makeText(this, "您的关注列表为空", Toast.LENGTH_SHORT).show();
                    }
                }, throwable -> Toast.makeText(FollowsActivity.this, throwable.getMessage(), Toast.LENGTH_SHORT).show());
        // Adding it to the container lets onDestroy cancel this request.
        compositeDisposable.add(disposable);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
            default:
                break;
        }
    }
}
