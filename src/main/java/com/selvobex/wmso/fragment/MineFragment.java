/*
 * Shows the user's profile summary and a menu of screens, refreshes the profile from the server on
 * each resume, and offers a once-a-day sign-up dialog. onAttach keeps the Context and creates the
 * CompositeDisposable that every request here is added to. Views are looked up once in
 * onViewCreated, and onResume then loads the profile into them and checks whether today's dialog
 * was already shown. The last loaded UserInform is kept in a field and passed to the profile and
 * settings screens. Coming back from the profile screen reloads it. All subscriptions are
 * cancelled in onDestroy.
 */
package com.selvobex.wmso.fragment;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.reflect.TypeToken;
import com.selvobex.wmso.R;
import com.selvobex.wmso.activity.FeedBackActivity;
import com.selvobex.wmso.activity.InviteFriendActivity;
import com.selvobex.wmso.activity.MessageActivity;
import com.selvobex.wmso.activity.MessageTipsActivity;
import com.selvobex.wmso.activity.MyDeviceActivity;
import com.selvobex.wmso.activity.PrivacySettingActivity;
import com.selvobex.wmso.activity.SysSettingActivity;
import com.selvobex.wmso.activity.UserInformActivity;
import com.selvobex.wmso.activity.mine.FansActivity;
import com.selvobex.wmso.activity.mine.FollowsActivity;
import com.selvobex.wmso.activity.mine.MyDetailActivity;
import com.selvobex.wmso.activity.mine.MyGrowthActivity;
import com.selvobex.wmso.bean.UserInform;
import com.selvobex.wmso.bean.mine.IfSignBean;
import com.selvobex.wmso.util.Constants;
import com.selvobex.wmso.util.ImageHelper;
import com.selvobex.wmso.util.SPUtil;
import com.selvobex.wmso.util.network.AppCodeEnum;
import com.selvobex.wmso.util.network.NetWorkApi;
import com.selvobex.wmso.util.network.PjResult;
import com.selvobex.wmso.util.network.ServerApi;
import com.selvobex.wmso.util.network.Urls;
import com.xiasuhuei321.loadingdialog.view.LoadingDialog;

import de.hdodenhof.circleimageview.CircleImageView;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONObject;

public class MineFragment extends Fragment implements View.OnClickListener {


    private CircleImageView userHeadIV;
    private TextView userNameTV;
    private TextView userVipLevelTV;
    private TextView attentionsTV;
    private TextView fansTV;
    private TextView postTV;
    private UserInform userInform;
    private CompositeDisposable compositeDisposable;
    private Context context;
    private LoadingDialog loadingDialog;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
        // Created here rather than with the view because it lives until onDestroy. Requests
        // started from onResume, from onActivityResult and from the sign-up dialog are all added
        // to it.
        compositeDisposable = new CompositeDisposable();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return View.inflate(container.getContext(), R.layout.fragment_mine, null);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView(view);
    }

    @Override
    public void onResume() {
        // Runs on every resume, so returning from any opened screen refetches the profile. The
        // views exist by then, since onViewCreated runs before onResume.
        loadUserInform();
        // Called on each resume, but the stored date limits the dialog to once per calendar day.
        showSignUp();
        super.onResume();
    }

    private void initView(View view) {
        userHeadIV = view.findViewById(R.id.civ_user_head);
        userNameTV = view.findViewById(R.id.textView2_1);
        userVipLevelTV = view.findViewById(R.id.textView2_3);
        attentionsTV = view.findViewById(R.id.textView3_1);
        fansTV = view.findViewById(R.id.textView3_3);
        postTV = view.findViewById(R.id.textView3_5);
        userHeadIV.setOnClickListener(this);
        view.findViewById(R.id.ll_my_diary).setOnClickListener(this);
        view.findViewById(R.id.ll_my_growth_value).setOnClickListener(this);
        view.findViewById(R.id.ll_invite_friend).setOnClickListener(this);
        view.findViewById(R.id.ll_message_tips).setOnClickListener(this);
        view.findViewById(R.id.ll_my_device).setOnClickListener(this);
        view.findViewById(R.id.ll_feedback).setOnClickListener(this);
        view.findViewById(R.id.ll_privacy_setting).setOnClickListener(this);
        view.findViewById(R.id.ll_sys_message).setOnClickListener(this);
        view.findViewById(R.id.ll_sys_setting).setOnClickListener(this);
        view.findViewById(R.id.view_fans).setOnClickListener(this);
        view.findViewById(R.id.view_follow).setOnClickListener(this);
        view.findViewById(R.id.view_feeds).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_my_diary:
                Intent detailsIT = new Intent(getActivity(), MyDetailActivity.class);
                // MyDetailActivity is opened with type 2 from this entry and with type 0 from the
                // feeds count further down.
                detailsIT.putExtra("type", 2);
                startActivity(detailsIT);
                break;
            case R.id.ll_my_growth_value:
                Intent myGrowthIT = new Intent(getActivity(), MyGrowthActivity.class);
                // Only USER_INFORM_REQUEST_CODE is acted on in onActivityResult. The others,
                // including the 505 shared by device and feedback, change nothing here.
                startActivityForResult(myGrowthIT, Constants.MY_GROWTH_VALUE_REQUEST_CODE);
                break;
            case R.id.ll_invite_friend:
                Intent inviteFriendIT = new Intent(getActivity(), InviteFriendActivity.class);
                startActivityForResult(inviteFriendIT, Constants.INVITE_FRIEND_REQUEST_CODE);
                break;
            case R.id.ll_message_tips:
                Intent messageTipsIT = new Intent(getActivity(), MessageTipsActivity.class);
                startActivityForResult(messageTipsIT, Constants.MESSAGE_TIPS_REQUEST_CODE);
                break;
            case R.id.ll_my_device:
                Intent myDeviceIT = new Intent(getActivity(), MyDeviceActivity.class);
                startActivityForResult(myDeviceIT, Constants.MY_DEVICE_REQUEST_CODE);
                break;
            case R.id.ll_feedback:
                Intent myFeedbackIT = new Intent(getActivity(), FeedBackActivity.class);
                startActivityForResult(myFeedbackIT, Constants.FEED_BACK_REQUEST_CODE);
                break;
            case R.id.ll_sys_message:
                startActivityForResult(new Intent(getActivity(), MessageActivity.class), Constants.SYS_MESSAGE_REQUEST_CODE);
                break;
            case R.id.ll_privacy_setting:
                Intent privacySettingIT = new Intent(getActivity(), PrivacySettingActivity.class);
                startActivityForResult(privacySettingIT, Constants.PRIVACY_SETTING_REQUEST_CODE);
                break;
            case R.id.ll_sys_setting:
                Intent mySysSettingIT = new Intent(getActivity(), SysSettingActivity.class);
                // Passes the last loaded profile. This is still null if no load has finished yet.
                mySysSettingIT.putExtra("UserInform", userInform);
                startActivityForResult(mySysSettingIT, Constants.SYS_SETTING_REQUEST_CODE);
                break;
            case R.id.view_fans:
                startActivity(new Intent(getActivity(), FansActivity.class));
                break;
            case R.id.view_follow:
                startActivity(new Intent(getActivity(), FollowsActivity.class));
                break;
            case R.id.view_feeds:
                Intent feedsIT = new Intent(getActivity(), MyDetailActivity.class);
                feedsIT.putExtra("type", 0);
                startActivity(feedsIT);
                break;
            case R.id.civ_user_head:
                Intent userInformIT = new Intent(getActivity(), UserInformActivity.class);
                // This is the request code that onActivityResult reacts to by reloading the
                // profile.
                userInformIT.putExtra("UserInform", userInform);
                startActivityForResult(userInformIT, Constants.USER_INFORM_REQUEST_CODE);
                break;
            default:
                break;
        }
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Neither resultCode nor data is checked, so the profile reloads whether the screen
        // finished normally or was cancelled.
        switch (requestCode) {
            case Constants.USER_INFORM_REQUEST_CODE:
                loadUserInform();
                break;
            default:
                break;
        }
    }

    private void loadUserInform() {
        Type modelType = new TypeToken<PjResult<UserInform>>() {
        }.getType();
        // Posts an empty JSON body and parses the reply as PjResult<UserInform>. The error
        // callback does nothing, so a failed load leaves the previously shown values in place.
        Disposable disposable = ServerApi.<PjResult<UserInform>>getDataByPost(modelType, NetWorkApi.getHttpUrl("/wmsoWeb/register/api/AuthUser/getOne"), new JSONObject())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(response -> {
                            // A null records field means no profile came back. The server's
                            // message is shown and the views keep their old values.
                            if (response.getRecords() != null) {
                                setInform(response.getRecords());
                            } else {
                                Toast.makeText(getActivity(), response.getmessage(), Toast.LENGTH_SHORT).show();
                            }
                        }
                        , t ->
                        {
                        }
                );
        compositeDisposable.add(disposable);
    }

    private void setInform(UserInform userInform) {
        // Stored so the settings and profile screens receive the latest data when opened.
        this.userInform = userInform;
        // The avatar is replaced only when a non-empty path comes back; otherwise the previous
        // image stays.
        if (userInform.getUserImagePath() != null && userInform.getUserImagePath().length() > 0)
            ImageHelper.setImageFromUrl(getActivity(), userHeadIV, Urls.getImgURL(userInform.getUserImagePath()));
        // For object values, String.valueOf turns null into the text "null" instead of throwing.
        userNameTV.setText(String.valueOf(userInform.getNickName()));
        userVipLevelTV.setText(String.valueOf(userInform.getLevel()));
        attentionsTV.setText(String.valueOf(userInform.getFollowCount()));
        fansTV.setText(String.valueOf(userInform.getFanCount()));
        postTV.setText(String.valueOf(userInform.getFeedCount()));
    }

    @Override
    public void onDestroy() {
        // Cancels every pending request, including a sign-up request started from the dialog.
        compositeDisposable.dispose();
        super.onDestroy();
    }

    private void showSignUp() {
        // The date is stored as yyyy/MM/dd. A missing value defaults to empty, which never equals
        // a formatted date, so the first run shows the dialog.
        String lastSignDate = SPUtil.getString(getActivity(), "Last_sign_up_date", "");
        // Formats with the device's default time zone, so "today" follows the device clock.
        SimpleDateFormat df = new SimpleDateFormat("yyyy/MM/dd");
        String now = df.format(new Date());
        // Only the day counts: two resumes on the same day produce equal strings, and the second
        // one shows nothing.
        if (!now.equals(lastSignDate)) {
            // The date is saved before the user answers, so closing the dialog without tapping the
            // button still counts as shown for today.
            SPUtil.saveString(getActivity(), "Last_sign_up_date", now);
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            View dialogview = View.inflate(getContext(), R.layout.dialog_sign_up, null);
            builder.setView(dialogview);
            final AlertDialog dialog = builder.create();
            dialogview.findViewById(R.id.btn_signup).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // signUp starts the request and shows the loading dialog, and only then is
                    // this dialog dismissed.
                    signUp();
                    dialog.dismiss();
                }
            });
            dialog.show();
        }
    }

    private void signUp() {
        Type modelType = new TypeToken<PjResult<IfSignBean>>() {
        }.getType();
        Disposable disposable = ServerApi.<PjResult<IfSignBean>>getDataByPost(modelType, NetWorkApi.getHttpUrl("/wmsoWeb/score/api/ScgCreditUser/signUp"), new JSONObject())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(response -> {
                    // loadingDialog is assigned in signUp right after subscribe returns. This
                    // callback is delivered later on the main thread, so the field is set by the
                    // time it runs.
                    loadingDialog.close();
                    // Success means the response code equals AppCodeEnum.SUCCESS's code; any other
                    // code shows the server's message.
                    if (response.getCode().equals(AppCodeEnum.SUCCESS.getCode())) {
                        Toast.makeText(context, "签到成功~", Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(context, response.getmessage(), Toast.LENGTH_SHORT).show();
                    }
                }, throwable -> {
                    loadingDialog.close();
                    Toast.makeText(context, throwable.getMessage(), Toast.LENGTH_SHORT).show();
                });
        compositeDisposable.add(disposable);
        // Shown after the request is subscribed, and closed by whichever callback runs, success or
        // error. It must stay on the main thread for the ordering above to hold.
        loadingDialog = new LoadingDialog(context).setLoadingText("加载中");
        loadingDialog.show();
    }
}
