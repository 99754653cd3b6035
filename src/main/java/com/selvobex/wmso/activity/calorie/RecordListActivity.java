/*
 * Lists food records grouped by meal for one record id. From here the user can open
 * AddFoodActivity for a meal or an extra meal, or delete single items in manage mode. The id comes
 * from the intent and is replaced by any non-zero result code from AddFoodActivity. Android
 * delivers onActivityResult before onResume, so the onResume that follows reloads with the new id
 * through initData and loadData. A deletion updates the adapter's list in place instead of
 * refetching. All requests are held in compositeDisposable and disposed in onDestroy.
 */
package com.selvobex.wmso.activity.calorie;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.mylhyl.superdialog.SuperDialog;
import com.selvobex.wmso.AbstractActivity;
import com.selvobex.wmso.R;
import com.selvobex.wmso.adapter.calorie.RecordListAdapter;
import com.selvobex.wmso.bean.RecordFood;
import com.selvobex.wmso.interfaces.GroupRecyclerViewListener;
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
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.json.JSONObject;

public class RecordListActivity extends AbstractActivity implements View.OnClickListener {
    /**
     * Record id; it stays 0 until the intent or a result supplies one, and nothing is loaded while
     * it is 0.
     */
    private int id;
    private CompositeDisposable compositeDisposable;
    private RecordListAdapter adapter;
    private RecyclerView recordRv;
    /**
     * True while manage mode is on. It flips only on taps of manageTV that find a list in the
     * adapter.
     */
    private boolean manage;
    private TextView manageTV;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_record_list);
        compositeDisposable = new CompositeDisposable();
        // Read before the first onResume, which needs the id to decide whether to load.
        id = getIntent().getIntExtra("id",0);
        initView();
    }

    @Override
    protected void onResume() {
        // Reloads on every resume, so records added on screens opened from here appear on return.
        initData();
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        // Cancels pending load and delete requests so their callbacks never reach the destroyed
        // screen.
        compositeDisposable.dispose();
        super.onDestroy();
    }

    /**
     * Maps the three choices by position to the breakfast, lunch and dinner extra-meal titles.
     * Each one starts AddFoodActivity with the current id under request code 101. Touching outside
     * does not cancel the dialog, and the negative button has no listener.
     */
    private void showAddFoodTimeSelect() {

            List<String> list= new ArrayList<>();
            list.add("早餐");
            list.add("午餐");
            list.add("晚餐");

            new SuperDialog.Builder(this)
                    .setCanceledOnTouchOutside(false)
                    .setItems(list, position -> {
                        switch (position) {
                            case 0:
                                Intent intent1 = new Intent(this,AddFoodActivity.class);
                                intent1.putExtra("title","早餐加餐");
                                intent1.putExtra("id",id);
                                startActivityForResult(intent1,101);
                                break;
                            case 1:
                                Intent intent2 = new Intent(this,AddFoodActivity.class);
                                intent2.putExtra("title","午餐加餐");
                                intent2.putExtra("id",id);
                                startActivityForResult(intent2,101);
                                break;
                            case 2:
                                Intent intent3 = new Intent(this,AddFoodActivity.class);
                                intent3.putExtra("title","晚餐加餐");
                                intent3.putExtra("id",id);
                                startActivityForResult(intent3,101);
                                break;
                            default:
                                break;
                        }
                    })
                    .setNegativeButton("取消", null)//设置取消按钮
                    .build();
        }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_add_food:
                showAddFoodTimeSelect();
                break;
            case R.id.tv_manage:
                //管理
                List<RecordFood> recordFoods = adapter.getData();
                if(recordFoods != null){
                    if(manage){
                        manageTV.setText("管理");
                        for(int i=0;i<recordFoods.size();i++){
                            for(int j=0;j<recordFoods.get(i).getFoodRecordList().size();j++){
                                recordFoods.get(i).getFoodRecordList().get(j).setStatus(0);
                            }
                        }
                        adapter.upData(recordFoods);

                    }else{
                        manageTV.setText("完成");
                        for(int i=0;i<recordFoods.size();i++){
                            for(int j=0;j<recordFoods.get(i).getFoodRecordList().size();j++){
                                recordFoods.get(i).getFoodRecordList().get(j).setStatus(1);
                            }
                        }
                        adapter.upData(recordFoods);
                    }
                    manage = !manage;
                }
                break;
            // The three meal buttons open AddFoodActivity with record titles instead of extra-meal
            // ones, also under request code 101.
            case R.id.tv_morning_food:
                Intent intent1 = new Intent(this,AddFoodActivity.class);
                intent1.putExtra("title","早餐记录");
                intent1.putExtra("id",id);
                startActivityForResult(intent1,101);
                break;
            case R.id.tv_noon_food:

                Intent intent2 = new Intent(this,AddFoodActivity.class);
                intent2.putExtra("title","午餐记录");
                intent2.putExtra("id",id);
                startActivityForResult(intent2,101);
                break;
            case R.id.tv_night_food:
                Intent intent3 = new Intent(this,AddFoodActivity.class);
                intent3.putExtra("title","晚餐记录");
                intent3.putExtra("id",id);
                startActivityForResult(intent3,101);
                break;

        }

    }

    @Override
    protected void initView() {
        recordRv = findViewById(R.id.rv_add_record_list);
        recordRv.setLayoutManager(new LinearLayoutManager(this));
        adapter = new RecordListAdapter(this);
        // Only deletion is handled; item, header and footer clicks do nothing here.
        adapter.setRecyclerViewListener(new GroupRecyclerViewListener() {
            @Override
            public void onItemClick(int groupPosition, int itemPosition) {

            }

            @Override
            public void onItemDelete(int groupPosition, int itemPosition) {
                // Looks up the item in the adapter's current data at the tapped group and item
                // positions. That same object is the one deleteRecord later removes from the local
                // lists.
                RecordFood.FoodRecordListBean foodRecordListBean = adapter.getData().get(groupPosition).getFoodRecordList().get(itemPosition);
                deleteRecord(foodRecordListBean);
            }

            @Override
            public void onFootClick() {

            }

            @Override
            public void onHeadClick() {

            }
        });
        recordRv.setAdapter(adapter);
        manageTV = findViewById(R.id.tv_manage);
        findViewById(R.id.iv_back).setOnClickListener(this);
        findViewById(R.id.tv_morning_food).setOnClickListener(this);
        findViewById(R.id.tv_noon_food).setOnClickListener(this);
        findViewById(R.id.tv_night_food).setOnClickListener(this);
        findViewById(R.id.tv_add_food).setOnClickListener(this);
        manageTV.setOnClickListener(this);

    }

    @Override
    protected void initData() {
        // No request is sent without a positive id.
        if(id > 0)
            loadData(id);
    }

    /**
     * Sends the id and, whenever the response has a records part, replaces the adapter's data with
     * its list. A null records part shows 当前记录为空 instead.
     */
    private void loadData(int id){

        HashMap<String, Integer> params = new HashMap<>();
        params.put("id",id);
        Type type = new TypeToken<PjResult<PjList<RecordFood>>>(){}.getType();
        Disposable disposable = ServerApi.<PjResult<PjList<RecordFood>>>getDataByPost(type, NetWorkApi.getHttpUrl("/wmsoWeb/sports/api/WmMySport/getRecordList"),new JSONObject(params))
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(response -> {
            if(response.getRecords() != null){
                List<RecordFood> data = response.getRecords().getAaData();
                adapter.upData(data);
            }else{
                Toast.makeText(this, "当前记录为空", Toast.LENGTH_SHORT).show();
            }
                }, throwable -> Toast.makeText(this, throwable.getMessage(), Toast.LENGTH_SHORT).show());
        compositeDisposable.add(disposable);

    }

    /**
     * Sends the record id with a one-element ids list holding the item's id, for example id 12 and
     * ids [34]. On success the item is removed from the local groups. On failure the server
     * message or the error message is shown.
     */
    private void deleteRecord(RecordFood.FoodRecordListBean foodRecordListBean){

        List<Integer> ids = new ArrayList<>();
        ids.add(foodRecordListBean.getId());
        DeleteRequest deleteRequest = new DeleteRequest();
        deleteRequest.setId(id);
        deleteRequest.setIds(ids);

        Disposable disposable = ServerApi.<PjResult>getDataByPost(PjResult.class, NetWorkApi.getHttpUrl("/wmsoWeb/food/api/WmFoodRecord/deleteFoodRecord"),new Gson().toJson(deleteRequest))
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(response -> {
          if(response.getCode().equals(AppCodeEnum.SUCCESS.getCode())){
              List<RecordFood> recordFoods = adapter.getData();
              // Removes the deleted food locally instead of reloading, then drops any meal group
              // left with no items. It is found by itself, not by the positions tapped, since a
              // delete answered in between may have moved it.
              for (RecordFood recordFood : recordFoods) {
                  recordFood.getFoodRecordList().remove(foodRecordListBean);
              }
              recordFoods = removeEmptyRecordType(recordFoods);
              adapter.upData(recordFoods);
              Toast.makeText(this, "删除成功", Toast.LENGTH_SHORT).show();
          }else{
              Toast.makeText(this, response.getmessage(), Toast.LENGTH_SHORT).show();
          }
        }, throwable -> Toast.makeText(this, throwable.getMessage(), Toast.LENGTH_SHORT).show());
        compositeDisposable.add(disposable);

    }
    /**
     * Request body for deleteRecord; Gson writes its two field names as the JSON keys.
     */
    class DeleteRequest{
        private int id;
        private List<Integer> ids;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public List<Integer> getIds() {
            return ids;
        }

        public void setIds(List<Integer> ids) {
            this.ids = ids;
        }
    }

    /**
     * Runs before onResume, so the reload there uses the updated id. A result of 0, which is also
     * the code of a cancelled screen, keeps the old id.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // a non-zero result code carries the record id
        if(resultCode != 0){
            id = resultCode;
        }

    }

    /**
     * Removes, in place, every group whose item list is null or empty, and returns the same list.
     * Removing through the iterator avoids the ConcurrentModificationException that a for-each
     * removal would raise. For example, groups holding 2 items, 0 items and a null list leave only
     * the first.
     */
    private List<RecordFood> removeEmptyRecordType(List<RecordFood> list){
        Iterator<RecordFood> iterator = list.iterator();
        while (iterator.hasNext()){
            RecordFood recordFood = iterator.next();
            if(recordFood.getFoodRecordList() == null || recordFood.getFoodRecordList().size() == 0){
                iterator.remove();
            }
        }
        return list;
    }
}
