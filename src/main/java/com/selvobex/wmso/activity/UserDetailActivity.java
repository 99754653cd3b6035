/*
 * Shows another user's profile: onCreate binds the views, then takes the user id from a serialized
 * "feed" extra or an int "uid" extra and fires two independent POST requests. One fills the header
 * counts, the follow label and the feed list; the other fills the diary list. A radio group
 * switches which list is visible and which shadow is highlighted, both chosen by child index.
 * Tapping the follow label posts a follow request and, on success, reloads the profile so the
 * label and counts come back from the server. Every subscription goes into one
 * CompositeDisposable, which is created before any request and disposed in onDestroy.
 */
package com.selvobex.wmso.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.reflect.TypeToken;
import com.selvobex.wmso.AbstractActivity;
import com.selvobex.wmso.R;
import com.selvobex.wmso.adapter.community.DiarysAdapter;
import com.selvobex.wmso.adapter.community.FeedsAdapter;
import com.selvobex.wmso.bean.Feed;
import com.selvobex.wmso.bean.UserDetail;
import com.selvobex.wmso.bean.UserDiary;
import com.selvobex.wmso.interfaces.FeedItemListener;
import com.selvobex.wmso.util.ImageHelper;
import com.selvobex.wmso.util.network.AppCodeEnum;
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
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class UserDetailActivity extends AbstractActivity implements View.OnClickListener {
    private RecyclerView feedsRv, diarysRv;
    private FeedsAdapter feedsAdapter;
    private DiarysAdapter diarysAdapter;
    private ImageView userHeadIv;
    private TextView userNameTv, userIDTv, followCountTv, fansCountTv, diaryCountTv, ifFollowTv;
    /**
     * Both arrays are indexed by the radio group's child index, with 0 for the feed tab and 1 for
     * the diary tab; showShadow loops over exactly these two slots.
     */
    private RadioButton[] radioButtons = new RadioButton[2];
    private View[] shadows = new View[2];
    private CompositeDisposable compositeDisposable;
    /**
     * Set once in initData and read again by the follow click, which sends it as "fid" and then
     * reloads the same profile.
     */
    private int uid;

    @Override
    protected void initView() {
        userHeadIv = (ImageView) findViewById(R.id.civ_user_head);
        userNameTv = (TextView) findViewById(R.id.tv_user_nick_name);
        userIDTv = (TextView) findViewById(R.id.tv_user_id);
        followCountTv = (TextView) findViewById(R.id.tv_follow_count);
        fansCountTv = (TextView) findViewById(R.id.tv_fans_count);
        diaryCountTv = (TextView) findViewById(R.id.tv_diary_count);
        ifFollowTv = (TextView) findViewById(R.id.tv_if_follow);
        feedsRv = (RecyclerView) findViewById(R.id.rv_feeds);
        diarysRv = (RecyclerView) findViewById(R.id.rv_diarys);
        radioButtons[0] = (RadioButton) findViewById(R.id.rb_id1);
        radioButtons[1] = (RadioButton) findViewById(R.id.rb_id2);
        shadows[0] = findViewById(R.id.view_id1);
        shadows[1] = findViewById(R.id.view_id2);

        findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    UserDetailActivity.this.finish();
                }
            });

        ifFollowTv.setOnClickListener(this);

        RadioGroup radioGroup = (RadioGroup) findViewById(R.id.rg_id1);

        radioGroup.setOnCheckedChangeListener((group, checkedId) -> {
                // The index comes from child order, so the feed button must be the group's first
                // child. If the check is cleared, checkedId is -1, findViewById returns null and
                // indexOfChild returns -1. showRv then shows the diaries and showShadow greys both
                // shadows.
                int index = group.indexOfChild(group.findViewById(checkedId));
                showRv(index);
                showShadow(index);
            });

        feedsRv.setLayoutManager(new LinearLayoutManager(this));
        feedsAdapter = new FeedsAdapter(this);
        feedsAdapter.setOnItemClickListener(new FeedItemListener() {
                @Override public void onHeadImgClick(int position) {

                }

                @Override public void onFollowClick(int position) {

                }

                @Override public void onDiggClick(int position) {

                }

                @Override public void onShareClick(int position) {

                }

                @Override public void onItemClick(int position) {
                    // The item is passed whole under the "feed" key, the same key initData reads
                    // when this screen is opened from a feed.
                    Feed feed = feedsAdapter.getData().get(position);
                    Intent intent = new Intent(UserDetailActivity.this, FeedDetailActivity.class);
                    intent.putExtra("feed", feed);
                    startActivity(intent);
                }

                @Override public void onItemDelete(int position) {

                }

                @Override public void onFootClick() {

                }

                @Override public void onHeadClick() {

                }
            });
        feedsRv.setAdapter(feedsAdapter);

        diarysRv.setLayoutManager(new LinearLayoutManager(this));
        diarysAdapter = new DiarysAdapter();
        diarysRv.setAdapter(diarysAdapter);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must exist before initData runs, because both load methods add their subscriptions to
        // it; moving this after initData would throw a NullPointerException.
        compositeDisposable = new CompositeDisposable();
        setContentView(R.layout.activity_user_detail);
        initView();
        initData();
    }

    @Override
    protected void onDestroy() {
        // Disposing cancels requests still in flight, so their callbacks cannot touch views or
        // show toasts for a destroyed activity.
        compositeDisposable.dispose();
        super.onDestroy();
    }

    @Override
    protected void initData() {
        // A "feed" extra takes precedence over "uid". If neither is present, getIntExtra falls
        // back to 0, so both requests are sent with uid 0.
        Feed feed = (Feed) getIntent().getSerializableExtra("feed");
        if (feed == null) uid = getIntent().getIntExtra("uid", 0);
        else uid = feed.getUid();
        // The two requests run concurrently, and either response may arrive first; each one
        // touches only its own views.
        loadUserDetail(uid);
        loadUserDiarys(uid);
    }

    private void loadUserDiarys(int uid) {
        Map<String, Integer> params = new HashMap<>();
        params.put("uid", uid);
        // The anonymous TypeToken subclass keeps the full nested generic type
        // PjResult<PjList<UserDiary>> at runtime, which a plain class literal would lose, so the
        // parser can build the inner list items.
        Type type = new TypeToken<PjResult<PjList<UserDiary>>>() {
        }.getType();
        // A failed request shows its error, and the list keeps what it had.
        Disposable disposable = ServerApi.
                <PjResult<PjList<UserDiary>>>getDataByPost(type, NetWorkApi.getHttpUrl("/wmsoWeb/register/api/AuthUser/getMyDairyList"), new JSONObject(params))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(response -> {
                    // A null records object is treated as a server-side failure, and its message
                    // is toasted.
                    if (response.getRecords() != null) {
                        diarysAdapter.updateData(response.getRecords().getAaData());
                    } else {
                        Toast.makeText(UserDetailActivity.this, response.getmessage(), Toast.LENGTH_SHORT).show();
                    }
                }, throwable -> {
                    Toast.makeText(UserDetailActivity.this, throwable.getMessage(), Toast.LENGTH_SHORT).show();
                });
        compositeDisposable.add(disposable);
    }

    /**
     * Also called after a successful follow, so a later response overwrites the header values and
     * the feed list set by an earlier one.
     */
    private void loadUserDetail(int uid) {
        Map<String, Integer> params = new HashMap<>();
        params.put("uid", uid);
        Type type = new TypeToken<PjResult<UserDetail>>() {
        }.getType();
        // subscribeOn moves the network call to the IO pool, and observeOn brings the result back
        // to the main thread, where the views may be touched.
        Disposable disposable = ServerApi.
                <PjResult<UserDetail>>getDataByPost(type, NetWorkApi.getHttpUrl("/wmsoWeb/community/api/TsFeed/sendFeedList"), new JSONObject(params))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(response -> {
                    if (response.getRecords() != null) {
                        loadValue(response.getRecords());
                    } else {
                        Toast.makeText(UserDetailActivity.this, response.getmessage(), Toast.LENGTH_SHORT).show();
                    }
                }, throwable -> {
                    Toast.makeText(UserDetailActivity.this, throwable.getMessage(), Toast.LENGTH_SHORT).show();
                });
        compositeDisposable.add(disposable);
    }

    /**
     * Optional fields are applied only when present, so a missing avatar or nickname leaves
     * whatever the view already shows. The three counts are always written.
     */
    private void loadValue(UserDetail records) {
        if (records == null) {
            Toast.makeText(UserDetailActivity.this, "无动态数据, 请重试", Toast.LENGTH_SHORT).show();
        } else {
            if (records.getUserImagePath() != null)
                ImageHelper.setImageFromUrl(this, userHeadIv, Urls.getImgURL(records.getUserImagePath()));
            if (records.getNickName() != null) userNameTv.setText(records.getNickName());
            followCountTv.setText("" + records.getFollowCount());
            fansCountTv.setText(String.valueOf(records.getFansCount()));
            diaryCountTv.setText(String.valueOf(records.getDiaryCount()));
            // An ifFollow value of 2 shows the follow prompt in green; any other value, including
            // 0, shows the already-followed label in grey.
            if (records.getIfFollow() == 2) {
                ifFollowTv.setText("关注");
                ifFollowTv.setTextColor(getResources().getColor(R.color.green1));
            } else {
                ifFollowTv.setText("已关注");
                ifFollowTv.setTextColor(getResources().getColor(R.color.gray1));
            }
            // The list is replaced only when the server sends one; a null list keeps the feeds
            // already on screen.
            if (records.getFeedList() != null) feedsAdapter.updateData(records.getFeedList());
        }
    }

    /**
     * Index 0 shows the feeds, and any other value shows the diaries. INVISIBLE rather than GONE
     * keeps the hidden list's layout space, so the page does not jump when the tab changes.
     */
    private void showRv(int index) {
        if (index == 0) {
            feedsRv.setVisibility(View.VISIBLE);
            diarysRv.setVisibility(View.INVISIBLE);
        } else {
            feedsRv.setVisibility(View.INVISIBLE);
            diarysRv.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Exactly one shadow turns green1 and the other gray4; an index outside 0–1 leaves both grey.
     */
    private void showShadow(int index) {
        for (int i = 0; i < 2; i++)
            if (index == i) shadows[i]
                .setBackgroundColor(getResources().getColor(R.color.green1));
            else shadows[i].setBackgroundColor(getResources().getColor(R.color.gray4));
    }

    @Override
    public void onClick(View view) {
        // Only the follow label is routed here; the back button has its own anonymous listener in
        // initView.
        switch (view.getId()) {
            case R.id.tv_if_follow:
                followOrNot(uid);
                break;
            default:
                break;
        }
    }

    /**
     * The request carries only the target id and no current follow state, so the server decides
     * what happens. The success path reloads the profile instead of flipping the label locally.
     */
    private void followOrNot(int fid) {
        HashMap<String, Integer> params = new HashMap<>();
        params.put("fid", fid);
        Disposable disposable = ServerApi.
                <PjResult>getDataByPost(PjResult.class, NetWorkApi.getHttpUrl("/wmsoWeb/community/api/TsUserFollow/follow"), new JSONObject(params))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(response -> {
                    // The code is compared with equals against the app's success code; any other
                    // code is reported through the server message.
                    if (response.getCode().equals(AppCodeEnum.SUCCESS.getCode())) {
                        Toast.makeText(UserDetailActivity.this, "关注/取关成功", Toast.LENGTH_SHORT).show();
                        loadUserDetail(uid);
                    } else {
                        Toast.makeText(UserDetailActivity.this, response.getmessage(), Toast.LENGTH_SHORT).show();
                    }
                }, throwable -> {
                    Toast.makeText(UserDetailActivity.this, throwable.getMessage(), Toast.LENGTH_SHORT).show();
                });
        compositeDisposable.add(disposable);
    }
}
