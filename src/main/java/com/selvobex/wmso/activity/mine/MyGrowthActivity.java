/*
 * Shows the user's growth value and a list of score records. onCreate creates the
 * CompositeDisposable before it calls initView and initData, because initData adds its request to
 * it, and onDestroy disposes it. The score list comes from a POST request that runs on the io
 * scheduler, and its result is handled on the main thread. The number in the header is read from
 * the user saved through SPUtil under "user".
 */
package com.selvobex.wmso.activity.mine;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.reflect.TypeToken;
import com.selvobex.wmso.AbstractActivity;
import com.selvobex.wmso.R;
import com.selvobex.wmso.adapter.mine.GrowthAdapter;
import com.selvobex.wmso.bean.User;
import com.selvobex.wmso.bean.mine.ScoreRecords;
import com.selvobex.wmso.util.SPUtil;
import com.selvobex.wmso.util.network.NetWorkApi;
import com.selvobex.wmso.util.network.PjResult;
import com.selvobex.wmso.util.network.ServerApi;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.lang.reflect.Type;

import org.json.JSONObject;

/**我的成长值
 *
 */
public class MyGrowthActivity extends AbstractActivity {
    /**
     * Holds the score request's subscription; it is created in onCreate and disposed in onDestroy.
     */
    private CompositeDisposable compositeDisposable;
    private GrowthAdapter adapter;
    private TextView growthValueTv;

    @Override
    protected void initView() {
        growthValueTv = findViewById(R.id.tv_growth_value);
        RecyclerView recyclerView =findViewById(R.id.rv_id1);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // The adapter starts with no list; initData fills it when the response arrives.
        adapter =new GrowthAdapter();
        recyclerView.setAdapter(adapter);
        findViewById(R.id.iv_back).setOnClickListener((view)->finish());
    }

    @Override
    protected void initData() {
        // The TypeToken keeps the generic type, so records are parsed as ScoreRecords.
        Type type =new TypeToken<PjResult<ScoreRecords>>(){}.getType();
        // Posts an empty JSON body; subscribeOn moves the network call to io, and observeOn brings
        // both callbacks back to the main thread, where the adapter and Toast can be used.
        Disposable disposable=ServerApi.<PjResult<ScoreRecords>>getDataByPost(type, NetWorkApi.getHttpUrl("/wmsoWeb/register/api/AuthUser/getMyScore"),new JSONObject())
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe((response)->{
                    // When records is null, the server message is shown instead and the list keeps
                    // whatever it showed before.
                    if(response.getRecords()!=null){
                        adapter.updateData(response.getRecords().getScoreList());
                    }else{
                        Toast.makeText(this,response.getmessage(),Toast.LENGTH_SHORT).show();
                    }
        },(throwable)->{
            Toast.makeText(this,throwable.getMessage(),Toast.LENGTH_SHORT).show();
        });
        // This needs compositeDisposable to exist already, which is why onCreate creates it before
        // calling initData.
        compositeDisposable.add(disposable);
        // The header value comes from the locally stored user, so it is set at once without
        // waiting for the request.
        User user =User.parseUser(SPUtil.getString(this,"user",""));
        // The concatenation turns the score into a String so setText shows it as text.
        growthValueTv.setText(""+user.getScore());
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        compositeDisposable =new CompositeDisposable();
        setContentView(R.layout.activity_my_growth);
        initView();
        initData();

    }
    @Override
    protected void onDestroy() {
        // Disposing cancels a pending request so its callbacks no longer run on the closed screen.
        compositeDisposable.dispose();
        super.onDestroy();
    }
}
