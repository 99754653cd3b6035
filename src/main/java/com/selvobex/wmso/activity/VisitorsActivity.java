/*
 * Shows the visitor list in a RecyclerView and lets the user open, add or delete visitors. The
 * list is fetched from the server each time the screen resumes. The manage toggle sets every
 * visitor's status to 1 or 0, and the adapter's delete callback acts only on items with status 1,
 * posting that visitor's id to the delete endpoint. Requests run on the io scheduler and deliver
 * on the main thread. They are all held in one CompositeDisposable that onDestroy disposes, so no
 * callback runs after the screen is gone.
 */
package com.selvobex.wmso.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.reflect.TypeToken;
import com.selvobex.wmso.AbstractActivity;
import com.selvobex.wmso.R;
import com.selvobex.wmso.adapter.VisitorsAdapter;
import com.selvobex.wmso.bean.Visitor;
import com.selvobex.wmso.interfaces.RecyclerViewListener;
import com.selvobex.wmso.util.network.AppCodeEnum;
import com.selvobex.wmso.util.network.NetWorkApi;
import com.selvobex.wmso.util.network.PjList;
import com.selvobex.wmso.util.network.PjResult;
import com.selvobex.wmso.util.network.ServerApi;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.lang.reflect.Type;
import java.util.Arrays;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class VisitorsActivity extends AbstractActivity implements View.OnClickListener {

    private TextView manageTV;
    /**
     * Records which state the manage toggle is in: false means statuses were last reset to 0. It
     * flips only in onClick, and only when the adapter has data.
     */
    private boolean manage = false;

    /**
     * Holds every subscription made by deleteVisitor and loadData. It is created in onCreate,
     * before any onResume can call loadData.
     */
    private CompositeDisposable compositeDisposable;
    private VisitorsAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        compositeDisposable = new CompositeDisposable();
        setContentView(R.layout.activity_visitors);
        initView();
    }

    @Override
    protected void initView() {
        manageTV = findViewById(R.id.tv_manage);
        manageTV.setOnClickListener(this);
        findViewById(R.id.iv_back).setOnClickListener(this);

        RecyclerView rv = findViewById(R.id.rv_visitors);
        LinearLayoutManager llm = new LinearLayoutManager(this);
        rv.setLayoutManager(llm);
        View addView = findViewById(R.id.rl_add_visitor);
        // Opens the add screen; the new visitor shows on return because onResume reloads the list.
        addView.setOnClickListener(v -> {
            startActivity(new Intent(this, AddVisitorlActivity.class));
        });
        adapter = new VisitorsAdapter();
        adapter.setOnItemClickListener(new RecyclerViewListener() {
            @Override
            public void onItemClick(int position) {
                // position indexes adapter.getData(), so it relies on the adapter's list matching
                // the rows on screen.
                Visitor v = adapter.getData().get(position);
                Intent intent = new Intent(VisitorsActivity.this,
                        VisitorDetailActivity.class);
                Bundle bundle = new Bundle();
                bundle.putSerializable("visitor", v);
                intent.putExtras(bundle);
                startActivity(intent);
            }

            @Override
            public void onItemDelete(int position) {
                List<Visitor> data = adapter.getData();
                // Deletion goes ahead only for items the manage toggle set to status 1; in any
                // other state the callback does nothing.
                if (data.get(position).getStatus() == 1) {
                    try {
                        deleteVisitor(data.get(position));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFootClick() {

            }

            @Override
            public void onHeadClick() {

            }
        });
        rv.setAdapter(adapter);
    }

    @Override
    protected void initData() {

    }

    private void deleteVisitor(Visitor visitor) throws JSONException {
        // The request body is the id array rendered by Arrays.toString, e.g. id 42 is sent as
        // "[42]".
        long[] ids = new long[] { visitor.getId() };
        Disposable subscribe = ServerApi.<PjResult>getDataByPost(PjResult.class,
                NetWorkApi.getHttpUrl("/wmsoWeb/visitor/api/WmVisitor/delete"),
                Arrays.toString(ids))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(result -> {
                    // Success means the result code equals AppCodeEnum.SUCCESS's code; any other
                    // code shows the server's message and leaves the list unchanged.
                    if (result.getCode().equals(AppCodeEnum.SUCCESS.getCode())) {
                        List<Visitor> data = adapter.getData();
                        // List.remove(Object) matches by equals against the instance captured when
                        // the delete was requested. The same list is then handed back to the
                        // adapter so it redraws.
                        data.remove(visitor);
                        adapter.updateData(data);
                    } else {
                        Toast.makeText(this, result.getmessage(), Toast.LENGTH_SHORT).show();
                    }
                }, error -> Toast.makeText(this, error.getMessage(), Toast.LENGTH_SHORT).show());
        // Adding to the composite lets onDestroy cancel a delete that is still pending.
        compositeDisposable.add(subscribe);

    }

    private void loadData() {
        // The TypeToken keeps the nested generic type, so ServerApi can parse into
        // PjResult<PjList<Visitor>>, which a plain Class object cannot express.
        Type type = new TypeToken<PjResult<PjList<Visitor>>>() {}.getType();
        // An empty JSON object is posted, so the request carries no filter or paging values.
        Disposable subscribe = ServerApi.<PjResult<PjList<Visitor>>>getDataByPost(type,
                        NetWorkApi.getHttpUrl("/wmsoWeb/visitor/api/WmVisitor/getList"),
                        new JSONObject())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(response -> {
                    // A null records field counts as failure and shows the server message; the
                    // adapter keeps what it showed before.
                    if (response.getRecords() != null) {
                        adapter.updateData(response.getRecords().getAaData());
                    } else {
                        Toast.makeText(this, response.getmessage(), Toast.LENGTH_SHORT).show();
                    }
                }, error -> Toast.makeText(this, error.getMessage(), Toast.LENGTH_SHORT).show());
        compositeDisposable.add(subscribe);
    }

    @Override
    protected void onResume() {
        // Loading on every resume also refreshes after returning from the add or detail screens,
        // and each call adds one more subscription to the composite.
        loadData();
        super.onResume();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_manage:
                List<Visitor> data = adapter.getData();
                // With no data the toggle does nothing, so the label and the manage flag stay as
                // they were.
                if (data != null) {
                    if (manage) {
                        manageTV.setText("管理");
                        // Resetting every status to 0 leaves manage mode, so onItemDelete ignores
                        // delete taps again.
                        for (int i = 0; i < data.size(); i++) {
                            data.get(i).setStatus(0);
                        }
                        adapter.updateData(data);
                    } else {
                        manageTV.setText("完成");
                        // Setting status 1 on every visitor makes each of them eligible for
                        // onItemDelete.
                        for (int i = 0; i < data.size(); i++) {
                            data.get(i).setStatus(1);
                        }
                        adapter.updateData(data);
                    }
                    manage = !manage;
                }
                break;
        }
    }

    @Override
    protected void onDestroy() {
        // Disposing cancels pending requests, so their callbacks never touch the adapter or show
        // toasts after the activity is gone.
        compositeDisposable.dispose();
        super.onDestroy();
    }
}
