/*
 * Shows a food passed in the starting intent, converts a gram amount into calories as it is typed,
 * and posts that amount as a food record. onCreate calls initView before initData, because
 * loadFoodValue writes into the views initView looks up. loadFoodValue also sets kkEveryGram,
 * which the text watcher reads on every edit. After a successful upload, the returned id goes back
 * to the caller as the result code and the screen closes.
 */
package com.selvobex.wmso.activity.calorie;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.reflect.TypeToken;
import com.selvobex.wmso.AbstractActivity;
import com.selvobex.wmso.R;
import com.selvobex.wmso.bean.Food;
import com.selvobex.wmso.bean.calorie.AddFood;
import com.selvobex.wmso.interfaces.ImageLoadCallBack;
import com.selvobex.wmso.util.ImageHelper;
import com.selvobex.wmso.util.L;
import com.selvobex.wmso.util.network.AppCodeEnum;
import com.selvobex.wmso.util.network.NetWorkApi;
import com.selvobex.wmso.util.network.PjResult;
import com.selvobex.wmso.util.network.ServerApi;
import com.selvobex.wmso.util.network.Urls;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.lang.reflect.Type;
import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class FoodCountsActivity extends AbstractActivity implements View.OnClickListener {

    private TextView kkCountTv;
    private ImageView foodImgIV;
    private TextView foodNameTV;
    private TextView foodKKTV;
    private EditText gramCountEt;
    /**
     * Null when the intent carries no food; uploading is then refused.
     */
    private Food food;
    private double kkEveryGram; // 每克所含的卡路里
    private int addType; // 增加的是哪种食物的
    /**
     * Existing record id from the intent, or 0 when absent. It is added to the upload only when
     * positive.
     */
    private int id;
    private CompositeDisposable compositeDisposable;

    @Override
    protected void initView() {
        foodImgIV = findViewById(R.id.iv_food_img);
        foodNameTV = findViewById(R.id.tv_food_name);
        foodKKTV = findViewById(R.id.tv_food_kk);
        kkCountTv = findViewById(R.id.tv_now_kk_cout);
        gramCountEt = findViewById(R.id.et_now_gram_count);

        findViewById(R.id.iv_back).setOnClickListener(this);
        findViewById(R.id.tv_add_food).setOnClickListener(this);

        gramCountEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // An empty field shows zero instead of being parsed, and so does an amount past
                // the int range, which adding refuses.
                if(editable.toString().isEmpty()){
                    kkCountTv.setText("0千卡");
                }else{
                    try{
                        // Uses the rate set by loadFoodValue, which is still 0 when no food was
                        // given, so the total then shows 0.00. For a food with 250 per 100 grams
                        // the rate is 2.5, and typing 150 gives 375.0, shown as 375.00千卡 by the
                        // two-decimal pattern.
                        int grams = Integer.parseInt(editable.toString());
                        double kk = (grams * kkEveryGram);
                        DecimalFormat df = new DecimalFormat("0.00");
                        kkCountTv.setText(df.format(kk)+"千卡");
                    }catch (NumberFormatException e){
                        kkCountTv.setText("0千卡");
                    }
                }
            }
        });
    }

    @Override
    protected void initData() {
        // The food and type extras are read before the id, and loadFoodValue runs only when a food
        // is present.
        food = (Food) getIntent().getSerializableExtra("food");
        addType = getIntent().getIntExtra("type",0);
        if(food != null){
            loadFoodValue(food);
        }

        id = getIntent().getIntExtra("id",0);
    }

    private void loadFoodValue(Food food){
        // The bitmap comes back through a callback, so it is set through runOnUiThread, because
        // views may only be changed on the main thread. The name and calorie labels below are
        // filled at once without waiting for the image.
        ImageHelper.getBitMapFromUrl(Urls.getImgURL(food.getImagePath()), new ImageLoadCallBack() {
            @Override
            public void onSuccess(Bitmap bitmap) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        foodImgIV.setImageBitmap(bitmap);
                    }
                });
            }

            @Override
            public void onFailed() {
                Toast.makeText(FoodCountsActivity.this,"网络异常",Toast.LENGTH_SHORT).show();
            }
        });
        foodNameTV.setText(food.getName());
        // Calorie figures are per 100 grams, so the label ends with /100克.
        foodKKTV.setText(food.getCalorie() + food.getCalorieUnit() +"/100克");
        // Dividing by 100.0f forces floating-point division, so 250 becomes 2.5 rather than the 2
        // an integer division would give.
        kkEveryGram = food.getCalorie()/100.0f;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_food_counts);
        compositeDisposable = new CompositeDisposable();
        initView();
        initData();
    }

    @Override
    protected void onDestroy() {
        // Cancels any upload still in flight so its callback cannot finish or toast on a destroyed
        // screen.
        compositeDisposable.dispose();
        super.onDestroy();
    }

    @Override
    public void onClick(View view) {

        switch (view.getId()){
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_add_food:
                upLoadAddFood();
                break;
        }

    }

    /**
     * Refuses to upload without a food, or with type 0, which is the default when the intent gives
     * no type. The typed grams must parse as an int, and an empty field fails to parse too, so
     * nothing is sent for it. If the editor returns no text object, the weight stays 0.
     */
    private void upLoadAddFood(){

        if(food == null){
            Toast.makeText(this,"数据异常",Toast.LENGTH_SHORT).show();
            return;
        }

        if(addType == 0){
            Toast.makeText(this,"数据异常",Toast.LENGTH_SHORT).show();
            return;
        }

        int foodWeightTotal = 0;
        if(gramCountEt.getText() != null){
            try{
                foodWeightTotal = Integer.parseInt(gramCountEt.getText().toString());
            }catch (Exception e){
                L.e("foodWeightTotal wrong count!!");
                Toast.makeText(this,"请输入正确值",Toast.LENGTH_SHORT).show();
                return;
            }

        }
        // Builds a body of int values. foodId, type and foodWeightTotal are always present; id is
        // present only for a positive existing record. For example: foodId 7, type 2,
        // foodWeightTotal 150.
        Map<String, Integer> params = new HashMap<>();
        if(id > 0)
            params.put("id",id);
        params.put("foodId",food.getId());
        params.put("type",addType);
        params.put("foodWeightTotal",foodWeightTotal);
        Type type = new TypeToken<PjResult<AddFood>>(){}.getType();
        Disposable disposable = ServerApi.<PjResult<AddFood>>getDataByPost(type, NetWorkApi.getHttpUrl("/wmsoWeb/food/api/WmFoodRecord/addRecord"),new JSONObject(params))
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(response -> {
                   if(response.getCode().equals(AppCodeEnum.SUCCESS.getCode())){
                       Toast.makeText(this, "添加成功", Toast.LENGTH_SHORT).show();
                       // The returned sportId becomes the result code, which the caller reads as
                       // the record id. finish follows, so the caller resumes with that id.
                       setResult(response.getRecords().getSportId());
                       finish();
                   }else{
                       Toast.makeText(this, response.getmessage(), Toast.LENGTH_SHORT).show();
                   }

        }, throwable -> Toast.makeText(this, throwable.getMessage(), Toast.LENGTH_SHORT).show());
        compositeDisposable.add(disposable);

    }

}
