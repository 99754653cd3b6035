/*
 * Shows the signed-in user's profile page, with avatar, nickname and score level from the cached
 * user, a sign-in button, and three tabs listing the user's posts, comments and weight diaries.
 * initData opens the tab chosen by the "type" extra, requests the sign-in status and then reacts
 * to radio-group changes. Each showX method recolours the tab bars, starts its loadX request and
 * leaves its own RecyclerView as the only visible list. Requests are collected in
 * compositeDisposable, and the loaders share the inherited loadingDialog field, which their
 * callbacks close. Comments can be deleted from their list, and tapping the sign-in button posts a
 * sign-up only while its text is not "已签".
 */
package com.selvobex.wmso.activity.mine;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.selvobex.wmso.AbstractActivity;
import com.selvobex.wmso.R;
import com.selvobex.wmso.adapter.mine.MyCommentsAdapter;
import com.selvobex.wmso.adapter.mine.MyDiarysAdapter;
import com.selvobex.wmso.adapter.mine.MyFeedsAdapter;
import com.selvobex.wmso.bean.User;
import com.selvobex.wmso.bean.WeightRecord;
import com.selvobex.wmso.bean.mine.IfSignBean;
import com.selvobex.wmso.bean.mine.MyComment;
import com.selvobex.wmso.bean.mine.MyFeed;
import com.selvobex.wmso.interfaces.FeedItemListener;
import com.selvobex.wmso.util.ImageHelper;
import com.selvobex.wmso.util.SPUtil;
import com.selvobex.wmso.util.network.AppCodeEnum;
import com.selvobex.wmso.util.network.Constant;
import com.selvobex.wmso.util.network.NetWorkApi;
import com.selvobex.wmso.util.network.PjList;
import com.selvobex.wmso.util.network.PjResult;
import com.selvobex.wmso.util.network.PjListResult;
import com.selvobex.wmso.util.network.ServerApi;
import com.selvobex.wmso.util.network.Urls;
import com.xiasuhuei321.loadingdialog.view.LoadingDialog;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的页面
 *
 */

public class MyDetailActivity extends AbstractActivity implements View.OnClickListener {

    private ImageView userHeadIv;
    private TextView userNameTv;
    private TextView userIdTv;
    private TextView signUpTv;

    private ProgressBar levelPb;
    private TextView nowScoreTv;
    private TextView communityRuleTv;

    /**
     * Indices 0, 1 and 2 are the posts, comments and diaries tabs; views uses the same indices,
     * and so does the radio group's child order.
     */
    private RadioButton[] radioButtons = new RadioButton[3];
    /**
     * Indicator bars under the tabs; the selected one is painted green1 and the others gray4.
     */
    private View[] views = new View[3];

    private RecyclerView feedsRv;
    private RecyclerView commentsRv;
    private RecyclerView diarysRv;

    private MyFeedsAdapter feedsAdapter;
    private MyCommentsAdapter commentsAdapter;
    private MyDiarysAdapter diarysAdapter;

    /**
     * Created before initData, which adds the first requests to it, and disposed in onDestroy so
     * no callback reaches this finished screen.
     */
    private CompositeDisposable compositeDisposable;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        compositeDisposable = new CompositeDisposable();
        setContentView(R.layout.activity_my_detail);
        initView();
        initData();
    }

    @Override
    protected void onDestroy() {
        compositeDisposable.dispose();
        super.onDestroy();
    }

    @Override
    protected void initView() {
        findViewById(R.id.iv_back).setOnClickListener(this);

        userHeadIv = (ImageView) findViewById(R.id.civ_user_head);
        userNameTv = (TextView) findViewById(R.id.tv_user_nick_name);
        userIdTv = (TextView) findViewById(R.id.tv_user_id);

        signUpTv = (TextView) findViewById(R.id.tv_btn_signup);
        levelPb = (ProgressBar) findViewById(R.id.pb_level);
        nowScoreTv = (TextView) findViewById(R.id.tv_my_score);

        communityRuleTv = (TextView) findViewById(R.id.tv_community_rule);

        signUpTv.setOnClickListener(this);

        radioButtons[0] = (RadioButton) findViewById(R.id.rb_id1);
        radioButtons[1] = (RadioButton) findViewById(R.id.rb_id2);
        radioButtons[2] = (RadioButton) findViewById(R.id.rb_id3);

        views[0] = findViewById(R.id.view_id1);
        views[1] = findViewById(R.id.view_id2);
        views[2] = findViewById(R.id.view_id3);

        feedsRv = (RecyclerView) findViewById(R.id.rv_feeds);
        feedsRv.setLayoutManager(new LinearLayoutManager(this));
        commentsRv = (RecyclerView) findViewById(R.id.rv_comments);
        commentsRv.setLayoutManager(new LinearLayoutManager(this));
        diarysRv = (RecyclerView) findViewById(R.id.rv_diarys);
        diarysRv.setLayoutManager(new LinearLayoutManager(this));

        findViewById(R.id.tv_community_rule).setOnClickListener(this);

        feedsAdapter = new MyFeedsAdapter(this);
        feedsRv.setAdapter(feedsAdapter);
        commentsAdapter = new MyCommentsAdapter(this);
        commentsAdapter.setOnItemClickListener(new FeedItemListener() {
            @Override
            public void onHeadClick() {

            }

            @Override
            public void onFootClick() {

            }

            @Override
            public void onItemDelete(int position) {
                // The row is taken from the current comment list at click time and handed to
                // deleteComment, which removes the same object on success.
                MyComment comment = commentsAdapter.getData().get(position);
                deleteComment(comment);
            }

            @Override
            public void onItemClick(int position) {

            }

            @Override
            public void onFollowClick(int position) {

            }

            @Override
            public void onDiggClick(int position) {

            }

            @Override
            public void onShareClick(int position) {

            }

            @Override
            public void onHeadImgClick(int position) {

            }
        });
        commentsRv.setAdapter(commentsAdapter);
        // No click listener is set on the diaries adapter, so diary rows get no tap handling from
        // this screen.
        diarysAdapter = new MyDiarysAdapter();
        diarysRv.setAdapter(diarysAdapter);
    }

    @Override
    protected void initData() {
        // A missing extra yields -1, which matches no case, so no tab is loaded until the user
        // picks one.
        int type = getIntent().getIntExtra("type", -1);
        switch (type) {
            case 0:
                // 我的帖子
                showFeeds();
                break;
            case 1:
                // 我的评论
                showComments();
                break;
            case 2:
                // 我的日记
                showDiarys();
                break;
            default:
                break;
        }
        // The sign-in status is requested once per screen, whichever tab is shown.
        loadSignStatus();
        ((RadioGroup) findViewById(R.id.rg_id1)).setOnCheckedChangeListener((radioGroup, checkId) -> {
            // The index is the checked button's position among the group's children, so the layout
            // order must match the radioButtons indices. This listener is set after the first
            // showX call, so that call's setChecked does not fire it and the first tab is loaded
            // only once.
            int index = radioGroup.indexOfChild(radioGroup.findViewById(checkId));
            switch (index) {
                case 0:
                    showFeeds();
                    break;
                case 1:
                    // 我的评论
                    showComments();
                    break;
                case 2:
                    // 我的日记
                    showDiarys();
                    break;
                default:
                    break;
            }
        });

        // The user comes from the JSON cached in shared preferences under "user"; when parseUser
        // returns null the header keeps its layout contents.
        User user = User.parseUser(SPUtil.getString(getApplicationContext(), "user", ""));
        if (user != null) {
            ImageHelper.setImageFromUrl(this, userHeadIv, Urls.getImgURL(user.getImagePath()));
            userNameTv.setText(String.valueOf(user.getNickName()));
            // Only the part of the score past the last full hundred is shown: a score of 150 shows
            // 50.
            nowScoreTv.setText(String.valueOf(user.getScore()%100));
            // Progress is (score / 100 + 0.1) * 20 out of 100. A score of 150 gives 1.6 * 20 = 32,
            // and a score of 0 gives 2. From a score of about 495 the value passes 100, and the
            // ProgressBar clamps it to full.
            float currentValue = user.getScore()/100.0f + 0.1f;
            levelPb.setMax(100);
            levelPb.setProgress((int) (currentValue*20));
        }
    }

    /**
     * Each selection of this tab repeats the request, so the posts list is reloaded from the
     * server every time.
     */
    private void showFeeds() {
        radioButtons[0].setChecked(true);
        views[0].setBackgroundColor(getResources().getColor(R.color.green1));
        views[1].setBackgroundColor(getResources().getColor(R.color.gray4));
        views[2].setBackgroundColor(getResources().getColor(R.color.gray4));
        // 加载数据
        loadFeeds();
        // The other lists are INVISIBLE rather than GONE, so they keep their layout space while
        // hidden.
        feedsRv.setVisibility(View.VISIBLE);
        commentsRv.setVisibility(View.INVISIBLE);
        diarysRv.setVisibility(View.INVISIBLE);
    }

    private void showComments() {
        radioButtons[1].setChecked(true);
        views[0].setBackgroundColor(getResources().getColor(R.color.gray4));
        views[1].setBackgroundColor(getResources().getColor(R.color.green1));
        views[2].setBackgroundColor(getResources().getColor(R.color.gray4));
        // 加载数据
        loadComments();
        feedsRv.setVisibility(View.INVISIBLE);
        commentsRv.setVisibility(View.VISIBLE);
        diarysRv.setVisibility(View.INVISIBLE);
    }

    private void showDiarys() {
        radioButtons[2].setChecked(true);
        views[0].setBackgroundColor(getResources().getColor(R.color.gray4));
        views[1].setBackgroundColor(getResources().getColor(R.color.gray4));
        views[2].setBackgroundColor(getResources().getColor(R.color.green1));
        // 加载数据
        loadDiarys();
        feedsRv.setVisibility(View.INVISIBLE);
        commentsRv.setVisibility(View.INVISIBLE);
        diarysRv.setVisibility(View.VISIBLE);
    }

    /**
     * Posts an empty JSON body. A null records field only toasts, while any list, even an empty
     * one, replaces the adapter's contents.
     */
    private void loadFeeds() {
        Type type = new TypeToken<PjListResult<MyFeed>>() {
        }.getType();
        Disposable disposable = ServerApi.<PjListResult<MyFeed>>getDataByPost(type,
                NetWorkApi.getHttpUrl("/wmsoWeb/register/api/AuthUser/getMyFeedList"),
                new JSONObject())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(response -> {
                    // Closes the dialog created at the end of this method, before this callback
                    // could have run.
                    loadingDialog.close();
                    if (response.getRecords() != null) {
                        feedsAdapter.updateData(response.getRecords());
                    }else {
                        Toast.makeText(this, "无帖子数据", Toast.LENGTH_SHORT).show();
                    }
                }, throwable -> {
                    loadingDialog.close();
                    Toast.makeText(this, throwable.getMessage(), Toast.LENGTH_SHORT).show();
                });
        compositeDisposable.add(disposable);
        // Creating the dialog after subscribing still works: results are delivered through the
        // main thread's queue and so cannot arrive before this main-thread method returns and the
        // field is set.
        loadingDialog = new LoadingDialog(this)
                .setLoadingText("加载中");
        loadingDialog.show();
    }

    /**
     * Follows the same pattern as loadFeeds, but with the comment-list endpoint and adapter.
     */
    private void loadComments() {
        Type type = new TypeToken<PjListResult<MyComment>>() {
        }.getType();
        Disposable disposable = ServerApi.<PjListResult<MyComment>>getDataByPost(type,
                NetWorkApi.getHttpUrl("/wmsoWeb/register/api/AuthUser/getMyCommentList"),
                new JSONObject())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(response -> {
                    loadingDialog.close();
                    if (response.getRecords() != null) {
                        commentsAdapter.updateData(response.getRecords());
                    }
                    else {
                        Toast.makeText(this, "无评论数据", Toast.LENGTH_SHORT).show();
                    }
                }, throwable -> {
                    loadingDialog.close();
                    Toast.makeText(this, throwable.getMessage(), Toast.LENGTH_SHORT).show();
                });
        compositeDisposable.add(disposable);
        loadingDialog = new LoadingDialog(this)
                .setLoadingText("加载中");
        loadingDialog.show();
    }

    /**
     * Requests the first page of 10 weight records whose dates fall between the two formatted
     * days, each formatted as yyyy-MM-dd in the device's default time zone.
     */
    private void loadDiarys() {
        JSONObject jsonObject = new JSONObject();
        // query range: from 30 days ago to tomorrow
        Date nowTime = new Date();
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        // The upper bound is tomorrow's date; one day is 86,400,000 ms, which still fits in int
        // arithmetic.
        String nowTimeS = format.format(new Date(nowTime.getTime() + 1000*60*60*24));
        // The 1000L literal forces long arithmetic, because 30 days is 2,592,000,000 ms, past
        // Integer.MAX_VALUE of 2,147,483,647, and would overflow as an int.
        Date lastTime = new Date(nowTime.getTime() - 1000L*60*60*24*30);
        String lastTimeS = format.format(lastTime);
        try {
            jsonObject.put("pageNum" , 1);
            jsonObject.put("pageSize" , 10);
            jsonObject.put("weightDateStart" , lastTimeS);
            jsonObject.put("weightDateEnd" , nowTimeS);
        } catch (JSONException e) {
            // On a JSONException only the stack trace is printed, and the request still goes out
            // with whatever fields were already set.
            e.printStackTrace();
        }
        // Here PjResult wraps a paged PjList, so getRecords returns the page object and getAaData
        // holds the diary rows.
        Type type = new TypeToken<PjResult<PjList<WeightRecord>>>(){}.getType();

        // Unlike the other requests, the body is sent as a JSON string and the path comes from
        // Constant.
        Disposable disposable = ServerApi.<PjResult<PjList<WeightRecord>>>getDataByPost(type,
                NetWorkApi.getHttpUrl(Constant.URL_GET_MY_DIARYS_HEAD),
                jsonObject.toString())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(response -> {
                    loadingDialog.close();
                    if (response.getRecords() != null) {
                        diarysAdapter.updateData(response.getRecords().getAaData());
                    }else {
                        Toast.makeText(this, "无日记数据~", Toast.LENGTH_SHORT).show();
                    }
                }, throwable -> {
                    loadingDialog.close();
                    Toast.makeText(this, "error: " + throwable.getMessage(), Toast.LENGTH_SHORT).show();
                });
        compositeDisposable.add(disposable);
        loadingDialog = new LoadingDialog(this)
                .setLoadingText("加载中");
        loadingDialog.show();
    }

    /**
     * Adjusts only the sign-in button. Any flag other than 1 or 2, a null records field or an
     * error leaves the button as it is, and errors only show a toast with no loading dialog.
     */
    private void loadSignStatus() {
        Type type = new TypeToken<PjResult<IfSignBean>>(){}.getType();
        Disposable disposable = ServerApi.<PjResult<IfSignBean>>getDataByPost(type,
                NetWorkApi.getHttpUrl("/wmsoWeb/score/api/ScgCreditUser/ifSignUp"),
                new JSONObject())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(pjResult -> {
                    if (pjResult.getRecords() != null) {
                        int flag = pjResult.getRecords().getIfSignUp();
                        if (flag == 2) {
                            // 可签到  btn330x90
                            signUpTv.setBackgroundResource(R.drawable.btn330x90);
                            signUpTv.setText("签到");
                        }else if (flag == 1) {
                            // 不可签到  bg_signed_tv
                            signUpTv.setBackgroundResource(R.drawable.bg_signed_tv);
                            signUpTv.setText("已签");
                        }
                    }
                }, throwable -> Toast.makeText(this, "error: " + throwable.getMessage(), Toast.LENGTH_SHORT).show());
        compositeDisposable.add(disposable);
    }

    /**
     * On a success code the button takes the signed look and text, which onClick reads afterwards
     * to block a second request. Any other code shows the server's message and leaves the button
     * unchanged.
     */
    private void signUp() {
        Type type = new TypeToken<PjResult<IfSignBean>>(){}.getType();
        Disposable disposable = ServerApi.<PjResult<IfSignBean>>getDataByPost(type,
                NetWorkApi.getHttpUrl("/wmsoWeb/score/api/ScgCreditUser/signUp"),
                new JSONObject())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(pjResult -> {
                    loadingDialog.close();
                    if (!pjResult.getCode().equals(AppCodeEnum.SUCCESS.getCode())) {
                        Toast.makeText(this, pjResult.getmessage(), Toast.LENGTH_SHORT).show();
                    }else {
                        signUpTv.setBackgroundResource(R.drawable.bg_signed_tv);
                        signUpTv.setText("已签");
                    }
                }, throwable -> {
                    loadingDialog.close();
                    Toast.makeText(this, throwable.getMessage(), Toast.LENGTH_SHORT).show();
                });
        compositeDisposable.add(disposable);
        loadingDialog = new LoadingDialog(this)
                .setLoadingText("加载中");
        loadingDialog.show();
    }

    // Request body listing the comment ids to delete
    class DeleteRequest {
        /**
         * Gson writes this field as the "ids" array, so deleting comment 42 sends {"ids":[42]}.
         */
        private List<Integer> ids;

        public List<Integer> getIds() {
            return ids;
        }

        public void setIds(List<Integer> ids) {
            this.ids = ids;
        }
    }

    /**
     * Sends a delete for a single comment id. On success it removes that MyComment from the
     * adapter's list and passes the list back to updateData so the row disappears, and on failure
     * it shows the server message.
     */
    private void deleteComment(MyComment comment) {
        List<Integer> ids = new ArrayList<>();
        ids.add(comment.getCommentId());
        DeleteRequest request = new DeleteRequest();
        request.setIds(ids);

        // The raw PjResult type is enough because only the response's code and message are read.
        Type type = new TypeToken<PjResult>(){}.getType();
        Disposable disposable = ServerApi.<PjResult>getDataByPost(type,
                NetWorkApi.getHttpUrl("/wmsoWeb/community/api/TsComment/deleteComment"),
                new Gson().toJson(request))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(pjResult -> {
                    loadingDialog.close();
                    if (pjResult.getCode().equals(AppCodeEnum.SUCCESS.getCode())) {
                        List<MyComment> comments = commentsAdapter.getData();
                        // remove(Object) drops the first entry equal to comment, which was taken
                        // from this list when the delete was tapped.
                        comments.remove(comment);
                        commentsAdapter.updateData(comments);
                        Toast.makeText(this, "删除成功", Toast.LENGTH_SHORT).show();
                    }else {
                        Toast.makeText(this, pjResult.getmessage(), Toast.LENGTH_SHORT).show();
                    }
                }, throwable -> {
                    loadingDialog.close();
                    Toast.makeText(this, throwable.getMessage(), Toast.LENGTH_SHORT).show();
                });
        compositeDisposable.add(disposable);
        loadingDialog = new LoadingDialog(this)
                .setLoadingText("加载中");
        loadingDialog.show();
    }

    /**
     * Handles the back arrow, the community-rules link and the sign-in button registered in
     * initView.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_community_rule:
                startActivity(new Intent(MyDetailActivity.this , RulesActivity.class));
                break;
            case R.id.tv_btn_signup:
                // The button's text doubles as the signed state: once loadSignStatus or signUp has
                // set it to "已签", taps send no request.
                if (!"已签".equals(signUpTv.getText().toString()))
                    signUp();
                break;
            default:
                break;
        }
    }
}
