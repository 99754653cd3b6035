/*
 * Shows the stored user's avatar, nickname and score, and fetches the activity list. The list is
 * split into one official entry (category 1) and a list of free entries (category 2). Each
 * onResume reruns initData, which starts the fetch and rereads the user from shared preferences.
 * onClick later passes the two fetched fields as extras to the matching screen. Until a fetch
 * succeeds the official entry is null, so its click shows a toast instead of navigating.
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
import com.selvobex.wmso.bean.ActiveBean;
import com.selvobex.wmso.bean.User;
import com.selvobex.wmso.util.ImageHelper;
import com.selvobex.wmso.util.SPUtil;
import com.selvobex.wmso.util.network.NetWorkApi;
import com.selvobex.wmso.util.network.PjList;
import com.selvobex.wmso.util.network.PjResult;
import com.selvobex.wmso.util.network.ServerApi;
import com.selvobex.wmso.util.network.Urls;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class VsoActivity extends AbstractActivity implements View.OnClickListener {

    private TextView userNameTV;
    private ImageView userHeadIV;
    private TextView scoreTV;
    /**
     * Set only by a successful fetch; it is null before that or when no entry has category 1.
     */
    private ActiveBean officialActive;
    /**
     * Kept as an ArrayList so it can go straight into an intent extra. It is null until the first
     * successful fetch.
     */
    private ArrayList<ActiveBean> freeActives;

    private CompositeDisposable compositeDisposable;

    @Override
    protected void initView() {
        findViewById(R.id.iv_back).setOnClickListener(this);
        findViewById(R.id.view_official_active).setOnClickListener(this);
        findViewById(R.id.view_free_active).setOnClickListener(this);
        userNameTV = findViewById(R.id.tv_user_nick_name);
        scoreTV = findViewById(R.id.tv_user_score);
        userHeadIV = findViewById(R.id.civ_head);
    }

    @Override
    protected void initData() {
        loadOfficialActive();
        // Read again on every call, so changes saved elsewhere appear when the screen resumes.
        User user = User.parseUser(SPUtil.getString(getApplicationContext(), "user", ""));
        // The avatar loads only for a non-empty path, which Urls.getImgURL turns into the image
        // URL; otherwise the view keeps whatever image it already has.
        if (user.getImagePath() != null && user.getImagePath().length() > 0) {
            ImageHelper.setImageFromUrl(this, userHeadIV, Urls.getImgURL(user.getImagePath()));
        }
        userNameTV.setText(user.getNickName());
        // Concatenating with "" gives setText a String, so the score shows as text whatever
        // numeric type getScore returns.
        scoreTV.setText(user.getScore() + "");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vso);
        compositeDisposable = new CompositeDisposable();
        // initData is not called here; onResume runs it after onCreate, so data loads on first
        // show and on every return.
        initView();
    }

    @Override
    protected void onDestroy() {
        compositeDisposable.dispose();
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        initData();
        super.onResume();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.view_free_active:
                Intent fa = new Intent(this, FreeActiveActivity.class);
                // Passes the list from the last successful fetch, or null if none has succeeded
                // yet.
                fa.putExtra("freeActives", freeActives);
                startActivity(fa);
                break;
            case R.id.view_official_active:
                // Catches a click that comes before the fetch returns, or after a fetch that held
                // no category-1 entry.
                if (officialActive == null) {
                    Toast.makeText(this, "官方活动数据有误~", Toast.LENGTH_SHORT).show();
                    return;
                }
                Intent oa = new Intent(this, OfficialActiveActivity.class);
                oa.putExtra("officialActive", officialActive);
                startActivity(oa);
                break;
        }
    }

    private void loadOfficialActive() {
        Type type = new TypeToken<PjResult<PjList<ActiveBean>>>() {}.getType();
        Disposable subscribe = ServerApi.<PjResult<PjList<ActiveBean>>>getDataByPost(type, NetWorkApi.getHttpUrl("/wmsoWeb/activity/api/Activity/getActivityList"),
                        new JSONObject())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(response -> {
                    // A null records field shows the server message. The error handler is empty,
                    // so network errors leave both fields as they were.
                    if (response.getRecords() != null) {
                        officialActive = parseOfficialActive(response.getRecords().getAaData());
                        freeActives = parseFreeActives(response.getRecords().getAaData());
                    } else {
                        Toast.makeText(this, response.getmessage(), Toast.LENGTH_SHORT).show();
                    }
                }, error -> {});
        compositeDisposable.add(subscribe);
    }

    /**
     * Returns the first entry with category 1, e.g. categories [2, 1, 1] pick the second item;
     * returns null when none matches.
     */
    private ActiveBean parseOfficialActive(List<ActiveBean> data) {
        for (ActiveBean a : data) {
            if (a.getCategoryId() == 1) {
                return a;
            }
        }
        return null;
    }

    /**
     * Collects every category-2 entry in list order, drops all other categories, and returns an
     * empty list when none match.
     */
    private ArrayList<ActiveBean> parseFreeActives(List<ActiveBean> data) {
        ArrayList<ActiveBean> freeActives = new ArrayList<>();
        for (ActiveBean a : data) {
            if (a.getCategoryId() == 2) {
                freeActives.add(a);
            }
        }
        return freeActives;
    }
}
