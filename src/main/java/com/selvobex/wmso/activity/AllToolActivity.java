/*
 * Presents a menu of twelve tool tiles plus a back button and routes each tap. The first tile
 * returns a result code to the caller and closes. The rest each start a screen, and the second and
 * fifth tiles both open AnalysisActivity. The last tile opens SelectsActivity directly only if the
 * user has already agreed in AgreementActivity; otherwise it opens the agreement screen first.
 */
package com.selvobex.wmso.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;

import com.selvobex.wmso.AbstractActivity;
import com.selvobex.wmso.R;
import com.selvobex.wmso.activity.calorie.CalorieActivity;
import com.selvobex.wmso.util.Constants;
import com.selvobex.wmso.util.SPUtil;

public class AllToolActivity extends AbstractActivity implements View.OnClickListener {
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_all_tool);
        initView();
    }

    @Override
    protected void initView() {
        // Each tile id is handled in onClick. A tile added to the layout must be registered here
        // and given a case there, or taps on it do nothing.
        findViewById(R.id.ll_id1).setOnClickListener(this);
        findViewById(R.id.ll_id2).setOnClickListener(this);
        findViewById(R.id.ll_id3).setOnClickListener(this);
        findViewById(R.id.ll_id4).setOnClickListener(this);
        findViewById(R.id.ll_id5).setOnClickListener(this);
        findViewById(R.id.ll_id6).setOnClickListener(this);
        findViewById(R.id.ll_id7).setOnClickListener(this);
        findViewById(R.id.ll_id8).setOnClickListener(this);
        findViewById(R.id.ll_id9).setOnClickListener(this);
        findViewById(R.id.ll_id10).setOnClickListener(this);
        findViewById(R.id.ll_id11).setOnClickListener(this);
        findViewById(R.id.ll_id12).setOnClickListener(this);
        findViewById(R.id.iv_back).setOnClickListener(this);

    }

    @Override
    protected void initData() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.iv_back:
                finish();
                break;
            case R.id.ll_id1:
                // This result code tells the caller that the first tool was picked, so the caller
                // must check for it.
                setResult(Constants.WEIGHT_RESULT_CODE);
                // Finishes right after setting the code, so the caller receives it in its result
                // callback.
                finish();
                break;
            case R.id.ll_id2:{
                startActivity(new Intent(this,AnalysisActivity.class));
                break;
            }
            case R.id.ll_id3:
                startActivity(new Intent(this,VisitorsActivity.class));
                break;
            case R.id.ll_id4:
                startActivity(new Intent(this,CalorieActivity.class));
                break;
            case R.id.ll_id5:
                startActivity(new Intent(this,AnalysisActivity.class));
                break;
            case R.id.ll_id6:
                startActivity(new Intent(this,HealthReportActivity.class));
                break;
            case R.id.ll_id7:
                startActivity(new Intent(this,SportsActivity.class));
                break;
            case R.id.ll_id8:
                startActivity(new Intent(this,ExaminationActivity.class));
                break;
            case R.id.ll_id9:
                startActivity(new Intent(this,VsoActivity.class));
                break;
            case R.id.ll_id10:
                startActivity(new Intent(this,PlanActivity.class));
                break;
            case R.id.ll_id11:
                startActivity(new Intent(this,HistoryActivity.class));
                break;
            case R.id.ll_id12: {
                // Reads the flag that AgreementActivity writes. It defaults to "false", so a user
                // who has never agreed is sent to the agreement screen.
                String boolStr= SPUtil.getString(getApplicationContext(),"agree","false");
                // Boolean.valueOf returns true only for "true" in any letter case, so any other
                // stored value counts as not agreed.
                boolean agreed=Boolean.valueOf(boolStr);
                if(agreed){
                    startActivity(new Intent(this,SelectsActivity.class));
                }else{
                    startActivity(new Intent(this,AgreementActivity.class));
                }
                break;
            }
        }
    }
}
