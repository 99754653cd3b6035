/*
 * Searches foods by name as the user types and lists the matches. Tapping a match opens
 * FoodCountsActivity for a result, passing the food, a type code and an id taken from the
 * launching intent. initData derives the type code from the intent's title; it runs after initView
 * because it writes to the toolbar title view. Each text change posts a new search with its own
 * loading dialog, and subscriptions are disposed in onDestroy. The result code from the counts
 * screen is copied to this activity's result so the caller sees it.
 */
package com.selvobex.wmso.activity.calorie;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.reflect.TypeToken;
import com.selvobex.wmso.AbstractActivity;
import com.selvobex.wmso.R;
import com.selvobex.wmso.adapter.food.RecordAddFoodAdapter;
import com.selvobex.wmso.bean.Food;
import com.selvobex.wmso.interfaces.RecyclerViewListener;
import com.selvobex.wmso.util.network.NetWorkApi;
import com.selvobex.wmso.util.network.PjList;
import com.selvobex.wmso.util.network.PjResult;
import com.selvobex.wmso.util.network.ServerApi;
import com.xiasuhuei321.loadingdialog.view.LoadingDialog;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.lang.reflect.Type;

import org.json.JSONException;
import org.json.JSONObject;

public class AddFoodActivity extends AbstractActivity {
    private EditText editText;
    private RecyclerView foodRV;
    private RecordAddFoodAdapter adapter;
    private TextView toolbarTitle;

    /**
     * Takes a value from 1 to 6 for the six known titles, or 0 for an unknown or missing title.
     */
    private int addType;
    /**
     * Taken from the launching intent (0 when absent) and only forwarded to FoodCountsActivity.
     */
    private int id;
    private CompositeDisposable compositeDisposable;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_food);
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
    protected void initView() {
        toolbarTitle = findViewById(R.id.tv_toolbar_title);
        editText = findViewById(R.id.et_calorie_query);
        foodRV = findViewById(R.id.rv_id1);
        foodRV.setLayoutManager(new LinearLayoutManager(this));
        adapter = new RecordAddFoodAdapter(this);
        adapter.setRecyclerViewListener(new RecyclerViewListener() {
            @Override
            public void onItemClick(int position) {
                Food food = adapter.getData().get(position);
                Intent intent = new Intent(AddFoodActivity.this, FoodCountsActivity.class);
                intent.putExtra("food", food);
                intent.putExtra("type", addType);
                intent.putExtra("id", id);
                // Request code 101 is sent, but onActivityResult forwards results without checking
                // it.
                startActivityForResult(intent, 101);
            }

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
        foodRV.setAdapter(adapter);
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Runs after every edit, including deletions and clearing the field, so each
                // change starts a separate request with the current text.
                searchFood(s.toString());
            }
        });
        findViewById(R.id.iv_back).setOnClickListener(v -> finish());
    }

    private void searchFood(String name) {
        JSONObject jsonObject = new JSONObject();
        try{
            // Asks only for the first page, with up to 100 matches.
            jsonObject.put("pageNum", 1);
            jsonObject.put("pageSize", 100);
            jsonObject.put("name", name);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Type type = new TypeToken<PjResult<PjList<Food>>>() {}.getType();
        // Each search has its own dialog, which its answer closes, so a search typed on before
        // the last one answers leaves none open.
        LoadingDialog dialog = new LoadingDialog(this);
        Disposable subscribe = ServerApi.<PjResult<PjList<Food>>>getDataByPost(type,
                        NetWorkApi.getHttpUrl("/wmsoWeb/food/api/WmFood/getList"),
                        jsonObject.toString())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(data -> {
                    // The dialog is closed on both success and error, so it never outlives its
                    // request.
                    dialog.close();
                    if (data.getRecords() != null) {
                        adapter.update(data.getRecords().getAaData());
                    } else {
                        Toast.makeText(this, data.getmessage(), Toast.LENGTH_SHORT).show();
                    }
                }, throwable -> {
                    dialog.close();
                    Toast.makeText(this, "error:" + throwable.getMessage(), Toast.LENGTH_SHORT).show();
                });
        compositeDisposable.add(subscribe);
        // 加载动画显示
        loadingDialog = dialog;
        // The subscriber delivers on the main thread, and this method is already running there, so
        // the callback cannot run before show; close therefore always comes after show.
        loadingDialog.setLoadingText("加载中...").show();
    }

    @Override
    protected void initData() {
        // With no title the method returns early, leaving addType and id at 0 and the toolbar text
        // unchanged.
        if (getIntent().getStringExtra("title") == null || getIntent().getStringExtra("title").length() == 0) {
            return;
        }
        id = getIntent().getIntExtra("id", 0);
        String title = getIntent().getStringExtra("title");
        toolbarTitle.setText(title);
        // The six known titles map to 1 through 6 in the order listed, and any other title gives
        // 0.
        switch (title) {
            case "早餐记录":
                addType = 1; break;
            case "午餐记录":
                addType = 2; break;
            case "晚餐记录":
                addType = 3; break;
            case "早餐加餐":
                addType = 4; break;
            case "午餐加餐":
                addType = 5; break;
            case "晚餐加餐":
                addType = 6; break;
            default:
                addType = 0;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Copies the child's result code (e.g. RESULT_OK) as this activity's result, whatever the
        // request code. This activity stays open.
        setResult(resultCode);
    }
}
