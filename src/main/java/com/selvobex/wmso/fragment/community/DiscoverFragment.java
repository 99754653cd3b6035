/*
 * Shows a list of recommended feed posts and lets the user open a post or its author, follow,
 * like, and share an app download link to WeChat, WeChat Moments or Sina Weibo. The feed reloads
 * in onResume and after follow and like requests. Each request is made through ServerApi on the io
 * scheduler, with results on the main thread, and is collected in a CompositeDisposable that
 * onDestroyView disposes. Sharing takes two steps: a share click opens a dialog whose buttons
 * route through onClick, which fetches the current Android app version URL and passes it to
 * OnekeyShare for the chosen platform.
 */
package com.selvobex.wmso.fragment.community;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import cn.sharesdk.onekeyshare.OnekeyShare;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.google.gson.reflect.TypeToken;
import com.selvobex.wmso.R;
import com.selvobex.wmso.activity.FeedDetailActivity;
import com.selvobex.wmso.activity.UserDetailActivity;
import com.selvobex.wmso.adapter.community.FeedsAdapter;
import com.selvobex.wmso.bean.Feed;
import com.selvobex.wmso.bean.VersionInform;
import com.selvobex.wmso.interfaces.FeedItemListener;
import com.selvobex.wmso.util.CommomUtils;
import com.selvobex.wmso.util.network.AppCodeEnum;
import com.selvobex.wmso.util.network.NetWorkApi;
import com.selvobex.wmso.util.network.PjList;
import com.selvobex.wmso.util.network.PjResult;
import com.selvobex.wmso.util.network.ServerApi;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.lang.reflect.Type;
import java.util.HashMap;

import org.json.JSONObject;

/**
 * 运动发现
 */

public class DiscoverFragment extends Fragment implements View.OnClickListener {

    /**
     * Holds the displayed feeds; every FeedItemListener callback resolves its position against
     * getData().
     */
    private FeedsAdapter adapter;
    private RecyclerView recyclerView;
    private CompositeDisposable compositeDisposable;
    /**
     * Rebuilt on each share click; onClick dismisses whichever dialog was created last.
     */
    private AlertDialog shareDialog;

    public DiscoverFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A fresh composite is needed for each view, because onDestroyView disposes the old one,
        // and a disposed composite disposes anything added to it afterwards.
        compositeDisposable = new CompositeDisposable();

        View contentView = inflater.inflate(R.layout.fragment_discover, container, false);
        return contentView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView(view);
    }

    @Override
    public void onDestroyView() {
        compositeDisposable.dispose();
        super.onDestroyView();
    }

    @Override
    public void onResume() {
        // The feed is fetched again on every resume, so it picks up changes made in the detail
        // screens.
        initData();
        super.onResume();
    }

    private void initView(View view) {
        recyclerView = view.findViewById(R.id.rv_feeds);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));

        adapter = new FeedsAdapter(getActivity());
        adapter.setOnItemClickListener(new FeedItemListener() {
            @Override
            public void onHeadClick() {

            }

            @Override
            public void onFootClick() {

            }

            @Override
            public void onHeadImgClick(int position) {
                Feed feed = adapter.getData().get(position);
                Intent intent = new Intent(getContext(), UserDetailActivity.class);
                // The whole Feed object is put into the intent under "feed", so Feed must match
                // one of Intent's putExtra overloads, such as Parcelable or Serializable.
                intent.putExtra("feed", feed);
                startActivity(intent);
            }

            @Override
            public void onFollowClick(int position) {
                int uId = adapter.getData().get(position).getUid();
                // The same request is sent whatever the current follow state, which matches the
                // combined follow/unfollow success toast.
                followOrNot(uId);
            }

            @Override
            public void onDiggClick(int position) {
                // The feed id is sent as "feedId".
                int feedId = adapter.getData().get(position).getFeedId();
                diggOrNot(feedId);
            }

            @Override
            public void onShareClick(int position) {
                // The position is not used, because what gets shared is the app download URL and
                // not the feed itself.
                getDownLoadUrlAndShare();
            }

            @Override
            public void onItemClick(int position) {
                Feed feed = adapter.getData().get(position);
                Intent intent = new Intent(getContext(), FeedDetailActivity.class);
                intent.putExtra("feed", feed);
                startActivity(intent);
            }

            @Override
            public void onItemDelete(int position) {

            }
        });
        recyclerView.setAdapter(adapter);
    }

    private void initData() {
        Type type = new TypeToken<PjResult<PjList<Feed>>>() {
        }.getType();
        Disposable disposable = ServerApi.<PjResult<PjList<Feed>>>getDataByPost(type, NetWorkApi.getHttpUrl("/wmsoWeb/community/api/TsFeed/getRecommedList"),
                new JSONObject())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(response -> {
                    // When records is null, the server's message is shown instead; network errors
                    // are dropped without feedback.
                    if (response.getRecords() != null)
                        adapter.updateData(response.getRecords().getAaData());
                    else
                        Toast.makeText(getContext(), response.getmessage(), Toast.LENGTH_SHORT).show();
                }, throwable -> {
                });
        compositeDisposable.add(disposable);
    }

    private void followOrNot(int fid) {
        HashMap<String, Integer> params = new HashMap<>();
        params.put("fid", fid);
        Disposable disposable = ServerApi.<PjResult>getDataByPost(PjResult.class,
                NetWorkApi.getHttpUrl("/wmsoWeb/community/api/TsUserFollow/follow"),
                new JSONObject(params))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(response -> {
                    if (response.getCode().equals(AppCodeEnum.SUCCESS.getCode())) {
                        Toast.makeText(getActivity(), "关注/取关成功", Toast.LENGTH_SHORT).show();
                        // Reloading after a success refreshes the list so it shows the new follow
                        // state.
                        initData();
                    } else {
                        Toast.makeText(getContext(), response.getmessage(), Toast.LENGTH_SHORT).show();
                    }
                }, throwable -> {
                });
        compositeDisposable.add(disposable);
    }

    private void diggOrNot(int fid) {

        HashMap<String, Integer> params = new HashMap<>();
        params.put("feedId", fid);
        Disposable disposable = ServerApi.<PjResult>getDataByPost(PjResult.class, NetWorkApi.getHttpUrl("/wmsoWeb/community/api/TsFeed/like"),
                new JSONObject(params))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(response -> {

                    if (response.getCode().equals(AppCodeEnum.SUCCESS.getCode())) {
                        Toast.makeText(getActivity(), "点赞成功", Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(getContext(), response.getmessage(), Toast.LENGTH_SHORT).show();
                    }
                    // The feed reloads after every like attempt, whether it succeeds, is refused
                    // or fails with an error, so the list always resyncs with the server.
                    initData();
                }, throwable -> {
                    Toast.makeText(getContext(), throwable.getMessage(), Toast.LENGTH_SHORT).show();
                    initData();
                });
        compositeDisposable.add(disposable);
    }

    /**
     * A new dialog is built on each call, and its four buttons send their clicks to this
     * fragment's onClick.
     */
    private void getDownLoadUrlAndShare() {
        Activity context = getActivity();
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        View view = View.inflate(context, R.layout.dialog_share, null);
        view.findViewById(R.id.iv_share_friend).setOnClickListener(this);
        view.findViewById(R.id.iv_share_friend_circle).setOnClickListener(this);
        view.findViewById(R.id.iv_share_sina).setOnClickListener(this);
        view.findViewById(R.id.btn_cancel).setOnClickListener(this);

        builder.setView(view);
        shareDialog = builder.create();

        Window dialogWindow = shareDialog.getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        dialogWindow.setGravity(Gravity.CENTER_HORIZONTAL);
        // The dialog is placed at 70% of the screen height and sized to 90% of its width; on a
        // 1080x1920 screen that gives y = 1344 and width = 972.
        lp.y = (int) (CommomUtils.getScreenHeight(context) * 0.7); // 新位置Y坐标
        lp.width = (int) (CommomUtils.getScreenWidth(context) * 0.9); // 宽度
        dialogWindow.setAttributes(lp);

        shareDialog.show();
    }

    private void shareURL(String type, String url) {
        OnekeyShare oks = new OnekeyShare();
        // The URL serves as both the share text and the site URL, and setPlatform sends the share
        // straight to the platform chosen in the dialog.
        oks.disableSSOWhenAuthorize();
        oks.setText(url);
        oks.setSite("wmso");
        oks.setSiteUrl(url);
        oks.setPlatform(type);
        oks.show(getContext());
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_cancel:
                // Cancel only closes the dialog and sends no request.
                shareDialog.dismiss();
                break;
            case R.id.iv_share_friend:
                // The request is started before the dialog is dismissed; it is held by
                // compositeDisposable and not by the dialog, so dismissing does not cancel it.
                getDownLoadUrlAndShare(Wechat.NAME);
                shareDialog.dismiss();
                break;
            case R.id.iv_share_friend_circle:
                getDownLoadUrlAndShare(WechatMoments.NAME);
                shareDialog.dismiss();
                break;
            case R.id.iv_share_sina:
                getDownLoadUrlAndShare(SinaWeibo.NAME);
                shareDialog.dismiss();
                break;
            default:
                break;
        }
    }

    /**
     * Asks the server for the current version record of type "android" and shares its download URL
     * on the given platform.
     */
    private void getDownLoadUrlAndShare(String platformType) {
        HashMap<String, String> map = new HashMap<>();
        map.put("type", "android");

        Type type = new TypeToken<PjResult<VersionInform>>() {
        }.getType();
        Disposable disposable = ServerApi.<PjResult<VersionInform>>getDataByPost(type, NetWorkApi.getHttpUrl("/wmsoWeb/baseConf/api/SysConfAboutUs/getNowAppVersion"),
                new JSONObject(map))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(response -> {
                    // A null or empty URL ends the flow with no share and no message.
                    if (response.getRecords().getUrl() != null && response.getRecords().getUrl().length() > 0) {
                        shareURL(platformType, response.getRecords().getUrl());

                    }
                }, throwable -> {
                    // Only request failures show a toast here.
                    Toast.makeText(getContext(), throwable.getMessage(), Toast.LENGTH_SHORT).show();
                });
        compositeDisposable.add(disposable);
    }
}
