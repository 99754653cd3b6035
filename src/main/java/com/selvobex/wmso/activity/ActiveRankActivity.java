/*
 * Shows an activity's ranking list and lets the user like an entry. The activity id comes from the
 * launching intent, and initData loads ranks with ifAwards 2. The two-button radio group reloads
 * with its index plus one and highlights the matching underline view. Each load posts the id and
 * mode, shows a loading dialog and hands the returned rows to ActiveRanksAdapter; a like posts the
 * row's id to the like endpoint. Every request runs on an IO thread, returns on the main thread
 * and is held in a CompositeDisposable that onDestroy disposes.
 */
package com.selvobex.wmso.activity;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.reflect.TypeToken;
import com.selvobex.wmso.AbstractActivity;
import com.selvobex.wmso.R;
import com.selvobex.wmso.adapter.ActiveRanksAdapter;
import com.selvobex.wmso.bean.RankBean;
import com.selvobex.wmso.interfaces.FeedItemListener;
import com.selvobex.wmso.util.network.AppCodeEnum;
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
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class ActiveRankActivity extends AbstractActivity implements View.OnClickListener {
    private TextView myAgreeCountTv;
    private TextView myLossWeightCountTv;
    private TextView myPointsTv;
    private TextView myNameTv;
    private TextView myRankValueTv;
    private RecyclerView rankRv;
    private ActiveRanksAdapter adapter;
    /**
     * Set from the "activeId" extra. The value -1 marks a missing extra and makes loadRanks refuse
     * to send anything.
     */
    private int activeId;
    private CompositeDisposable compositeDisposable;
    private ImageView myHeadImgIv;
    /**
     * Index i is the underline under radio button i, so the group's child order and this array
     * must stay aligned; the array has only two entries.
     */
    private View[] views=new View[2];
    @Override
    protected void initView() {
        rankRv = findViewById(R.id.rv_ranks);
        views[0]=findViewById(R.id.shadow_id1);
        views[1]=findViewById(R.id.shadow_id2);
        ((RadioGroup)findViewById(R.id.rg_id1)).setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Maps the checked id to its child index. For example, the second button gives 1,
                // which highlights views[1] and loads with ifAwards 2. A view that is not a direct
                // child gives -1, so no underline is highlighted and 0 is sent.
                int position = group.indexOfChild(group.findViewById(checkedId));
                for(int i=0;i<views.length;i++){
                    if(i==position){
                        views[i].setBackgroundColor(getResources().getColor(R.color.green1));
                    }else{
                        views[i].setBackgroundColor(getResources().getColor(R.color.white));
                    }
                }
                loadRanks(position+1);
            }
        });
        findViewById(R.id.iv_back).setOnClickListener(this);
        rankRv.setLayoutManager(new LinearLayoutManager(this));
        adapter = new ActiveRanksAdapter(this);
        adapter.setOnItemClickListener(new FeedItemListener() {
            @Override
            public void onHeadImgClick(int position) {

            }

            @Override
            public void onFollowClick(int position) {


            }

            @Override
            public void onDiggClick(int position) {
                // That row's own id is what gets sent.
                RankBean rankBean = adapter.getData().get(position);
                digg(rankBean.getId());
            }

            @Override
            public void onShareClick(int position) {

            }

            @Override
            public void onItemClick(int position) {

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
        rankRv.setAdapter(adapter);
    }

    @Override
    protected void initData() {
        activeId = getIntent().getIntExtra("activeId",-1);
        // Starts with mode 2, the same value the second radio button sends.
        loadRanks(2);
    }

    /**
     * type is sent unchanged as the ifAwards field, next to the activity id.
     */
    private void loadRanks(int type){
        if(activeId ==-1){
            Toast.makeText(this, "活动数据异常", Toast.LENGTH_SHORT).show();
        }else {
            Map<String,Integer> params=new HashMap<>();
            params.put("id", activeId);
            params.put("ifAwards", type);
            Type resultType = new TypeToken<PjResult<PjList<RankBean>>>() {}.getType();
            Disposable disposable = ServerApi.<PjResult<PjList<RankBean>>>getDataByPost(resultType,
                    NetWorkApi.getHttpUrl("/wmsoWeb/activity/api/Activity/findActivityRanking"),
                    new JSONObject(params))
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(response -> {
                        // The dialog is closed on both success and failure. It is assigned only
                        // after subscribing, but these callbacks are posted to the main thread.
                        // They therefore run after this method returns, when the field already
                        // holds the new dialog.
                        loadingDialog.close();
                        if(response.getRecords()!=null){
                           // A non-null records object is enough here. Its list is passed to the
                           // adapter as it is and replaces the rows on screen.
                           adapter.updateData(response.getRecords().getAaData());
                        }else{
                            Toast.makeText(this, response.getmessage(), Toast.LENGTH_SHORT).show();
                        }
                    }, throwable -> {
                        loadingDialog.close();
                        Toast.makeText(this, "error:" + throwable.getMessage(), Toast.LENGTH_SHORT).show();
                    });
            compositeDisposable.add(disposable);
            loadingDialog = new LoadingDialog(this);
            loadingDialog.setLoadingText("加载中...").show();
        }
    }
    private void digg(int id){
        Map<String,Integer> params=new HashMap<>();
        params.put("id", id);
        // The reply is parsed as a rank list, yet only its code is read to pick the success or
        // failure toast.
        Type resultType = new TypeToken<PjResult<PjList<RankBean>>>() {}.getType();
        Disposable disposable = ServerApi.<PjResult<PjList<RankBean>>>getDataByPost(resultType,
                NetWorkApi.getHttpUrl("/wmsoWeb/activity/api/ActivitySignUp/clickLike"),
                new JSONObject(params))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(response -> {
                   if(response.getCode().equals(AppCodeEnum.SUCCESS.getCode())){
                       Toast.makeText(this, "点赞成功", Toast.LENGTH_SHORT).show();
                   }else{
                       Toast.makeText(this, "点赞失败", Toast.LENGTH_SHORT).show();
                   }
                }, throwable -> {
                    Toast.makeText(this, "error:" + throwable.getMessage(), Toast.LENGTH_SHORT).show();
                });
        compositeDisposable.add(disposable);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_active_rank);
        // Created before initView and initData, because loadRanks adds its subscription to it
        // straight away.
        compositeDisposable=new CompositeDisposable();
        initView();
        initData();
    }

    @Override
    protected void onDestroy() {
        compositeDisposable.dispose();
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.iv_back:
                finish();
                break;
        }
    }
}
