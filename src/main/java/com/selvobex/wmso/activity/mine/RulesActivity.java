/*
 * Shows two rule texts switched by a radio group of two buttons: index 0 is the community rule and
 * index 1 is the level rule. Each switch colours the matching shadow view, swaps which TextView is
 * visible and requests that rule from the server again, so the text is reloaded on every switch.
 * initData loads the community rule at start. All requests go into a CompositeDisposable that
 * onCreate creates before initData and onDestroy disposes.
 */
package com.selvobex.wmso.activity.mine;

import android.os.Bundle;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.reflect.TypeToken;
import com.selvobex.wmso.AbstractActivity;
import com.selvobex.wmso.R;
import com.selvobex.wmso.util.network.NetWorkApi;
import com.selvobex.wmso.util.network.PjResult;
import com.selvobex.wmso.util.network.ServerApi;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.lang.reflect.Type;

import org.json.JSONObject;

/**
 * 规则
 */
public class RulesActivity extends AbstractActivity implements View.OnClickListener{
    /**
     * Index i of radioButtons pairs with index i of views, the shadow under that tab, as filled in
     * initView; showRule relies on this pairing.
     */
    private RadioButton[] radioButtons=new RadioButton[2];
    private View[] views =new View[2];
    private TextView ruleTv;
    private TextView levelTv;
    private CompositeDisposable compositeDisposable;

    @Override
    protected void initView() {
        radioButtons[0]=findViewById(R.id.rb_id1);
        radioButtons[1]=findViewById(R.id.rb_id2);
        views[0] =findViewById(R.id.shadow_id1);
        views[1] =findViewById(R.id.shadow_id2);
        ruleTv = findViewById(R.id.tv_community_rule);
        levelTv = findViewById(R.id.tv_level_rule);
        findViewById(R.id.iv_back).setOnClickListener(this);
        ((RadioGroup)findViewById(R.id.rg_id1)).setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // indexOfChild gives the button's position among the group's direct children, so
                // the order of the buttons in the layout decides which rule opens; a result of -1
                // would fall into the level-rule branch of showRule.
                int i = group.indexOfChild(group.findViewById(checkedId));
                showRule(i);
            }
        });

    }

    @Override
    protected void initData() {
        // Only the community rule is loaded at start; the level rule loads when its tab is chosen.
        loadCommunityRule();

    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        compositeDisposable =new CompositeDisposable();
        setContentView(R.layout.activity_rules);
        initView();
        initData();
    }

    @Override
    protected void onDestroy() {
        compositeDisposable.dispose();
        super.onDestroy();
    }

    /**
     * Only the back button is registered with this listener; the tabs use the radio group
     * listener.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.iv_back:
                finish();
                break;
            default:
                break;
        }
    }

    /**
     * Marks tab rule as active and loads its text, and any value other than 0 counts as the level
     * rule. Example: rule 1 checks button 1, colours shadow 1 green and shadow 0 white, shows
     * levelTv, hides ruleTv and calls loadLevelRule.
     */
    private void showRule(int rule){
        for(int i=0;i<radioButtons.length;i++){
            if(rule==i){
                // When this runs from the checked-change listener the button is already checked,
                // so setChecked changes nothing and no second callback fires.
                radioButtons[i].setChecked(true);
                views[i].setBackgroundColor(getResources().getColor(R.color.green1));
            }else{
                // The other button is not unchecked here; the RadioGroup does that itself.
                views[i].setBackgroundColor(getResources().getColor(R.color.white));
            }
        }
        if(rule ==0){
            ruleTv.setVisibility(View.VISIBLE);
            // INVISIBLE rather than GONE keeps the hidden text's space in the layout.
            levelTv.setVisibility(View.INVISIBLE);
            loadCommunityRule();
        }else{
            levelTv.setVisibility(View.VISIBLE);
            ruleTv.setVisibility(View.INVISIBLE);
            loadLevelRule();
        }
    }

    /**
     * The response is parsed as a raw PjResult, so records is whatever object the parser built.
     * Its toString, with the square brackets removed, becomes the text; for example, records
     * printing as [a, b] is shown as "a, b".
     */
    private void loadCommunityRule(){
        Type type =new TypeToken<PjResult>(){}.getType();
        Disposable disposable =ServerApi.<PjResult>getDataByPost(type, NetWorkApi.getHttpUrl("/wmsoWeb/score/api/ScgCreditUser/getCommunityRule"),new JSONObject())
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe((response)->{
                    if(response.getRecords()!=null){
                        // replace removes every "[" and "]", including any that appear inside the
                        // rule text itself.
                        String s=(response.getRecords().toString()).replace("[","").replace("]","");
                        ruleTv.setText(s);
                    }

                },(throwable)->{
                    Toast.makeText(this, "error: "+throwable.getMessage(),Toast.LENGTH_SHORT).show();
                });
        compositeDisposable.add(disposable);
    }
    /**
     * Works like loadCommunityRule but uses the level-rule endpoint and writes to levelTv.
     */
    private void loadLevelRule(){
        Type type =new TypeToken<PjResult>(){}.getType();
        Disposable disposable =ServerApi.<PjResult>getDataByPost(type, NetWorkApi.getHttpUrl("/wmsoWeb/score/api/ScgCreditUser/levelRule"),new JSONObject())
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe((response)->{
                    if(response.getRecords()!=null){
                        String s=(response.getRecords().toString()).replace("[","").replace("]","");
                        levelTv.setText(s);
                    }

                },(throwable)->{
                    Toast.makeText(this, "error: "+throwable.getMessage(),Toast.LENGTH_SHORT).show();
                });
        // Each tab switch adds another request, and all of them stay in the composite until
        // onDestroy.
        compositeDisposable.add(disposable);
    }
}
