/*
 * Shows the feeds of followed users in a vertical RecyclerView and lets the user open, follow,
 * like or share them. onCreateView creates the CompositeDisposable, onViewCreated builds the list
 * and its FeedsAdapter, and both onResume and onHiddenChanged call initData, which posts to
 * getFollowList and hands the result to the adapter on the main thread. Adapter item callbacks
 * either start a detail activity with the Feed as the "feed" extra, or send a follow or like
 * request that reloads the list afterwards. Sharing opens a dialog whose buttons land in onClick,
 * which fetches the app download URL and passes it to ShareSDK. The Disposable of every request is
 * added to the shared CompositeDisposable, which onDestroyView disposes.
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
 * Implements View.OnClickListener only for the four buttons of the share dialog;
 * getDownLoadUrlAndShare() registers this fragment on each of them.
 */
public class FollowFragment extends Fragment implements View.OnClickListener {

    private RecyclerView recyclerView;
    /**
     * Created once per view in initView; every item callback reads its position from this
     * adapter's current data.
     */
    private FeedsAdapter adapter;
    /**
     * Created in onCreateView, not at construction, so each new view gets a fresh container; a
     * disposed CompositeDisposable disposes anything added later at once, so requests started
     * after onDestroyView never deliver.
     */
    private CompositeDisposable compositeDisposable;

    /**
     * Holds the most recently built share dialog; onClick dismisses it, and it is always set
     * before any dialog button can be pressed because getDownLoadUrlAndShare() assigns it before
     * show().
     */
    private AlertDialog shareDialog;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        compositeDisposable = new CompositeDisposable();
        return inflater.inflate(R.layout.fragment_follow, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView(view);
    }

    @Override
    public void onDestroyView() {
        // Cancels every pending list, follow, like and share-URL request, so none of their
        // callbacks updates the adapter or shows a Toast after the view is gone.
        compositeDisposable.dispose();
        super.onDestroyView();
    }

    /*
     *    对fragment的可见性的改变的监听 *****************************************************************************
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        //当Fragment显示时，或隐藏时回调此方法
        //参数hidden ：true不在最前端显示 相当于调用了onPause();
        //参数hidden ：false在最前端显示 相当于调用了onResume();
        initData();
        // initData runs before super whether hidden is true or false, so hiding the fragment also
        // fetches the list again, in addition to the fetch from onResume.
        super.onHiddenChanged(hidden);
    }

    @Override
    public void onResume() {
        // Fetches the list each time the fragment returns to the foreground, for example after a
        // started detail activity finishes.
        initData();
        super.onResume();
    }

    /*
     *    初始化方法 **************************************************************************
     */
    private void initView(View view) {
        // The inflated layout must contain rv_feeds, or the cast and setLayoutManager fail.
        recyclerView = (RecyclerView) view.findViewById(R.id.rv_feeds);

        //设置布局管理器为垂直列表
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        //设置Adapter
        adapter = new FeedsAdapter(getActivity());
        //设置Item点击接口监听
        adapter.setOnItemClickListener(new FeedItemListener() {
            @Override
            public void onHeadImgClick(int position) {
                // position indexes adapter.getData() at click time; the whole Feed is passed as
                // the "feed" extra, so Feed must be Parcelable or Serializable for putExtra to
                // accept it.
                Feed feed = adapter.getData().get(position);
                Intent intent = new Intent(getContext(), UserDetailActivity.class);
                intent.putExtra("feed",feed);
                startActivity(intent);

            }

            @Override
            public void onFollowClick(int position) {
                // The author's uid of the clicked feed is sent to followOrNot as fid; the list
                // reloads only if the server reports success.
                int uId = adapter.getData().get(position).getUid();
                followOrNot(uId);
            }

            // The head, footer and delete callbacks do nothing in this list.
            @Override
            public void onHeadClick() {
            }
            @Override
            public void onDiggClick(int position) {
                // The like request needs the feed id.
                int feedId = adapter.getData().get(position).getFeedId();
                diggOrNot(feedId);
            }
            @Override
            public void onShareClick(int position) {
                // The position is not used: every feed opens the same dialog, and what gets shared
                // is the app download URL, not the feed.
                getDownLoadUrlAndShare();
            }

            @Override
            public void onItemClick(int position) {
                // Opens the feed detail screen with the same "feed" extra key that the user screen
                // receives.
                Feed feed = adapter.getData().get(position);
                Intent intent = new Intent(getContext(), FeedDetailActivity.class);
                intent.putExtra("feed",feed);
                startActivity(intent);
            }

            @Override
            public void onFootClick() {
            }

            @Override
            public void onItemDelete(int position) {
            }
        });
        recyclerView.setAdapter(adapter);
    }

    /*
     *    关注首页 数据 ***********************************************************************
     */
    private void initData() {
        // The anonymous TypeToken subclass keeps the nested generic type PjResult<PjList<Feed>> at
        // runtime, so the body can be parsed down to Feed objects; a plain class literal would
        // lose PjList<Feed>.
        Type type = new TypeToken<PjResult<PjList<Feed>>>() {
        }.getType();
        String url=NetWorkApi.getHttpUrl("/wmsoWeb/community/api/TsFeed/getFollowList");
        // An empty JSON object {} is posted, so no paging or filter parameters go with the
        // request.
        JSONObject requestJson=new JSONObject();
        // subscribeOn(io) runs the POST off the main thread, and observeOn(mainThread) delivers
        // the result where the adapter and Toasts may be touched.
        Disposable disposable = ServerApi.<PjResult<PjList<Feed>>>getDataByPost(type,url,requestJson)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(response -> {
                    // Null records means the request failed. The server message is shown and the
                    // current list stays. A network error leaves the list unchanged and shows
                    // its message.
                    if(response.getRecords()!=null) {
                        // The aaData list inside the returned page is what the adapter displays.
                        adapter.updateData(response.getRecords().getAaData());
                    } else{
                        Toast.makeText(getContext(),
                                response.getmessage(),
                                Toast.LENGTH_SHORT).show();
                    }
                }, throwable -> {
                    Toast.makeText(getContext(), throwable.getMessage(), Toast.LENGTH_SHORT).show();
                });
        // Registered so onDestroyView can cancel the request.
        compositeDisposable.add(disposable);
    }

    /*
     *     关注或取关 *******************************************************************************
     */
    private void followOrNot(int fid) {
        HashMap<String, Integer> params = new HashMap<>();
        // new JSONObject(params) turns this into a body such as {"fid":42} for user 42; the same
        // endpoint serves follow and unfollow, as the success message says.
        params.put("fid", fid);

        Disposable disposable = ServerApi.<PjResult>getDataByPost(PjResult.class, NetWorkApi.getHttpUrl("/wmsoWeb/community/api/TsUserFollow/follow"), new JSONObject(params))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(response -> {
                    // The response code is compared with AppCodeEnum.SUCCESS by equals; on a match
                    // the list reloads so follow states come from the server, otherwise the server
                    // message is shown and the list stays.
                    if (response.getCode().equals(AppCodeEnum.SUCCESS.getCode())) {
                        Toast.makeText(getActivity(), "关注/取关成功", Toast.LENGTH_SHORT).show();
                        initData();
                    } else {
                        Toast.makeText(getContext(), response.getmessage(), Toast.LENGTH_SHORT).show();
                    }
                }, throwable -> {
                    // Network or parsing errors only show the exception message; the list is not
                    // reloaded.
                    Toast.makeText(getContext(), throwable.getMessage(), Toast.LENGTH_SHORT).show();
                });
        compositeDisposable.add(disposable);



    }

    /*
     *    点赞或取消点赞 ************************************************************************
     */
    private void diggOrNot(int fid) {
        HashMap<String, Integer> params = new HashMap<>();
        // Sent as a body such as {"feedId":7}; one endpoint handles both like and unlike.
        params.put("feedId", fid);

        Disposable disposable = ServerApi.<PjResult>getDataByPost(PjResult.class, NetWorkApi.getHttpUrl("/wmsoWeb/community/api/TsFeed/like"), new JSONObject(params))
                .subscribeOn(Schedulers.io())//I/O线程用于发送请求
                .observeOn(AndroidSchedulers.mainThread())//主线程用于获取响应
                .subscribe(response -> {
                    if (response.getCode().equals(AppCodeEnum.SUCCESS.getCode())) {
                        Toast.makeText(getActivity(), "点赞成功", Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(getContext(), response.getmessage(), Toast.LENGTH_SHORT).show();
                    }
                    // Unlike followOrNot, the list reloads after any server reply, success or not,
                    // and after a network error too, so like states are always redrawn from the
                    // server.
                    initData();
                }, throwable -> {
                    Toast.makeText(getContext(), throwable.getMessage(), Toast.LENGTH_SHORT).show();
                    initData();
                });
        compositeDisposable.add(disposable);
    }


    /**
     * 获取下载URL并分享
     */
    private void getDownLoadUrlAndShare() {
        // A new builder, view and dialog are made on every share click, and shareDialog is pointed
        // at the newest one.
        Activity activity = getActivity();
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        View view = View.inflate(activity, R.layout.dialog_share, null);
        view.findViewById(R.id.iv_share_friend).setOnClickListener(this);
        view.findViewById(R.id.iv_share_friend_circle).setOnClickListener(this);
        view.findViewById(R.id.iv_share_sina).setOnClickListener(this);
        view.findViewById(R.id.btn_cancel).setOnClickListener(this);
        builder.setView(view);
        shareDialog = builder.create();
        Window dialogWindow = shareDialog.getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        dialogWindow.setGravity(Gravity.CENTER_HORIZONTAL);
        // Only horizontal gravity is set; lp.y is 70% of screen height and lp.width 90% of screen
        // width, so a 1080×1920 screen gives y = 1344 and width = 972.
        lp.y = (int) (CommomUtils.getScreenHeight(activity) * 0.7);
        lp.width = (int) (CommomUtils.getScreenWidth(activity) * 0.9);
        dialogWindow.setAttributes(lp);
        shareDialog.show();
    }


    /**
     * 分享URL到指定平台
     *
     * @param url
     */
    private void shareURL(String type, String url) {
        // A new OnekeyShare is built for every share; the same URL serves as share text and as
        // siteUrl.
        OnekeyShare oks = new OnekeyShare();
        oks.disableSSOWhenAuthorize();
        // text是分享文本，所有平台都需要这个字段
        oks.setText(url);

        oks.setSite("wmso");
        // siteUrl是分享此内容的网站地址，仅在QQ空间使用
        oks.setSiteUrl(url);
        // type is the ShareSDK platform name chosen in onClick, so the share goes to that one
        // platform.
        oks.setPlatform(type);
        // 启动分享GUI
        oks.show(getContext());
    }


    @Override
    public void onClick(View v) {
        // Each platform button starts the download-URL request with its ShareSDK name and
        // dismisses the dialog at once; sharing opens later when the response arrives, or not at
        // all if the URL is empty or the request fails.
        switch (v.getId()) {
            case R.id.iv_share_friend:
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
            case R.id.btn_cancel:
                shareDialog.dismiss();
                break;
        }
    }


    /**
     * 获取下载Url,并分享到指定平台
     *
     * @param platformType
     */
    private void getDownLoadUrlAndShare(String platformType) {
        // Posts {"type":"android"} to ask for the current Android app version; the url field of
        // that version is what gets shared.
        HashMap<String, String> map = new HashMap<>();
        map.put("type", "android");
        Type type = new TypeToken<PjResult<VersionInform>>() {
        }.getType();
        Disposable disposable = ServerApi.<PjResult<VersionInform>>getDataByPost(type, NetWorkApi.getHttpUrl("/wmsoWeb/baseConf/api/SysConfAboutUs/getNowAppVersion"), new JSONObject(map))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(response -> {
                    // A null or empty URL ends the flow with no share and no message.
                    if (response.getRecords().getUrl() != null && response.getRecords().getUrl().length() > 0) {
                        shareURL(platformType, response.getRecords().getUrl());
                    }
                }, throwable -> {
                    Toast.makeText(getContext(), throwable.getMessage(), Toast.LENGTH_SHORT).show();
                });
        compositeDisposable.add(disposable);
    }


}
