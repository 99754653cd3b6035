/*
 * Shows a list of activities passed in by the caller as the "freeActives" serializable extra and
 * opens FreeActiveDetailActivity for the tapped item. onCreate sets the layout, then initView
 * wires the RecyclerView and adapter, then initData fills it; initData needs this order because it
 * uses the adapter.
 */
package com.selvobex.wmso.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Toast;

import com.selvobex.wmso.AbstractActivity;
import com.selvobex.wmso.R;
import com.selvobex.wmso.adapter.FreeActivesAdapter;
import com.selvobex.wmso.bean.ActiveBean;
import com.selvobex.wmso.interfaces.RecyclerViewListener;

import java.util.ArrayList;

public class FreeActiveActivity extends AbstractActivity implements View.OnClickListener {

    private RecyclerView freeActivesRv;
    private FreeActivesAdapter activesAdapter;

    @Override
    protected void initView() {
        findViewById(R.id.iv_back).setOnClickListener(this);
        freeActivesRv = (RecyclerView) findViewById(R.id.rv_free_actives);
        activesAdapter = new FreeActivesAdapter(this);
        freeActivesRv.setLayoutManager(new LinearLayoutManager(this));
        freeActivesRv.setAdapter(activesAdapter);

    }

    @Override
    protected void initData() {

        // Without the extra a toast is shown, the list stays empty and no item listener is set.
        if(getIntent().getSerializableExtra("freeActives") == null){
            Toast.makeText(this, "无数据, 请尝试重新进入页面", Toast.LENGTH_SHORT).show();
        }else{
            ArrayList<ActiveBean> freeActives = (ArrayList<ActiveBean>) getIntent().getSerializableExtra("freeActives");
            activesAdapter.setData(freeActives);

            activesAdapter.setRecycleViewListener(new RecyclerViewListener() {
                @Override
                public void onItemClick(int position) {
                    // The position indexes the adapter's current data; the chosen bean is passed
                    // on as the "freeActive" extra, which the detail screen reads back.
                    ActiveBean activeBean = activesAdapter.getData().get(position);
                    Intent intent = new Intent(FreeActiveActivity.this, FreeActiveDetailActivity.class);
                    intent.putExtra("freeActive", activeBean);
                    startActivity(intent);
                }

                // Only item clicks act; the delete, footer and header callbacks do nothing.
                @Override
                public void onItemDelete(int position) {

                }

                @Override
                public void onFootClick() {

                }

                @Override
                public void onHeadClick() {

                }
            });
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_free_active);

        initView();
        initData();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.iv_back :
                finish();
                break;
        }
    }
}
