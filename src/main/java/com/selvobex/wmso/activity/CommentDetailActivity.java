/*
 * Shows one top-level comment with its replies and lets the user post a reply to it or to any
 * listed reply. initData reads the comment passed in the launching intent, fills the header and
 * fetches the reply list, which the adapter then displays. Tapping the title or a reply records in
 * toCommentId which comment is being answered and opens the keyboard. The send button posts the
 * text; on success the whole screen is reloaded and the target is reset. Every request is kept in
 * compositeDisposable so it is dropped when the activity is destroyed.
 */
package com.selvobex.wmso.activity;

import android.app.Activity;
import android.content.Context;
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
import com.selvobex.wmso.adapter.community.CommentDetailsAdapter;
import com.selvobex.wmso.bean.CommentDetail;
import com.selvobex.wmso.bean.FeedDetail;
import com.selvobex.wmso.interfaces.FeedItemListener;
import com.selvobex.wmso.util.ImageHelper;
import com.selvobex.wmso.util.network.AppCodeEnum;
import com.selvobex.wmso.util.network.NetWorkApi;
import com.selvobex.wmso.util.network.PjResult;
import com.selvobex.wmso.util.network.ServerApi;
import com.selvobex.wmso.util.network.Urls;

import de.hdodenhof.circleimageview.CircleImageView;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class CommentDetailActivity extends AbstractActivity implements View.OnClickListener {
    private RecyclerView commentsRv;
    private CircleImageView userHeadIv;
    private TextView userNameTv;
    private TextView commentDataTv;
    private TextView commentTimeTv;
    private CommentDetailsAdapter adapter;
    /**
     * Id of the top-level comment this screen shows, set in initData and sent as the parent of
     * every reply. It stays 0 if the intent carried no comment.
     */
    private int commentDetailId;
    /**
     * Holds the subscriptions of all requests. It is created in onCreate before initData runs,
     * because loadComments adds to it straight away.
     */
    private CompositeDisposable compositeDisposable;
    private EditText inputEt;
    private ImageView inputIv;
    private TextView sendTv;
    private TextView commentTitleTv;

    private int toCommentId;//被评论的Id
    private int commentFlag = 1;//1评论,2回复

    @Override
    protected void initView() {
        findViewById(R.id.iv_back).setOnClickListener(this);
        findViewById(R.id.tv_comment_title).setOnClickListener(this);

        commentsRv = (RecyclerView) findViewById(R.id.rv_comments);
        userHeadIv = (CircleImageView) findViewById(R.id.civ_comment_user_head);
        userNameTv = (TextView) findViewById(R.id.tv_comment_user_name);
        commentDataTv = (TextView) findViewById(R.id.tv_comment_data);
        commentTimeTv = (TextView) findViewById(R.id.tv_comment_time);

        inputEt = (EditText) findViewById(R.id.et_input);
        inputIv = (ImageView) findViewById(R.id.iv_input);
        sendTv = (TextView) findViewById(R.id.tv_send);

        commentsRv.setLayoutManager(new LinearLayoutManager(this));
        adapter = new CommentDetailsAdapter(this);
        commentsRv.setAdapter(adapter);
        sendTv.setOnClickListener(this);

        // Swaps the input icon for the send button while the box holds text, so the send button
        // can only be tapped when there is something to send.
        inputEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String content = s.toString();
                if (content != null && !content.isEmpty()) {
                    inputIv.setVisibility(View.INVISIBLE);
                    sendTv.setVisibility(View.VISIBLE);
                } else {
                    inputIv.setVisibility(View.VISIBLE);
                    sendTv.setVisibility(View.INVISIBLE);
                }
            }
        });

        adapter.setOnItemClickListener(new FeedItemListener() {
            @Override
            public void onHeadClick() {

            }

            @Override
            public void onFootClick() {

            }

            @Override
            public void onHeadImgClick(int position) {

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
                // Answers this specific reply: its id becomes the target that upLoadComment sends
                // as toCommentId.
                toCommentId = adapter.getData().get(position).getCommentId();
                showSoftInputFromWindow(CommentDetailActivity.this, inputEt);
                commentFlag = 2;
            }

            @Override
            public void onItemDelete(int position) {
                toCommentId = adapter.getData().get(position).getCommentId();
                showSoftInputFromWindow(CommentDetailActivity.this, inputEt);
                commentFlag = 2;
            }
        });
    }

    @Override
    protected void initData() {
        // Serializable bean put in the intent under "commentListBean" by the screen that opened
        // this one. If it is absent, only a toast is shown and nothing is loaded.
        FeedDetail.CommentListBean commentListBean = (FeedDetail.CommentListBean) getIntent().getSerializableExtra("commentListBean");
        if (commentListBean == null) {
            Toast.makeText(this, "数据异常", Toast.LENGTH_SHORT).show();
        } else {
            commentDetailId = commentListBean.getCommentId();
            setValue(commentListBean);
            loadComments(commentListBean);
        }
    }

    /**
     * Fills the header with the commenter's avatar, name and text. A null name or content leaves
     * that view's existing text in place.
     */
    private void setValue(FeedDetail.CommentListBean commentListBean) {
        ImageHelper.setImageFromUrl(this, userHeadIv, Urls.getImgURL(commentListBean.getUserImagePath()));
        if (commentListBean.getNickName() != null)
            userNameTv.setText(commentListBean.getNickName());
        if (commentListBean.getContent() != null)
            commentDataTv.setText(commentListBean.getContent());
    }

    private void loadComments(FeedDetail.CommentListBean commentListBean) {
        // The map becomes the JSON request body, e.g. {"commentId":17} for comment 17.
        Map<String, Integer> params = new HashMap<>();
        params.put("commentId", commentListBean.getCommentId());
        Type type = new TypeToken<PjResult<CommentDetail>>() {
        }.getType();
        Disposable disposable = ServerApi.<PjResult<CommentDetail>>getDataByPost(type, NetWorkApi.getHttpUrl("/wmsoWeb/community/api/TsComment/commentList"), new JSONObject(params))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(response -> {
                    // A response with no records is treated as a failure, and its server message
                    // is shown instead.
                    if(response.getRecords()!=null) {
                        loadValue(response.getRecords());
                    }else{
                        Toast.makeText(this, response.getmessage(), Toast.LENGTH_SHORT).show();
                    }
                }, throwable -> {
                    Toast.makeText(this, throwable.getMessage(), Toast.LENGTH_SHORT).show();
                });
        compositeDisposable.add(disposable);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // compositeDisposable must exist before initData, which starts a request and adds it to
        // the container.
        super.onCreate(savedInstanceState);
        compositeDisposable = new CompositeDisposable();
        setContentView(R.layout.activity_comment_detail);
        initView();
        initData();
    }

    @Override
    protected void onDestroy() {
        // Disposing cancels any request still running, so its callbacks do not touch the views of
        // a destroyed activity.
        compositeDisposable.dispose();
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_comment_title:
                // Tapping the title targets the top-level comment itself rather than one of its
                // replies.
                toCommentId = commentDetailId;
                commentFlag = 1;
                showSoftInputFromWindow(CommentDetailActivity.this, inputEt);
                break;
            case R.id.tv_send:
                upLoadComment();
                break;
        }
    }

    private void upLoadComment() {
        if (inputEt.getText() != null) {
            String content = inputEt.getText().toString();
            JSONObject params = new JSONObject();
            // 0 means no target was chosen, either on a fresh screen or after the reset that
            // follows a successful send. In that case the reply goes to the top-level comment.
            if (toCommentId == 0) {
                toCommentId = commentDetailId;
            }
            try {
                params.put("content", content);
                params.put("toCommentId", toCommentId);
                // pCommentId is always the top-level comment, while toCommentId may be a reply
                // inside it. Answering reply 25 under comment 17 sends toCommentId 25 and
                // pCommentId 17.
                params.put("pCommentId", commentDetailId);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            Type type = new TypeToken<PjResult>() {
            }.getType();
            Disposable disposable = ServerApi.<PjResult>getDataByPost(type, NetWorkApi.getHttpUrl("/wmsoWeb/community/api/TsComment/replyComment"), params)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(response -> {
                        if (response.getCode().equals(AppCodeEnum.SUCCESS.getCode())) {
                            Toast.makeText(this, "评论成功", Toast.LENGTH_SHORT).show();
                            // initData re-reads the same intent bean and fetches the list again,
                            // so the new reply appears.
                            initData();
                            inputEt.setText("");
                            // Hiding the keyboard also resets toCommentId to 0, so the next send
                            // defaults to the top-level comment unless a new target is tapped.
                            hideSoftInputFromWindow(CommentDetailActivity.this, inputEt);
                        } else {
                            Toast.makeText(this, response.getmessage(), Toast.LENGTH_SHORT).show();
                        }
                    }, throwable -> Toast.makeText(this, throwable.getMessage(), Toast.LENGTH_SHORT).show());
            compositeDisposable.add(disposable);
        }
    }

    private void loadValue(CommentDetail commentDetail) {

        // Replaces the adapter's list with the replies of the fetched comment.
        adapter.updateData(commentDetail.getCommentList());
    }

    //显示软键盘
    public void showSoftInputFromWindow(Activity activity, EditText editText) {
        // The box must be focusable and focused before showSoftInput is called, otherwise the
        // input method has no view to attach to.
        editText.setFocusable(true);
        editText.setFocusableInTouchMode(true);
        editText.requestFocus();
        InputMethodManager inputManager = (InputMethodManager) editText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        inputManager.showSoftInput(editText, 0);
    }

    //    隐藏键盘
    public void hideSoftInputFromWindow(Activity activity, EditText editText) {
        editText.clearFocus();
        InputMethodManager inputManager = (InputMethodManager) editText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        // The window token tells the input method which window's keyboard to close.
        inputManager.hideSoftInputFromWindow(editText.getWindowToken(), 0);
        toCommentId = 0;
    }
}
