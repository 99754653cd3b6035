/*
 * Shows one body-composition record as a value and a level text for ten metrics, and lets the user
 * open a detail screen for each metric or share a screenshot. On every resume, loadData picks the
 * source: a WeightRecord from the intent is drawn directly, a Visitor from the intent triggers a
 * request for that visitor's latest record, and otherwise the record id held by CoreApplication is
 * fetched. Server results land in weight and intent data stays in weightRecord. onClick reads
 * whichever is set and prefers weightRecord.
 */
package com.selvobex.wmso.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.onekeyshare.OnekeyShare;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.google.gson.reflect.TypeToken;
import com.selvobex.wmso.AbstractActivity;
import com.selvobex.wmso.CoreApplication;
import com.selvobex.wmso.R;
import com.selvobex.wmso.bean.User;
import com.selvobex.wmso.bean.Visitor;
import com.selvobex.wmso.bean.Weight;
import com.selvobex.wmso.bean.WeightRecord;
import com.selvobex.wmso.util.CommomUtils;
import com.selvobex.wmso.util.ImageHelper;
import com.selvobex.wmso.util.SPUtil;
import com.selvobex.wmso.util.network.AppCodeEnum;
import com.selvobex.wmso.util.network.NetWorkApi;
import com.selvobex.wmso.util.network.PjResult;
import com.selvobex.wmso.util.network.ServerApi;
import com.selvobex.wmso.util.network.Urls;
import com.xiasuhuei321.loadingdialog.view.LoadingDialog;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class AnalysisActivity extends AbstractActivity implements View.OnClickListener {
    /**
     * Collects every request subscription so onDestroy can dispose them together and no callback
     * writes to views after the screen is gone.
     */
    private CompositeDisposable compositeDisposable;

    /**
     * Each value view takes a plain number and its matching Level view takes graded text through
     * setColorText. A pair shares one layout row, with the id suffix _2 for the value and _3 for
     * the level.
     */
    private TextView obesityLevel;
    private TextView weightTV;
    private TextView weightLevel;
    private TextView bodyFat;
    private TextView bodyFatLevel;
    private TextView fat;
    private TextView fatLevel;
    private TextView visceralFat;
    private TextView visceralFatLevel;
    private TextView protein;
    private TextView proteinLevel;
    private TextView water;
    private TextView waterLevel;
    private TextView muscle;
    private TextView muscleLevel;
    private TextView musculi;
    private TextView musculilLevel;
    private TextView bone;
    private TextView boneLevel;
    private TextView dateTV;
    private TextView userNameTV;
    private ImageView userHeadIV;

    /**
     * Record returned by the server. Only loadValue2 sets it, so it stays null when a WeightRecord
     * came in the intent.
     */
    private Weight weight;

    private AlertDialog shareDialog;
    /**
     * Latest screenshot made for sharing, replaced on each share and recycled in onDestroy.
     */
    private Bitmap shortBitMap;

    /**
     * Record passed in the intent extras under the key WeightRecord. When it is present, loadData
     * draws it without any request.
     */
    private WeightRecord weightRecord;

    /**
     * Visitor passed in the intent under the key visitor. When it is set, the screen shows that
     * visitor's latest record instead of the stored user's.
     */
    private Visitor visitor;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_analysis);
        compositeDisposable = new CompositeDisposable();
        // initView has to run after setContentView so findViewById can find the views.
        // weightRecord is read here, and loadData runs only in onResume, which follows onCreate,
        // so the first load already sees it.
        initView();
        initData();
        if (getIntent() != null && getIntent().getExtras() != null) {
            weightRecord = (WeightRecord) getIntent().getExtras().getSerializable("WeightRecord");
        }
    }

    /**
     * Binds the twenty metric views and attaches onClick to the ten metric tiles and the back and
     * share icons. The switch on the view id in onClick decides what each one does.
     */
    @Override
    public void initView() {
        obesityLevel = findViewById(R.id.textView1_2);

        weightTV = findViewById(R.id.textView2_2);

        weightLevel = findViewById(R.id.textView2_3);

        bodyFat = findViewById(R.id.textView3_2);

        bodyFatLevel = findViewById(R.id.textView3_3);

        fat = findViewById(R.id.textView4_2);

        fatLevel = findViewById(R.id.textView4_3);

        visceralFat = findViewById(R.id.textView5_2);

        visceralFatLevel = findViewById(R.id.textView5_3);

        protein = findViewById(R.id.textView6_2);

        proteinLevel = findViewById(R.id.textView6_3);

        water = findViewById(R.id.textView7_2);

        waterLevel = findViewById(R.id.textView7_3);

        muscle = findViewById(R.id.textView8_2);

        muscleLevel = findViewById(R.id.textView8_3);

        musculi = findViewById(R.id.textView9_2);

        musculilLevel = findViewById(R.id.textView9_3);

        bone = findViewById(R.id.textView10_2);

        boneLevel = findViewById(R.id.textView10_3);

        userNameTV = findViewById(R.id.tv_user_nick_name);
        dateTV = findViewById(R.id.textView4);
        userHeadIV = findViewById(R.id.civ_user_head);

        findViewById(R.id.iv_back).setOnClickListener(this);
        findViewById(R.id.view_id1).setOnClickListener(this);
        findViewById(R.id.view_id2).setOnClickListener(this);
        findViewById(R.id.view_id3).setOnClickListener(this);
        findViewById(R.id.view_id4).setOnClickListener(this);
        findViewById(R.id.view_id5).setOnClickListener(this);
        findViewById(R.id.view_id6).setOnClickListener(this);
        findViewById(R.id.view_id7).setOnClickListener(this);
        findViewById(R.id.view_id8).setOnClickListener(this);
        findViewById(R.id.view_id9).setOnClickListener(this);
        findViewById(R.id.view_id10).setOnClickListener(this);

        findViewById(R.id.iv_share).setOnClickListener(this);

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloading on every resume refreshes the values when the user returns from
        // DataDetailActivity. With a network source, each resume sends a new request and opens a
        // new loading dialog.
        loadData();
    }

    @Override
    public void initData() {
        // A missing intent or missing extras leave visitor null, and loadData then falls back to
        // the stored user and the application's record id.
        Intent intent = getIntent();
        if (intent != null) {
            Bundle bundle = getIntent().getExtras();
            if (bundle != null) {
                visitor = (Visitor) bundle.getSerializable("visitor");
            }
        }
    }

    /**
     * An intent record is drawn at once. Otherwise a POST request is built, and its endpoint and
     * body depend on whether visitor is set.
     */
    private void loadData() {


        if (weightRecord != null) {

            try {
                // The header comes from the stored user, then the record's values are drawn
                // without any request or loading dialog.
                setUserBaseInform();
                loadValue(weightRecord);
            } catch (JSONException e) {
                e.printStackTrace();
            }

        } else {

            String url = "/wmsoWeb/weightRecord/api/WmWeightRecord/getWeightRecord";
            JSONObject jsonObject = new JSONObject();
            if (visitor != null) {
                // For a visitor, the body carries weightType 2 and the visitor id. The URL
                // switches to getMyLastWeightRecord only after both puts succeed.
                long weightType = 2;
                long weightUid = visitor.getId();
                try {
                    jsonObject.put("weightType", weightType);
                    jsonObject.put("weightUid", weightUid);
                    url = "/wmsoWeb/weightRecord/api/WmWeightRecord/getMyLastWeightRecord";
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // The name prefers the nickname, then the name, and keeps the layout text if both
                // are null. The date shown here is the visitor's createTime, and a successful
                // response overwrites it in loadValue2.
                if (visitor.getNickName() != null) {
                    userNameTV.setText(visitor.getNickName());
                } else if (visitor.getName() != null) {
                    userNameTV.setText(visitor.getName());
                }
                Date date = new Date(visitor.getCreateTime());
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                dateTV.setText(sdf.format(date));
            } else {
                setUserBaseInform();
                // Without a visitor, the record id kept by CoreApplication selects which record
                // getWeightRecord returns.
                int id = ((CoreApplication) getApplication()).getWeightRecordId();
                try {
                    jsonObject.put("id", id);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
            // TypeToken keeps the generic PjResult<Weight> type, which is passed to ServerApi so
            // the response body can be read as a Weight record.
            Type type = new TypeToken<PjResult<Weight>>() {
            }.getType();
            // The request runs on the io scheduler and the results come back on the main thread,
            // because both callbacks touch views and the dialog.
            Disposable disposable = ServerApi.<PjResult<Weight>>getDataByPost(type, NetWorkApi.getHttpUrl(url), jsonObject.toString())
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(response -> {
                        loadingDialog.close();
                        // Only the SUCCESS code draws data. Any other code shows the server
                        // message and leaves the earlier values on screen.
                        if (response.getCode().equals(AppCodeEnum.SUCCESS.getCode())) {
                            loadValue2(response.getRecords());
                        } else {
                            Toast.makeText(this, response.getmessage(), Toast.LENGTH_SHORT).show();
                        }
                    }, throwable -> {
                        // The failure path also closes the dialog, so it does not stay open after
                        // a failed request.
                        loadingDialog.close();
                        Toast.makeText(this, "error:" + throwable.getMessage(), Toast.LENGTH_SHORT).show();
                    });
            compositeDisposable.add(disposable);
            // Showing the dialog after subscribing still works. observeOn posts the callbacks to
            // the main thread, so they cannot run before loadData returns and loadingDialog is
            // assigned.
            loadingDialog = new LoadingDialog(this);
            loadingDialog.setLoadingText("加载中...").show();

        }
    }

    /**
     * Fills the header from the user JSON stored under the key user. A null parse result leaves
     * the header unchanged, and the avatar loads only for a non-empty image path.
     */
    private void setUserBaseInform() {
        User user = User.parseUser(SPUtil.getString(getApplicationContext(), "user", ""));
        if (user != null) {
            if (user.getNickName() != null) {
                userNameTV.setText(user.getNickName());
            } else if (user.getRealname() != null) {
                userNameTV.setText(user.getRealname());
            }

            if (user.getImagePath() != null && user.getImagePath().length() > 0) {
                ImageHelper.setImageFromUrl(this, userHeadIV, Urls.getImgURL(user.getImagePath()));
            }
        }
    }

    /**
     * Draws an intent record. Here createTime is turned into a Date and formatted as yyyy-MM-dd
     * HH:mm:ss, whereas loadValue2 sets the server's time text as it is. It does not set weight,
     * so onClick falls back to weightRecord.
     */
    private void loadValue(WeightRecord weightRecord) throws JSONException {
        setColorText(obesityLevel, weightRecord.getObesityLevelText());
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        dateTV.setText(sdf.format(new Date(weightRecord.getCreateTime())));
        weightTV.setText(String.valueOf(weightRecord.getWeight()));
        bodyFat.setText(String.valueOf(weightRecord.getBodyFat()));
        fat.setText(String.valueOf(weightRecord.getFat()));
        bone.setText(String.valueOf(weightRecord.getBone()));
        musculi.setText(String.valueOf(weightRecord.getMusculi()));
        muscle.setText(String.valueOf(weightRecord.getMuscle()));
        water.setText(String.valueOf(weightRecord.getWater()));
        protein.setText(String.valueOf(weightRecord.getProtein()));
        visceralFat.setText(String.valueOf(weightRecord.getVisceralFat()));
        setColorText(weightLevel, weightRecord.getWeightLevelText());
        setColorText(bodyFatLevel, weightRecord.getBodyfatLevelText());
        setColorText(fatLevel, weightRecord.getFatLevelText());
        setColorText(visceralFatLevel, weightRecord.getVisceralFatLevelText());
        setColorText(proteinLevel, weightRecord.getProteinLevelText());
        setColorText(waterLevel, weightRecord.getWaterLevelText());
        setColorText(muscleLevel, weightRecord.getMuscleLevelText());
        setColorText(musculilLevel, weightRecord.getMusculiLevelText());
        setColorText(boneLevel, weightRecord.getBoneLevelText());
    }

    /**
     * Draws a server record into the same views as loadValue and keeps it in weight so that
     * onClick can pass its level texts on.
     */
    private void loadValue2(Weight weight) throws JSONException {
        this.weight = weight;
        setColorText(obesityLevel, weight.getObesityLevelText());
        dateTV.setText(weight.getCreateTime());
        weightTV.setText(String.valueOf(weight.getWeight()));
        bodyFat.setText(String.valueOf(weight.getBodyFat()));
        fat.setText(String.valueOf(weight.getFat()));
        bone.setText(String.valueOf(weight.getBone()));
        musculi.setText(String.valueOf(weight.getMusculi()));
        muscle.setText(String.valueOf(weight.getMuscle()));
        water.setText(String.valueOf(weight.getWater()));
        protein.setText(String.valueOf(weight.getProtein()));
        visceralFat.setText(String.valueOf(weight.getVisceralFat()));
        setColorText(weightLevel, weight.getWeightLevelText());
        setColorText(bodyFatLevel, weight.getBodyfatLevelText());
        setColorText(fatLevel, weight.getFatLevelText());
        setColorText(visceralFatLevel, weight.getVisceralFatLevelText());
        setColorText(proteinLevel, weight.getProteinLevelText());
        setColorText(waterLevel, weight.getWaterLevelText());
        setColorText(muscleLevel, weight.getMuscleLevelText());
        setColorText(musculilLevel, weight.getMusculiLevelText());
        setColorText(boneLevel, weight.getBoneLevelText());
    }

    // Red for "high"/"obese" levels, green for "normal"
    private void setColorText(TextView textview, String value) {
        // Null or empty level text leaves the view untouched. The colour is only ever set here and
        // never reset, so text that matches neither rule keeps the colour the view already had.
        if (value == null || value.length() == 0) return;
        if (value.contains("高") || value.contains("肥")) {
            textview.setTextColor(getResources().getColor(R.color.red1));
        } else if ("正常".equals(value)) {
            textview.setTextColor(getResources().getColor(R.color.green1));
        }
        textview.setText(value);
    }

    @Override
    public void onClick(View view) {
        // Each of the tiles view_id1 to view_id10 opens DataDetailActivity with the extras
        // indexExpressionCode (the metric key), indexExpressionCode_text (its label) and value
        // (its level text). The share dialog's buttons also route through this method.
        Intent intent = new Intent(this, DataDetailActivity.class);
        Bundle bundle = new Bundle();
        switch (view.getId()) {
            case R.id.view_id1:
                bundle.putString("indexExpressionCode", "obesity_level");
                bundle.putString("indexExpressionCode_text", "肥胖等级");
                // If nothing has loaded yet, the tap does nothing. When both sources exist, the
                // intent record wins.
                if (weight == null && weightRecord == null) return;
                if (weightRecord == null) {
                    bundle.putString("value", weight.getObesityLevelText());
                } else {
                    bundle.putString("value", weightRecord.getObesityLevelText());
                }

                intent.putExtras(bundle);
                startActivity(intent);
                break;
            case R.id.view_id2:
                bundle.putString("indexExpressionCode", "weight_level");
                bundle.putString("indexExpressionCode_text", "体重等级");
                if (weight == null && weightRecord == null) return;
                if (weightRecord == null) {
                    bundle.putString("value", weight.getWeightLevelText());
                } else {
                    bundle.putString("value", weightRecord.getWeightLevelText());
                }

                intent.putExtras(bundle);
                startActivity(intent);
                break;
            case R.id.view_id3:
                bundle.putString("indexExpressionCode", "bodyfat_level");
                bundle.putString("indexExpressionCode_text", "体脂率等级");
                if (weight == null && weightRecord == null) return;
                if (weightRecord == null) {
                    bundle.putString("value", weight.getBodyfatLevelText());
                } else {
                    bundle.putString("value", weightRecord.getBodyfatLevelText());
                }
                intent.putExtras(bundle);
                startActivity(intent);
                break;
            case R.id.view_id4:
                bundle.putString("indexExpressionCode", "fat_level");
                bundle.putString("indexExpressionCode_text", "脂肪等级");
                if (weight == null && weightRecord == null) return;
                if (weightRecord == null) {
                    bundle.putString("value", weight.getFatLevelText());
                } else {
                    bundle.putString("value", weightRecord.getFatLevelText());
                }
                intent.putExtras(bundle);
                startActivity(intent);
                break;
            case R.id.view_id5:
                bundle.putString("indexExpressionCode", "visceral_fat_level");
                bundle.putString("indexExpressionCode_text", "内脏脂肪等级");
                if (weight == null && weightRecord == null) return;
                if (weightRecord == null) {
                    bundle.putString("value", weight.getVisceralFatLevelText());
                } else {
                    bundle.putString("value", weightRecord.getVisceralFatLevelText());
                }
                intent.putExtras(bundle);
                startActivity(intent);
                break;
            case R.id.view_id6:
                bundle.putString("indexExpressionCode", "protein_level");
                bundle.putString("indexExpressionCode_text", "蛋白质等级");
                if (weight == null && weightRecord == null) return;
                if (weightRecord == null) {
                    bundle.putString("value", weight.getProteinLevelText());
                } else {
                    bundle.putString("value", weightRecord.getProteinLevelText());
                }
                intent.putExtras(bundle);
                startActivity(intent);
                break;
            case R.id.view_id7:
                bundle.putString("indexExpressionCode", "water_level");
                bundle.putString("indexExpressionCode_text", "水分等级");
                if (weight == null && weightRecord == null) return;
                if (weightRecord == null) {
                    bundle.putString("value", weight.getWaterLevelText());
                } else {
                    bundle.putString("value", weightRecord.getWaterLevelText());
                }
                intent.putExtras(bundle);
                startActivity(intent);
                break;
            case R.id.view_id8:
                bundle.putString("indexExpressionCode", "muscle_level");
                bundle.putString("indexExpressionCode_text", "肌肉等级");
                if (weight == null && weightRecord == null) return;
                if (weightRecord == null) {
                    bundle.putString("value", weight.getMuscleLevelText());
                } else {
                    bundle.putString("value", weightRecord.getMuscleLevelText());
                }
                intent.putExtras(bundle);
                startActivity(intent);
                break;
            case R.id.view_id9:
                bundle.putString("indexExpressionCode", "musculi_level");
                bundle.putString("indexExpressionCode_text", "骨骼肌等级");
                if (weight == null && weightRecord == null) return;
                if (weightRecord == null) {
                    bundle.putString("value", weight.getMusculiLevelText());
                } else {
                    bundle.putString("value", weightRecord.getMusculiLevelText());
                }
                intent.putExtras(bundle);
                startActivity(intent);
                break;
            case R.id.view_id10:
                bundle.putString("indexExpressionCode", "bone_level");
                bundle.putString("indexExpressionCode_text", "骨质等级");
                if (weight == null && weightRecord == null) return;
                if (weightRecord == null) {
                    bundle.putString("value", weight.getBoneLevelText());
                } else {
                    bundle.putString("value", weightRecord.getBoneLevelText());
                }
                intent.putExtras(bundle);
                startActivity(intent);
                break;
            case R.id.iv_back:
                finish();
                break;
            case R.id.iv_share:
                showShareDialog();
                break;
            // The screenshot is taken before the dialog is dismissed. The capture reads the
            // activity window's decor view, which does not include the dialog's separate window.
            case R.id.iv_share_friend:
                shotActivity(this, Wechat.NAME);
                shareDialog.dismiss();
                break;
            case R.id.iv_share_friend_circle:
                shotActivity(this, WechatMoments.NAME);
                shareDialog.dismiss();
                break;
            case R.id.iv_share_sina:
                shotActivity(this, SinaWeibo.NAME);
                shareDialog.dismiss();
                break;
            case R.id.btn_cancel:
                shareDialog.dismiss();
                break;
            default:

        }
    }

    @Override
    protected void onDestroy() {
        // Disposing first stops pending callbacks from touching views or the dialog. The share
        // bitmap is then recycled to free its pixels.
        compositeDisposable.dispose();
        if (shortBitMap != null) shortBitMap.recycle();
        super.onDestroy();
    }

    /**
     * Builds a new dialog on each tap of the share icon, and its four buttons call back into
     * onClick. The dialog is centred horizontally, with a y offset of 70% of the screen height and
     * a width of 90% of the screen width. For a 1080×1920 screen that gives y 1344 and width 972.
     */
    private void showShareDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        View views = android.view.View.inflate(this, R.layout.dialog_share, null);
        views.findViewById(R.id.iv_share_friend).setOnClickListener(this);
        views.findViewById(R.id.iv_share_friend_circle).setOnClickListener(this);
        views.findViewById(R.id.iv_share_sina).setOnClickListener(this);
        views.findViewById(R.id.btn_cancel).setOnClickListener(this);
        builder.setView(views);
        shareDialog = builder.create();
        Window window = shareDialog.getWindow();

        WindowManager.LayoutParams params = window.getAttributes();
        window.setGravity(Gravity.CENTER_HORIZONTAL);
        params.y = (int) (CommomUtils.getScreenHeight(this) * 0.7);
        params.width = (int) (CommomUtils.getScreenWidth(this) * 0.9);
        window.setAttributes(params);
        shareDialog.show();
    }

    // Captures the activity's decor view as a bitmap and shares it
    private void shotActivity(Activity activity, String platform_name) {
        // Building the drawing cache renders the whole window. The bitmap is cut to the measured
        // width and height while the cache is still enabled, and the cache is then disabled and
        // destroyed.
        View view = activity.getWindow().getDecorView();
        view.setDrawingCacheEnabled(true);
        view.buildDrawingCache();
        shortBitMap = Bitmap.createBitmap(view.getDrawingCache(), 0, 0, view.getMeasuredWidth(),
                view.getMeasuredHeight());
        view.setDrawingCacheEnabled(false);
        view.destroyDrawingCache();
        showShare(platform_name, shortBitMap);
    }

    /**
     * Sends the screenshot to the one given platform through OnekeyShare. Only success shows a
     * toast, while onError and onCancel do nothing.
     */
    private void showShare(String platform_name, Bitmap shortBitMap) {
        OnekeyShare oks = new OnekeyShare();
        // 关闭sso授权
        oks.disableSSOWhenAuthorize();

        oks.setImageData(shortBitMap);
        oks.setPlatform(platform_name);
        oks.setCallback(new PlatformActionListener() {
            @Override
            public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
                Toast.makeText(AnalysisActivity.this, "分享成功", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onError(Platform platform, int i, Throwable throwable) {

            }

            @Override
            public void onCancel(Platform platform, int i) {

            }
        });
        // 启动分享GUI
        oks.show(this);
    }
}
