/*
 * Shows a suggested recipe for the items picked on the previous screen. onCreate creates the
 * disposable container and inflates the layout, then calls initView to bind views and click
 * handlers and initData to post the picked ids. The first recipe that comes back fills the
 * description and content labels on the main thread. The request is held in compositeDisposable,
 * which onDestroy disposes, and the reselect button goes back to SelectsActivity.
 */
package com.selvobex.wmso.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.reflect.TypeToken;
import com.selvobex.wmso.AbstractActivity;
import com.selvobex.wmso.R;
import com.selvobex.wmso.bean.RecipesBean;
import com.selvobex.wmso.bean.SelectBean;
import com.selvobex.wmso.util.network.NetWorkApi;
import com.selvobex.wmso.util.network.PjListResult;
import com.selvobex.wmso.util.network.ServerApi;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Arrays;

public class SuggestRecipesActivity extends AbstractActivity implements View.OnClickListener {

    private ImageView image1;
    private ImageView image2;
    private ImageView image3;
    private ImageView image4;
    /**
     * Holds the recipe request so onDestroy can cancel it if the screen closes before the reply
     * arrives.
     */
    private CompositeDisposable compositeDisposable;
    private TextView recipesContentTv;
    private TextView recipesDescTv;

    @Override
    protected void initView() {
        recipesContentTv = (TextView) findViewById(R.id.tv_recipes_content);
        recipesDescTv = (TextView) findViewById(R.id.tv_recipes_desc);

        image1 = (ImageView) findViewById(R.id.iv_id2);
        image2 = (ImageView) findViewById(R.id.iv_id3);
        image3 = (ImageView) findViewById(R.id.iv_id4);
        image4 = (ImageView) findViewById(R.id.iv_id5);

        findViewById(R.id.iv_back).setOnClickListener(this);
        findViewById(R.id.tv_btn_reselect).setOnClickListener(this);
    }

    @Override
    protected void initData() {
        // Reads the selection list passed under "selects" and turns it into an array of the items'
        // ids.
        @SuppressWarnings("unchecked")
        ArrayList<SelectBean> selectBeans = (ArrayList<SelectBean>) getIntent().getSerializableExtra("selects");
        int[] ids;
        // An empty selection gives an empty id array, which Arrays.toString sends as "[]".
        if (selectBeans.size() == 0) {
            ids = new int[0];
        } else {
            ids = new int[selectBeans.size()];
            for (int i = 0; i < selectBeans.size(); i++) {
                ids[i] = selectBeans.get(i).getId();
            }
        }
        // The anonymous TypeToken subclass keeps the generic type PjListResult<RecipesBean> at
        // runtime so the reply can be parsed into it.
        Type type = new TypeToken<PjListResult<RecipesBean>>() {
        }.getType();
        // The request body is the id array printed by Arrays.toString, so ids 3 and 7 are sent as
        // "[3, 7]"; the call runs on the io scheduler and its result is handled on the main
        // thread, where views may be touched.
        Disposable disposable = ServerApi
                .<PjListResult<RecipesBean>>getDataByPost(type, NetWorkApi.getHttpUrl("/wmsoWeb/recipesFood/api/WmDiseases/getRecipes"), Arrays.toString(ids))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(response -> {
                    // A null record list means the server returned no recipes, so its message is
                    // shown instead.
                    if (response.getRecords() == null) {
                        Toast.makeText(this, response.getmessage(), Toast.LENGTH_SHORT).show();
                    } else {
                        // Only the first recipe is shown. Each label is set only when its field is
                        // non-null, so a missing field keeps the text from the layout.
                        RecipesBean recipesBean = response.getRecords().get(0);
                        if (recipesBean != null) {
                            if (recipesBean.getDescri() != null) {
                                recipesDescTv.setText(recipesBean.getDescri());
                            }
                            if (recipesBean.getRecipesName() != null) {
                                recipesContentTv.setText(recipesBean.getRecipesName());
                            }
                        }
                    }
                }, throwable -> {
                    Toast.makeText(this, throwable.getMessage(), Toast.LENGTH_SHORT).show();
                });
        compositeDisposable.add(disposable);
    }

    @Override
    protected void onDestroy() {
        compositeDisposable.dispose();
        super.onDestroy();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created before initData runs, because initData adds its request to this container.
        compositeDisposable = new CompositeDisposable();
        setContentView(R.layout.activity_suggest_recipes);
        initView();
        initData();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_btn_reselect:
                // Opens the selection screen again and finishes this one, so going back from there
                // does not return here.
                startActivity(new Intent(this, SelectsActivity.class));
                finish();
                break;
        }
    }
}
