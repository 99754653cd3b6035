/*
 * Shows one community feed post with its author, like count, text, up to three images and
 * comments, and lets the user like the post and add comments. onCreate creates the disposable
 * container, inflates the layout and wires views through initView. onResume then runs initData,
 * which reads the Feed extra from the launching Intent, sets the like icon and asks the server for
 * the post detail; loadValue binds that detail to the views. Each of the three requests subscribes
 * on an IO thread, delivers on the main thread and is added to compositeDisposable, which
 * onDestroy disposes. A successful comment re-runs initData, and a successful like marks the
 * Intent's Feed as liked so later initData calls keep the liked icon.
 */
package com.selvobex.wmso.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.reflect.TypeToken;
import com.selvobex.wmso.AbstractActivity;
import com.selvobex.wmso.R;
import com.selvobex.wmso.adapter.community.CommentsAdapter;
import com.selvobex.wmso.bean.Feed;
import com.selvobex.wmso.bean.FeedDetail;
import com.selvobex.wmso.interfaces.FeedItemListener;
import com.selvobex.wmso.util.ImageHelper;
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
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class FeedDetailActivity extends AbstractActivity implements View.OnClickListener {

    /**
     * Holds every network subscription so onDestroy can cancel them together; it is created in
     * onCreate, before onResume can start any request.
     */
    private CompositeDisposable compositeDisposable;
    private ImageView userHeadIv;
    private TextView userNameTv;
    private TextView createDateTv;
    private TextView diggCountTv;
    private TextView feedDataTv;
    /**
     * Three fixed slots that loadValue fills in order from the post's image list.
     */
    private ImageView[] imageIvs = new ImageView[3];
    private RecyclerView commentRv;
    private CommentsAdapter adapter;
    private TextView userLevelTv;
    private TextView commentsCountTv;
    private ImageView diggIv;
    private EditText inputEt;
    private ImageView inputIv;
    private TextView sendTv;
    /**
     * Id of the shown post, set in initData and used by the like request, the comment request and
     * the extra passed to the comment detail screen.
     */
    private int feedID;

    @Override
    protected void initView() {
        findViewById(R.id.iv_back).setOnClickListener(this);
        findViewById(R.id.view_agree).setOnClickListener(this);

        userHeadIv = findViewById(R.id.civ_comment_user_head);
        userNameTv = findViewById(R.id.tv_comment_user_name);
        createDateTv = findViewById(R.id.tv_comment_date);
        userLevelTv = findViewById(R.id.tv_feed_user_level);
        diggCountTv = findViewById(R.id.tv_agree_count);
        diggIv = findViewById(R.id.iv_agree);
        feedDataTv = findViewById(R.id.tv_comment_data);
        imageIvs[0] = findViewById(R.id.iv_feed_img_id1);
        imageIvs[1] = findViewById(R.id.iv_feed_img_id2);
        imageIvs[2] = findViewById(R.id.iv_feed_img_id3);

        commentRv = findViewById(R.id.rv_comments);
        commentsCountTv = findViewById(R.id.tv_feed_comment_counts);

        inputEt = findViewById(R.id.et_input);
        inputIv = findViewById(R.id.iv_input);
        sendTv = findViewById(R.id.tv_send);
        sendTv.setOnClickListener(this);
        inputEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                String content = editable.toString();
                if (content == null || content.isEmpty()) {
                    inputIv.setVisibility(View.VISIBLE);
                    sendTv.setVisibility(View.INVISIBLE);
                } else {
                    inputIv.setVisibility(View.INVISIBLE);
                    sendTv.setVisibility(View.VISIBLE);
                }
            }
        });
        diggIv.setOnClickListener(this);

    }

    @Override
    protected void initData() {
        Feed feed = (Feed) getIntent().getSerializableExtra("feed");
        if (feed.getIfLike() == 1) {
            diggIv.setImageResource(R.drawable.icon_feed_agreeed);
            diggIv.setClickable(false);
        } else {
            diggIv.setImageResource(R.drawable.icon_feed_agree);
            diggIv.setClickable(true);
        }
        feedID = feed.getFeedId();
        loadFeedDetail(feed.getFeedId());
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        compositeDisposable = new CompositeDisposable();
        setContentView(R.layout.activity_feed_detail);
        initView();
    }

    @Override
    protected void onDestroy() {
        compositeDisposable.dispose();
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        // Because the load runs on every resume, returning from the user or comment detail screens
        // reloads the post and its comments.
        initData();
        super.onResume();
    }

    /**
     * Posts {"feedId": id} as JSON; the TypeToken keeps the generic PjResult<FeedDetail> type so
     * the response can be parsed into it. Non-null records are bound, otherwise the server message
     * is toasted; a network or parse error reaches an empty handler and shows nothing.
     */
    private void loadFeedDetail(int id) {
        Map<String, Integer> params = new HashMap<>();
        params.put("feedId", id);
        Type type = new TypeToken<PjResult<FeedDetail>>() {
        }.getType();

        Disposable disposable = ServerApi.<PjResult<FeedDetail>>getDataByPost(type, NetWorkApi.getHttpUrl("/wmsoWeb/community/api/TsFeed/getFeedList"),
                new JSONObject(params))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(response -> {
                    if (response.getRecords() != null) {
                        loadValue(response.getRecords());
                    } else {
                        Toast.makeText(this, response.getmessage(), Toast.LENGTH_SHORT).show();
                    }
                }, throwable -> {

                });
        compositeDisposable.add(disposable);
    }

    /**
     * Each text view is written only when its value is non-null, so a missing field keeps whatever
     * the view held before; a level of 3 shows as "LV3".
     */
    private void loadValue(FeedDetail records) {
        if (records == null) {
            Toast.makeText(this, "无动态数据, 请重试", Toast.LENGTH_SHORT).show();
            return;
        }
        if (records.getUserImagePath() != null) {
            ImageHelper.setImageFromUrl(this, userHeadIv, Urls.getImgURL(records.getUserImagePath()));
        }
        if (records.getNickName() != null) {
            userNameTv.setText(records.getNickName());
        }
        if (records.getLeftCreateTime() != null) {
            createDateTv.setText(records.getLeftCreateTime());
        }

        if (records.getLevel() != null) {
            userLevelTv.setText("LV" + records.getLevel());
        }

        diggCountTv.setText(String.valueOf(records.getDiggCount()));

        if (records.getFeedData() != null) {
            feedDataTv.setText(records.getFeedData());
        }

        records.parseFeedImages();
        List<FeedDetail.FeedImage> feedImages = records.getFeedImages();
        if (feedImages != null && !feedImages.isEmpty()) {
            // only as many images as there are image views are shown
            for (int i = 0; i < feedImages.size() && i < imageIvs.length; i++) {
                ImageHelper.setImageFromUrl(this, imageIvs[i], Urls.getImgURL(feedImages.get(i).getPath()));
                // The views past the images are hidden, so the first min(size, 3) views show;
                // with 2 images, view 2 stays hidden.
                for (int j = feedImages.size(); j < imageIvs.length; j++) {
                    imageIvs[j].setVisibility(View.INVISIBLE);
                }
            }
        } else {
            // With a null or empty image list, all three image views are hidden.
            for (int j = 0; j < imageIvs.length; j++) {
                imageIvs[j].setVisibility(View.INVISIBLE);
            }
        }

        // A new layout manager and CommentsAdapter are created on each call, so each reload swaps
        // in a fresh adapter rather than updating the old one.
        commentRv.setLayoutManager(new LinearLayoutManager(this));
        adapter = new CommentsAdapter(this);
        commentRv.setAdapter(adapter);
        adapter.setOnItemClickListener(new FeedItemListener() {
            @Override
            public void onHeadImgClick(int position) {
                // The position indexes the adapter's current data; that comment's id is passed to
                // the user screen as "uid".
                FeedDetail.CommentListBean listBean = adapter.getData().get(position);
                Intent intent = new Intent(FeedDetailActivity.this, UserDetailActivity.class);
                intent.putExtra("uid", listBean.getId());
                startActivity(intent);
            }

            @Override
            public void onHeadClick() {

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
            public void onItemClick(int position) {
                // Passes the tapped comment and the post id, so the comment detail screen has both
                // without another lookup.
                FeedDetail.CommentListBean listBean = adapter.getData().get(position);
                Intent intent = new Intent(FeedDetailActivity.this, CommentDetailActivity.class);
                intent.putExtra("commentListBean", listBean);
                intent.putExtra("feedId", feedID);
                startActivity(intent);
            }

            @Override
            public void onItemDelete(int position) {

            }

            @Override
            public void onFootClick() {

            }
        });
        // The count shows the list size, e.g. 5 comments gives "共5条"; with a null list the new
        // adapter stays empty and the count keeps its earlier text.
        if (records.getCommentList() != null) {
            commentsCountTv.setText("共" + records.getCommentList().size() + "条");
            adapter.updateData(records.getCommentList());
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_send:
                upLoadComment();
                break;
            case R.id.iv_agree:
                diggOrNot(feedID);
                break;
            default:
                break;
        }
    }

    /**
     * Sends rowId as the post id plus the typed text. A JSONException from put is only printed,
     * and the request is still sent with whichever fields were set.
     */
    private void upLoadComment() {
        if (inputEt.getText() != null) {
            String content = inputEt.getText().toString();
            JSONObject params = new JSONObject();
            try {
                params.put("rowId", feedID);
                params.put("content", content);
            } catch (JSONException e) {
                e.printStackTrace();
            }

            Type type = new TypeToken<PjResult<FeedDetail>>() {
            }.getType();
            Disposable disposable = ServerApi.<PjResult<FeedDetail>>getDataByPost(type, NetWorkApi.getHttpUrl("/wmsoWeb/community/api/TsComment/comment"), params)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(response -> {
                        // On the success code, initData reloads the post. Clearing the field then
                        // fires the watcher, which hides send and shows the input icon again, and
                        // finally the keyboard is hidden.
                        if (response.getCode().equals(AppCodeEnum.SUCCESS.getCode())) {
                            Toast.makeText(this, "评论成功", Toast.LENGTH_SHORT).show();
                            //重新刷新界面
                            initData();
                            inputEt.setText("");
                            hideSoftInputFromWindow(this, inputEt);
                        } else {
                            Toast.makeText(this, response.getmessage(), Toast.LENGTH_SHORT).show();
                        }
                    }, throwable -> {

                    });
            compositeDisposable.add(disposable);
        }
    }


    /**
     * The response is parsed as a plain PjResult because only its code and message are read;
     * unlike the other two requests, a failure here is toasted with the error's message.
     */
    private void diggOrNot(int fid) {
        HashMap<String, Integer> params = new HashMap<>();
        params.put("feedId", fid);
        Disposable disposable = ServerApi.<PjResult>getDataByPost(PjResult.class, NetWorkApi.getHttpUrl("/wmsoWeb/community/api/TsFeed/like"), new JSONObject(params))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(response -> {
                    if (response.getCode().equals(AppCodeEnum.SUCCESS.getCode())) {
                        Toast.makeText(this, "点赞成功", Toast.LENGTH_SHORT).show();
                        // Once the like succeeds, the icon stays disabled: the screen's feed is
                        // marked liked, so initData on a resume or after a comment keeps it so,
                        // and a second like request can't come from this view.
                        diggIv.setClickable(false);
                        diggIv.setImageResource(R.drawable.icon_feed_agreeed);
                        Feed feed = (Feed) getIntent().getSerializableExtra("feed");
                        feed.setIfLike(1);
                        getIntent().putExtra("feed", feed);
                    } else {
                        Toast.makeText(this, response.getmessage(), Toast.LENGTH_SHORT).show();
                    }
                }, throwable -> Toast.makeText(this, throwable.getMessage(), Toast.LENGTH_SHORT).show());
        compositeDisposable.add(disposable);
    }

    /**
     * Makes the field focusable in touch mode and focuses it before asking the input method to
     * show the keyboard, since the keyboard attaches to the focused view.
     */
    public void showSoftInputFromWindow(Activity activity, EditText editText) {
        editText.setFocusable(true);
        editText.setFocusableInTouchMode(true);
        editText.requestFocus();
        InputMethodManager inputManager = (InputMethodManager) editText.getContext()
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        inputManager.showSoftInput(editText, 0);
    }

    /**
     * Clears the field's focus, then hides the keyboard bound to the field's window token; called
     * after a comment is sent.
     */
    public void hideSoftInputFromWindow(Activity activity, EditText editText) {
        editText.clearFocus();
        InputMethodManager inputManager = (InputMethodManager) editText.getContext()
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        inputManager.hideSoftInputFromWindow(editText.getWindowToken(), 0);

    }
}
