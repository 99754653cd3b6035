/*
 * Shows the newest feeds in a vertical RecyclerView with the same open, follow, like and share
 * actions as the follow list. onCreateView creates the CompositeDisposable and onViewCreated wires
 * the FeedsAdapter callbacks; onResume is the only place that starts the list load, which posts to
 * getNewFeedList. Follow and like requests reload the list when the server answers, and share
 * buttons in a dialog lead to onClick, which fetches the app download URL and hands it to ShareSDK
 * for the chosen platform. onDestroyView disposes every request registered in the shared
 * CompositeDisposable.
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
 * Listens for clicks only on the share dialog's buttons, which getDownLoadUrlAndShare() registers.
 */
public class NewestFragment extends Fragment implements View.OnClickListener {

    private RecyclerView recyclerView;
    private FeedsAdapter adapter;
    /**
     * Made fresh in onCreateView because a disposed CompositeDisposable also disposes anything
     * added to it later.
     */
    private CompositeDisposable compositeDisposable;

    /**
     * The latest share dialog; onClick dismisses it, and only that dialog's buttons can reach
     * onClick.
     */
    private AlertDialog shareDialog;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        compositeDisposable = new CompositeDisposable();
        return inflater.inflate(R.layout.fragment_newest, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView(view);
    }

    @Override
    public void onResume() {
        // The list is loaded here only, so it is fetched again on each return to the foreground;
        // hiding or showing the fragment alone does not reload it.
        initData();
        super.onResume();
    }


    @Override
    public void onDestroyView() {
        // Disposing stops pending callbacks from touching the adapter, or showing Toasts, after
        // the view is destroyed.
        compositeDisposable.dispose();
        super.onDestroyView();
    }


    /*
     *    初始化方法 ************************************************************************************
     *
     */

    private void initView(View view) {
        // rv_feeds must exist in fragment_newest.
        recyclerView = (RecyclerView) view.findViewById(R.id.rv_feeds);

        //设置布局管理器为垂直列表
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        //设置Adapter
        adapter = new FeedsAdapter(getActivity());
        //设置Item点击接口监听
        adapter.setOnItemClickListener(new FeedItemListener() {
            @Override
            public void onHeadImgClick(int position) {
                // Reads the Feed at the clicked position from the adapter's current data and
                // passes it whole under the "feed" key.
                Feed feed = adapter.getData().get(position);
                Intent intent = new Intent(getContext(), UserDetailActivity.class);
                intent.putExtra("feed",feed);
                startActivity(intent);
            }

            @Override
            public void onFollowClick(int position) {
                // Follows or unfollows the author of the clicked feed by uid.
                int uId = adapter.getData().get(position).getUid();
                followOrNot(uId);
            }

            // Head, footer and delete clicks have no effect in this list.
            @Override
            public void onHeadClick() {
            }
            @Override
            public void onDiggClick(int position) {
                // The like request sends the feed id as feedId.
                int feedId = adapter.getData().get(position).getFeedId();
                diggOrNot(feedId);
            }
            @Override
            public void onShareClick(int position) {
                // The clicked position is ignored; every share sends the app download link.
                getDownLoadUrlAndShare();
            }


            @Override
            public void onItemClick(int position) {
                // Opens FeedDetailActivity with the clicked Feed under the same "feed" key.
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
     *     数据方法 *****************************************************************************
     *
     */

    private void initData() {
        // TypeToken keeps the full generic type so the JSON page is parsed into a list of Feed.
        Type type = new TypeToken<PjResult<PjList<Feed>>>() {
        }.getType();
        String url=NetWorkApi.getHttpUrl("/wmsoWeb/community/api/TsFeed/getNewFeedList");
        // An empty body {} is posted; no paging fields are sent.
        JSONObject requestJson=new JSONObject();

        // The POST runs on an I/O thread and its result comes back on the main thread.
        Disposable disposable = ServerApi.<PjResult<PjList<Feed>>>getDataByPost(type,url,requestJson)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(response -> {
                    // When records are null the server message is shown and the displayed list is
                    // left unchanged.
                    if(response.getRecords()!=null) {
                        adapter.updateData(response.getRecords().getAaData());
                    } else{
                        Toast.makeText(getContext(),
                                response.getmessage(),
                                Toast.LENGTH_SHORT).show();
                    }
                }, throwable -> {
                    // A network or parsing error shows its message and keeps the current list.
                    Toast.makeText(getContext(), throwable.getMessage(), Toast.LENGTH_SHORT).show();
                });
        compositeDisposable.add(disposable);
    }

    /*
     *    关注或取消关注 *************************************************************************
     *
     */
    private void followOrNot(int fid) {
        HashMap<String, Integer> params = new HashMap<>();
        // Sent as, for example, {"fid":42}; the single endpoint covers both follow and unfollow.
        params.put("fid", fid);

        Disposable disposable = ServerApi.<PjResult>getDataByPost(PjResult.class, NetWorkApi.getHttpUrl("/wmsoWeb/community/api/TsUserFollow/follow"), new JSONObject(params))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(response -> {
                    // Only a code equal to AppCodeEnum.SUCCESS reloads the list; any other code
                    // shows the server message.
                    if (response.getCode().equals(AppCodeEnum.SUCCESS.getCode())) {
                        Toast.makeText(getActivity(), "关注/取关成功", Toast.LENGTH_SHORT).show();
                        initData();
                    } else {
                        Toast.makeText(getContext(), response.getmessage(), Toast.LENGTH_SHORT).show();
                    }
                }, throwable -> {
                    // Errors show the exception message without reloading.
                    Toast.makeText(getContext(), throwable.getMessage(), Toast.LENGTH_SHORT).show();
                });
        compositeDisposable.add(disposable);

    }



    /**
     * Sends a like or unlike for a feed id; any server reply reloads the list, but a network error
     * does not.
     */
    private void diggOrNot(int fid) {
        HashMap<String, Integer> params = new HashMap<>();
        // The feed id is sent as {"feedId": id}, for example {"feedId":7}.
        params.put("feedId", fid);

        Disposable disposable = ServerApi.<PjResult>getDataByPost(PjResult.class, NetWorkApi.getHttpUrl("/wmsoWeb/community/api/TsFeed/like"), new JSONObject(params))
                .subscribeOn(Schedulers.io())//I/O线程用于发送请求
                .observeOn(AndroidSchedulers.mainThread())//主线程用于获取响应
                .subscribe(response -> {
                    if (response.getCode().equals(AppCodeEnum.SUCCESS.getCode())) {
                        Toast.makeText(getActivity(), "点赞成功", Toast.LENGTH_SHORT).show();
                        // Both success and failure replies reload, so like states are redrawn from
                        // the server whatever the outcome.
                        initData();
                    } else {
                        Toast.makeText(getContext(), response.getmessage(), Toast.LENGTH_SHORT).show();
                        initData();
                    }
                }, throwable -> {
                    // Unlike the follow list, a failed like request shows its message and keeps
                    // the current list.
                    Toast.makeText(getContext(), throwable.getMessage(), Toast.LENGTH_SHORT).show();
                });
        compositeDisposable.add(disposable);
    }


    /**
     * 获取下载URL并分享
     */
    private void getDownLoadUrlAndShare() {
        // Builds a new dialog on every share click and stores it in shareDialog for onClick.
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
        // lp.y is 70% of screen height and lp.width 90% of screen width, e.g. 1344 and 972 on a
        // 1080×1920 screen.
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
        // One OnekeyShare per share; the URL is the share text and the siteUrl.
        OnekeyShare oks = new OnekeyShare();
        oks.disableSSOWhenAuthorize();
        // text是分享文本，所有平台都需要这个字段
        oks.setText(url);


        oks.setSite("wmso");
        // siteUrl是分享此内容的网站地址，仅在QQ空间使用
        oks.setSiteUrl(url);
        // The platform name picked in onClick sends the share to that one platform.
        oks.setPlatform(type);
        // 启动分享GUI
        oks.show(getContext());
    }

    @Override
    public void onClick(View v) {
        // Each platform button requests the download URL and closes the dialog right away; the
        // share screen only opens if a non-empty URL comes back.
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
     * @param platformType
     */
    private void getDownLoadUrlAndShare(String platformType) {
        // Requests the current Android app version, whose url field is the link shared.
        HashMap<String, String> map = new HashMap<>();
        map.put("type", "android");
        Type type = new TypeToken<PjResult<VersionInform>>() {
        }.getType();
        Disposable disposable = ServerApi.<PjResult<VersionInform>>getDataByPost(type, NetWorkApi.getHttpUrl("/wmsoWeb/baseConf/api/SysConfAboutUs/getNowAppVersion"), new JSONObject(map))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(response -> {
                    // A null or empty URL is dropped silently, with no share and no Toast.
                    if (response.getRecords().getUrl() != null && response.getRecords().getUrl().length() > 0) {
                        shareURL(platformType, response.getRecords().getUrl());
                    }
                }, throwable -> {
                    Toast.makeText(getContext(), throwable.getMessage(), Toast.LENGTH_SHORT).show();
                });
        compositeDisposable.add(disposable);
    }

}
