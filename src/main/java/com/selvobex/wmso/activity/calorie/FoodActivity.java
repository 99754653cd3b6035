/*
 * Shows food kinds in one list and the foods of the selected kind in another. Both lists are
 * fetched from the server with RxJava. Each time the screen resumes, loadKinds replaces the menu
 * and loads the first kind's foods through loadFood. Tapping a menu row calls loadFood for that
 * kind and moves the selection to it. Every request is collected in compositeDisposable, which
 * onDestroy disposes so no response reaches the views afterwards.
 */
package com.selvobex.wmso.activity.calorie;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Toast;

import com.google.gson.reflect.TypeToken;
import com.selvobex.wmso.AbstractActivity;
import com.selvobex.wmso.R;
import com.selvobex.wmso.adapter.food.FoodListAdapter;
import com.selvobex.wmso.adapter.food.MenuAdapter;
import com.selvobex.wmso.bean.Food;
import com.selvobex.wmso.bean.FoodsKind;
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
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class FoodActivity extends AbstractActivity implements View.OnClickListener {

    private MenuAdapter menuAdapter;
    private FoodListAdapter foolListAdapter;
    /**
     * Created in onCreate, before the first loadKinds call, which comes from onResume.
     */
    private CompositeDisposable compositeDisposable;

    /**
     * Left empty because all view setup is done in onCreate.
     */
    @Override
    protected void initView() {

    }

    @Override
    protected void initData() {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_food);

        compositeDisposable = new CompositeDisposable();
        RecyclerView menuRv = findViewById(R.id.rv_food_menu);
        RecyclerView foodListRv = findViewById(R.id.rv_food_list);
        menuRv.setLayoutManager(new LinearLayoutManager(this));
        foodListRv.setLayoutManager(new LinearLayoutManager(this));

        findViewById(R.id.iv_back).setOnClickListener(this);

        menuAdapter = new MenuAdapter();
        foolListAdapter = new FoodListAdapter(this);
        menuRv.setAdapter(menuAdapter);
        foodListRv.setAdapter(foolListAdapter);

        // Gives the menu an empty list to show until the first response arrives.
        menuAdapter.upData(new ArrayList<>());

        // Fetches the tapped kind's foods, then rewrites the selected flag on every kind so only
        // the tapped position holds 1. For example, tapping the third of four rows leaves flags
        // 0,0,1,0. The list is then handed back to the adapter.
        menuAdapter.setOnItemClickListener((kindId,positon) -> {
            loadFood(kindId);
            List<FoodsKind> data = menuAdapter.getData();
            for(int i = 0;i < data.size();i++){
                if(i == positon){
                    data.get(i).setSelected(1);
                }else{
                    data.get(i).setSelected(0);
                }
            }
            menuAdapter.upData(data);
        });
    }

    /**
     * Runs on every resume, not just the first, so returning to this screen refetches the kinds
     * and shows the first kind's foods again.
     */
    @Override
    protected void onResume() {
        super.onResume();
        loadKinds();
    }

    /**
     * Asks for the first page of up to 100 kinds. A success with at least one kind replaces the
     * menu and loads the first kind's foods. A success with no kinds leaves both lists unchanged.
     */
    private void loadKinds(){

        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("pageNum",1);
            jsonObject.put("pageSize",100);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // The TypeToken captures the nested generic type, which a class literal cannot express, so
        // getDataByPost can build the full response type.
        Type type = new TypeToken<PjResult<PjList<FoodsKind>>>(){}.getType();
        // The request runs on the IO scheduler and the callbacks run on the main thread, because
        // they update adapters and show toasts.
        Disposable disposable = ServerApi.<PjResult<PjList<FoodsKind>>>getDataByPost(type, NetWorkApi.getHttpUrl("/wmsoWeb/food/api/WmFoodCate/getList"),jsonObject.toString())
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(response -> {

                    if(response.getCode().equals(AppCodeEnum.SUCCESS.getCode())){
                        if(response.getRecords().getAaData() != null && response.getRecords().getAaData().size() > 0){
                            menuAdapter.upData(response.getRecords().getAaData());
                            loadFood(""+response.getRecords().getAaData().get(0).getId());
                        }
                    }else{
                        Toast.makeText(this, response.getmessage(), Toast.LENGTH_SHORT).show();
                    }

                }, throwable -> Toast.makeText(this, throwable.getMessage(), Toast.LENGTH_SHORT).show());
        compositeDisposable.add(disposable);
    }

    /**
     * Loads the first page of up to 100 foods of one kind, sent as cateId. On success the returned
     * records go to the list adapter as they are. Otherwise the server message or the error
     * message is shown.
     */
    private void loadFood(String cateId){
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("pageNum",1);
            jsonObject.put("pageSize",100);
            jsonObject.put("cateId",cateId);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        Type type = new TypeToken<PjResult<PjList<Food>>>(){}.getType();
        Disposable disposable = ServerApi.<PjResult<PjList<Food>>>getDataByPost(type, NetWorkApi.getHttpUrl("/wmsoWeb/food/api/WmFood/getList"),jsonObject.toString())
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(response -> {
                    if(response.getCode().equals(AppCodeEnum.SUCCESS.getCode())){
                        foolListAdapter.update(response.getRecords().getAaData());
                    }else{
                        Toast.makeText(this, response.getmessage(), Toast.LENGTH_SHORT).show();
                    }

                }, throwable -> Toast.makeText(this, throwable.getMessage(), Toast.LENGTH_SHORT).show());
        compositeDisposable.add(disposable);
    }

    @Override
    public void onClick(View view) {
        finish();
    }

    @Override
    protected void onDestroy() {
        // Disposing before super cancels requests still in flight, so their callbacks never touch
        // a destroyed screen.
        compositeDisposable.dispose();
        super.onDestroy();
    }
}
