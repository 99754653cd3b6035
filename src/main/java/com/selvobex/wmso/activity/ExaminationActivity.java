/*
 * Lists the user's physical exam records and lets the user add, open or delete them. The list is
 * fetched again in every onResume, so records added in AddExaminationActivity appear when the user
 * comes back. A manage toggle sets every record's status to 1 or 0 and swaps the manage icon and
 * text. Delete requests from the adapter only go through for records with status 1. Requests are
 * collected in compositeDisposable and disposed with the activity.
 */
package com.selvobex.wmso.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.reflect.TypeToken;
import com.selvobex.wmso.AbstractActivity;
import com.selvobex.wmso.R;
import com.selvobex.wmso.adapter.ExamAdapter;
import com.selvobex.wmso.bean.ExamRecord;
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

public class ExaminationActivity extends AbstractActivity implements View.OnClickListener{
    private ExamAdapter adapter;
    private CompositeDisposable compositeDisposable;
    private ImageView manageIV;
    private TextView manageTV;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_examination);
        // Created before any request can start; initData first runs in onResume, which follows
        // onCreate.
        compositeDisposable = new CompositeDisposable();
        initView();
    }

    @Override
    protected void onDestroy() {
        compositeDisposable.dispose();
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        // Reloading here rather than in onCreate refreshes the list each time the user returns
        // from the add screen.
        initData();
        super.onResume();
    }

    @Override
    protected void initView() {
        findViewById(R.id.tv_btn_add_examination).setOnClickListener(this);
        findViewById(R.id.iv_back).setOnClickListener(this);
        manageTV = (TextView) findViewById(R.id.tv_manage);
        manageTV.setOnClickListener(this);
        manageIV = (ImageView) findViewById(R.id.iv_manage);
        manageIV.setOnClickListener(this);
        RecyclerView recyclerView1 = (RecyclerView)findViewById(R.id.rv_id1);
        recyclerView1.setLayoutManager(new LinearLayoutManager(this));
        adapter = new ExamAdapter(this);
        adapter.setOnItemClickListener(new RecyclerViewListener() {
            @Override
            public void onHeadClick() {

            }

            @Override
            public void onFootClick() {

            }

            @Override
            public void onItemClick(int position) {
                ExamRecord examRecord = adapter.getData().get(position);
                Intent intent = new Intent(ExaminationActivity.this,AddExaminationActivity.class);
                // The tapped record travels under "examRecord". The add button opens the same
                // screen without this extra.
                intent.putExtra("examRecord",examRecord);
                startActivity(intent);
            }

            @Override
            public void onItemDelete(int position) {
                List<ExamRecord> examRecordList = adapter.getData();
                // Status 1 marks manage mode and is set for all records by the manage icon.
                // Outside that mode, delete requests are ignored.
                if(examRecordList.get(position).getStatus()==1){
                    deleteExamRecord(examRecordList.get(position));
                }
            }
        });
        recyclerView1.setAdapter(adapter);
    }

    private void deleteExamRecord(ExamRecord examRecord) {
        // The body is the id array as text, e.g. id 42 becomes "[42]".
        long[] ids = {examRecord.getId()};
        Disposable disposable = ServerApi.<PjResult>getDataByPost(PjResult.class,NetWorkApi.getHttpUrl("/wmsoWeb/physicalExam/api/WmMyPhysicalExam/deleteMyPhysicalExam"),Arrays.toString(ids))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(response -> {
                    if (response.getCode().equals(AppCodeEnum.SUCCESS.getCode())) {
                        Toast.makeText(this, "删除成功", Toast.LENGTH_SHORT).show();
                        List<ExamRecord> examRecords = adapter.getData();
                        // The record is removed locally only after the server confirms the delete.
                        // The adapter is then refreshed with the same list.
                        examRecords.remove(examRecord);
                        adapter.updateData(examRecords);
                    } else {
                        Toast.makeText(this, response.getmessage(), Toast.LENGTH_SHORT).show();
                    }
                }, throwable -> {
                    Toast.makeText(this, throwable.getMessage(), Toast.LENGTH_SHORT).show();
                });
        compositeDisposable.add(disposable);
    }

    @Override
    protected void initData() {
        loadExaminations();
    }

    @Override
    public void onClick(View v) {
        List<ExamRecord> examRecordList = adapter.getData();
        switch (v.getId()){
            case R.id.tv_btn_add_examination:
                // Switches the header back to the manage icon before leaving for the add screen.
                manageIV.setVisibility(View.VISIBLE);
                manageTV.setVisibility(View.INVISIBLE);
                startActivity(new Intent(this,AddExaminationActivity.class));
                break;
            case R.id.iv_back:
                finish();
                break;
            case R.id.iv_manage:
                // Entering manage mode gives every record status 1, so delete requests from the
                // adapter are accepted.
                if(examRecordList!=null) {
                    manageIV.setVisibility(View.INVISIBLE);
                    manageTV.setVisibility(View.VISIBLE);
                    //表示点击管理
                    for (int i = 0; i < examRecordList.size(); i++) {
                        examRecordList.get(i).setStatus(1);
                    }
                    adapter.updateData(examRecordList);
                }
                break;
            case R.id.tv_manage:
                // Leaving manage mode resets every record to status 0, which blocks deletion
                // again.
                if(examRecordList!=null) {
                    manageIV.setVisibility(View.VISIBLE);
                    manageTV.setVisibility(View.INVISIBLE);
                    //表示退出管理
                    for (int i = 0; i < examRecordList.size(); i++) {
                        examRecordList.get(i).setStatus(0);
                    }
                    adapter.updateData(examRecordList);
                }
                break;
        }
    }

    private void loadExaminations() {
        JSONObject jsonObject = new JSONObject();
        try {
            // Only the first page of 10 records is requested; no other page is requested in this
            // class.
            jsonObject.put("paging", true);
            jsonObject.put("pageNum", 1);
            jsonObject.put("pageSize", 10);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Type type = new TypeToken<PjResult<PjList<ExamRecord>>>() {
        }.getType();
        Disposable disposable = ServerApi.<PjResult<PjList<ExamRecord>>>getDataByPost(type, NetWorkApi.getHttpUrl("/wmsoWeb/physicalExam/api/WmMyPhysicalExam/getList"), jsonObject)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(response -> {
                    // On success, the adapter's list is replaced with the records of the returned
                    // page.
                    if (response.getCode().equals(AppCodeEnum.SUCCESS.getCode())) {
                        adapter.updateData(response.getRecords().getAaData());
                    } else {
                        Toast.makeText(this, response.getmessage(), Toast.LENGTH_SHORT).show();
                    }
                }, throwable -> {
                    Toast.makeText(this, throwable.getMessage(), Toast.LENGTH_SHORT).show();
                });
        compositeDisposable.add(disposable);
    }
}
