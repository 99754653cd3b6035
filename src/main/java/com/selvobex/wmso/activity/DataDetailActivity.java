/*
 * Shows where the user's value for one body index falls among that index's graded levels. onCreate
 * reads the index code, its label and the user's value from the intent extras. loadLevel then
 * fetches the list of levels for that code and the user's sex. The response is matched against
 * value to find the user's level. setThumbAndTexts builds a row of level labels under the progress
 * image and, when a match exists, places a thumb image over the matching level.
 */
package com.selvobex.wmso.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.reflect.TypeToken;
import com.selvobex.wmso.AbstractActivity;
import com.selvobex.wmso.R;
import com.selvobex.wmso.bean.DataDetail;
import com.selvobex.wmso.bean.User;
import com.selvobex.wmso.util.CommomUtils;
import com.selvobex.wmso.util.L;
import com.selvobex.wmso.util.SPUtil;
import com.selvobex.wmso.util.network.NetWorkApi;
import com.selvobex.wmso.util.network.PjList;
import com.selvobex.wmso.util.network.PjResult;
import com.selvobex.wmso.util.network.ServerApi;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.lang.reflect.Type;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class DataDetailActivity extends AbstractActivity implements View.OnClickListener{
    private ImageView progressBGIV;
    private RelativeLayout progressRL;
    private TextView levelTV,levelDescTV,levelDescTV1,levelRemarkTV;
    private CompositeDisposable compositeDisposable;
    /**
     * Value text from the intent, kept here so the response callback can compare it with each
     * level's description to pick the current level.
     */
    private String value;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_data_detial);
        compositeDisposable = new CompositeDisposable();
        initView();
        // With no extras nothing is requested, and the text views keep their layout defaults.
        if(getIntent()!=null) {
            Bundle bundle = getIntent().getExtras();
            if(bundle!=null) {
                String indexExpressionCode = bundle.getString("indexExpressionCode");
                String levelText = bundle.getString("indexExpressionCode_text");
                value = bundle.getString("value");
                loadLevel(indexExpressionCode);
                levelTV.setText(levelText);
                levelDescTV.setText(value);
                levelDescTV1.setText(value);
            }
        }
    }



    @Override
    protected void initView() {
        findViewById(R.id.iv_back).setOnClickListener(this);
        progressBGIV = (ImageView) findViewById(R.id.iv_bg_progress);
        progressRL = (RelativeLayout) findViewById(R.id.rl_progress);
        levelTV = (TextView) findViewById(R.id.tv_level);
        levelDescTV = (TextView) findViewById(R.id.tv_level_desc);
        levelDescTV1 = (TextView) findViewById(R.id.tv_level_desc1);
        levelRemarkTV = (TextView) findViewById(R.id.tv_level_remark);
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void onDestroy() {
        compositeDisposable.dispose();
        super.onDestroy();
    }

    private void loadLevel(String indexExpressionCode){
        JSONObject params = new JSONObject();
        User mUser = User.parseUser(SPUtil.getString(this, "user", ""));
        // Sex code sent to the server: 1 when the stored user's sex is the female character,
        // otherwise 2. It is also 2 when no user is stored.
        int sex=2;
        if(mUser!=null && "女".equals(mUser.getSex())){
            sex=1;
        }
        try {
            params.put("pageNum",1);
            // A page size of 1000 asks for the levels in a single page, since the labels and the
            // thumb position are computed from the whole list at once.
            params.put("pageSize",1000);
            params.put("indexExpressionCode",indexExpressionCode);
            params.put("sex",sex);
            params.put("pageNum",1);
        } catch (JSONException e) {
            L.e("exception with set params when load data detial");
            e.printStackTrace();
        }
        Type type = new TypeToken<PjResult<PjList<DataDetail>>>(){}.getType();
        Disposable disposable = ServerApi.<PjResult<PjList<DataDetail>>>getDataByPost(type,NetWorkApi.getHttpUrl("/wmsoWeb/weightRecord/api/WmWeightIndexSubExpression/getList"),params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(response -> {
                    // An empty or missing level list shows the server message and draws nothing.
                    if(response.getRecords() !=null && response.getRecords().getAaData() !=null && response.getRecords().getAaData().size() > 0){
                        List<DataDetail> dataDetails = response.getRecords().getAaData();
                        L.v("list is "+dataDetails.toString());
                        L.v("value is "+value);
                        int index = getIndexOfList(value,dataDetails);
                        setThumbAndTexts(index,dataDetails);
                    }else{
                        Toast.makeText(this,response.getmessage(),Toast.LENGTH_SHORT).show();
                    }
                },throwable -> Toast.makeText(this,throwable.getMessage(),Toast.LENGTH_SHORT).show());
        compositeDisposable.add(disposable);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.iv_back:
                finish();
                break;
        }
    }

    /**
     * Linear search comparing trimmed strings. It returns the first matching position, or -1 when
     * none match; e.g. value " Normal" matches a level "Normal" at position 1 and returns 1.
     */
    private int getIndexOfList(String value, List<DataDetail> dataDetails) {
        int index = -1;
        for (int i = 0; i < dataDetails.size(); i++) {
            if (value.trim().equals(dataDetails.get(i).getDescri().trim())) {
                index = i;
                break;
            }
        }
        return index;
    }


    private void setThumbAndTexts(int index,List<DataDetail> dataDetails) {
        // Labels are spread evenly: the space left over after all label text is divided by the
        // number of levels and used as the gap before each label.
        int counts = dataDetails.size();
        StringBuffer stringBuffer = new StringBuffer();
        for (DataDetail dataDetail : dataDetails) {
            stringBuffer.append(dataDetail.getDescri());
        }
        int textContentWidth = CommomUtils.getTextContentWidth(stringBuffer.toString());
        // E.g. a 600-pixel background, 200 pixels of combined text and 4 levels give (600 - 200) /
        // 4 = 100 pixels of gap.
        int baseMargint = (progressBGIV.getDrawable().getBounds().width() - textContentWidth) / counts;

        LinearLayout linearLayout = new LinearLayout(this);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        linearLayout.setOrientation(LinearLayout.HORIZONTAL);
        for (int i = 0; i < counts; i++) {
            TextView textView = new TextView(this);
            textView.setText(dataDetails.get(i).getDescri());
            textView.setGravity(4);
            textView.setBackgroundColor(getResources().getColor(R.color.green1));
            LinearLayout.LayoutParams layoutParam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            layoutParam.leftMargin = baseMargint;
            if (i == 0) {
                // The first label sits flush at the left edge with no gap.
                layoutParam.leftMargin = 0;
            }
            textView.setLayoutParams(layoutParam);
            linearLayout.addView(textView);
        }
        // The label row is placed directly below the progress image within the relative layout.
        layoutParams.addRule(RelativeLayout.BELOW, R.id.iv_bg_progress);
        linearLayout.setLayoutParams(layoutParams);
        progressRL.addView(linearLayout);

        // With no matching level, the first level's remark is shown and no thumb is drawn.
        if(index<0){
            levelRemarkTV.setText(dataDetails.get(0).getRemark());
        }else{
            levelRemarkTV.setText(dataDetails.get(index).getRemark());
            ImageView imgTv = new ImageView(this);
            imgTv.setImageResource(R.drawable.ic_progress_thumb);
            RelativeLayout.LayoutParams imgTvParams = new RelativeLayout.LayoutParams(60, LinearLayout.LayoutParams.WRAP_CONTENT);
            imgTvParams.addRule(RelativeLayout.CENTER_VERTICAL);
            imgTv.setLayoutParams(imgTvParams);
            imgTv.getDrawable().getBounds().width();
            int width = 60;
            int paddingWidth = 10;
            // The thumb is 60 wide with 10 of padding per level. The remaining width is split into
            // counts - 1 steps, and the thumb moves index steps to the right. Integer division
            // happens before the multiply: width 600, 4 levels and index 2 give (600 - 60 - 40) /
            // 3 = 166, times 2 is 332, plus 10 is 342.
            int baseImgLeftMargin = (progressBGIV.getDrawable().getBounds().width() - width - counts * paddingWidth) / (counts-1) * index + paddingWidth;
            imgTvParams.leftMargin = baseImgLeftMargin;
            progressRL.addView(imgTv);
        }
    }
}
