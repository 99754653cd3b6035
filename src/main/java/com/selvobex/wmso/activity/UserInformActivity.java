/*
 * Shows the user's profile, which arrives as a serialized intent extra, and lets each field be
 * edited through a dialog or a wheel picker. Each editor compares the chosen value with the
 * in-memory userInform and calls updateUserInform only when the value differs; that method posts a
 * one-key JSON and updates the label and cached objects when the server reports success. The
 * avatar path runs through several calls in turn: requestPermissions stores a callback, the camera
 * or gallery result arrives in onActivityResult and starts a crop, and the crop result is shown,
 * uploaded by upLoadImage, and its returned path saved through updateUserInform.
 * mRequestPermissionCallBack is shared between requestPermissions and onRequestPermissionsResult,
 * so it always belongs to the latest permission request. Every network subscription goes into
 * compositeDisposable, which onDestroy disposes.
 */
package com.selvobex.wmso.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.bigkoo.pickerview.builder.TimePickerBuilder;
import com.bigkoo.pickerview.view.OptionsPickerView;
import com.bigkoo.pickerview.view.TimePickerView;
import com.google.gson.reflect.TypeToken;
import com.lzy.okgo.model.HttpParams;
import com.mylhyl.superdialog.SuperDialog;
import com.selvobex.wmso.AbstractActivity;
import com.selvobex.wmso.R;
import com.selvobex.wmso.bean.User;
import com.selvobex.wmso.bean.UserInform;
import com.selvobex.wmso.interfaces.RequestPermissionCallBack;
import com.selvobex.wmso.util.ImageHelper;
import com.selvobex.wmso.util.L;
import com.selvobex.wmso.util.PhotoUtil;
import com.selvobex.wmso.util.SPUtil;
import com.selvobex.wmso.util.network.AppCodeEnum;
import com.selvobex.wmso.util.network.NetWorkApi;
import com.selvobex.wmso.util.network.PjResult;
import com.selvobex.wmso.util.network.ServerApi;
import com.selvobex.wmso.util.network.Urls;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.lang.reflect.Type;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用户资料界面
 */
public class UserInformActivity extends AbstractActivity implements View.OnClickListener {

    /**
     * Display views cached by initView; they stay null until initView runs, so onCreate must call
     * it before rendering the profile.
     */
    private ImageView userHeadIV;
    private TextView userNickNameTV;
    private TextView userBirthdayTV;
    private TextView userSexTV;
    private TextView userHeightTV;
    private TextView userWeightTV;
    private TextView userWaistTV;
    /**
     * Set once in onCreate from the "UserInform" extra, then updated in place after each
     * successful save. The editors' "unchanged" checks therefore compare against the last saved
     * value, not the value the screen opened with.
     */
    private UserInform userInform;
    /**
     * Created in onCreate before any request can start, and disposed in onDestroy so late
     * responses no longer reach this activity's views.
     */
    private CompositeDisposable compositeDisposable;

    /**
     * Passed to ActivityCompat.requestPermissions and matched in onRequestPermissionsResult. A
     * final field with a constant initializer is a compile-time constant, which is what allows it
     * as a case label there.
     */
    private final int mRequestCode = 1024;//权限请求码

    //调用照相机返回图片文件
    private File fileUri = new File(Environment.getExternalStorageDirectory().getPath() + "/photo.jpg");
    /**
     * Crop output file in the external storage root, next to the camera file above it. The same
     * file is read back through cropImageUri and uploaded by upLoadImage, so each new crop
     * overwrites the last one.
     */
    private File fileCropUri = new File(Environment.getExternalStorageDirectory().getPath() + "/crop_photo.jpg");
    /**
     * Camera output Uri, set in takePhoto and read again when the camera returns. It must be a
     * field because the two uses happen in separate callbacks.
     */
    private Uri imageUri;
    /**
     * Set just before each crop request and read when the crop result arrives.
     */
    private Uri cropImageUri;

    //请求状态码（onActivityResult）
    private static final int CODE_GALLERY_REQUEST = 0xa0;
    /**
     * Three distinct codes let onActivityResult tell the results apart. Gallery and camera results
     * both start a crop that reports back with CODE_RESULT_REQUEST.
     */
    private static final int CODE_CAMERA_REQUEST = 0xa1;
    private static final int CODE_RESULT_REQUEST = 0xa2;

    //权限申请回调接口
    private RequestPermissionCallBack mRequestPermissionCallBack;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_inform);
        compositeDisposable = new CompositeDisposable();
        // Must run before the rendering below, because the TextViews are only bound inside
        // initView.
        initView();
        if (this.getIntent() != null) {
            // 读取用户信息数据
            userInform = (UserInform) getIntent().getSerializableExtra("UserInform");
            // If the extra is missing, the labels keep their layout defaults. A string field that
            // is null is skipped, so its label also keeps the layout text.
            if (userInform != null) {
                // 数据渲染到展示界面
                if (userInform.getUserImagePath() != null) {
                    ImageHelper.setImageFromUrl(this, userHeadIV, Urls.getImgURL(userInform.getUserImagePath()));
                }
                if (userInform.getNickName() != null) {
                    userNickNameTV.setText(userInform.getNickName());
                }
                if (userInform.getBirthday() != null) {
                    userBirthdayTV.setText(userInform.getBirthday());
                }
                if (userInform.getSex() != null) {
                    userSexTV.setText(userInform.getSex());
                }
                // Numeric fields are always written with their unit appended. For example, a
                // height of 175 shows as "175cm".
                userHeightTV.setText(userInform.getHeight() + "cm");
                userWeightTV.setText(userInform.getWeight() + "kg");
                userWaistTV.setText(userInform.getWaistline() + "cm");
            }
        }
    }

    @Override
    protected void onDestroy() {
        // Disposing before super stops pending profile or avatar requests from delivering toasts
        // or label updates to a finishing activity.
        compositeDisposable.dispose();
        super.onDestroy();
    }

    @Override
    protected void initView() {
        // Every editable row and the back button route to onClick in this activity; the remaining
        // lookups only cache views for display.
        findViewById(R.id.ll_user_head).setOnClickListener(this);
        findViewById(R.id.ll_user_nick_name).setOnClickListener(this);
        findViewById(R.id.ll_user_birthday).setOnClickListener(this);
        findViewById(R.id.ll_user_sex).setOnClickListener(this);
        findViewById(R.id.ll_user_height).setOnClickListener(this);
        findViewById(R.id.ll_user_weight).setOnClickListener(this);
        findViewById(R.id.ll_user_waist).setOnClickListener(this);
        findViewById(R.id.iv_back).setOnClickListener(this);
        userHeadIV = findViewById(R.id.iv_user_head);
        userNickNameTV = findViewById(R.id.tv_user_nick_name);
        userBirthdayTV = findViewById(R.id.tv_user_birthday);
        userSexTV = findViewById(R.id.tv_user_sex);
        userHeightTV = findViewById(R.id.tv_user_height);
        userWeightTV = findViewById(R.id.tv_user_weight);
        userWaistTV = findViewById(R.id.tv_user_waist);
    }

    /**
     * Nothing to load here; all profile data comes from the intent in onCreate.
     */
    @Override
    protected void initData() {

    }

    @Override
    public void onClick(View v) {
        // Each row id opens its own editor, and ids not listed fall through and do nothing.
        switch (v.getId()) {
            case R.id.iv_back:
                this.finish();
                break;
            case R.id.ll_user_head:
                showHeadImgSelect();
                break;
            case R.id.ll_user_nick_name:
                showNameDialog();
                break;
            case R.id.ll_user_birthday:
                showTimePicker();
                break;
            case R.id.ll_user_sex:
                showSexPicker();
                break;
            case R.id.ll_user_height:
                showHeightPicker();
                break;
            case R.id.ll_user_weight:
                showWeightPicker();
                break;
            case R.id.ll_user_waist:
                showWaistPicker();
                break;
        }
    }

    /** 弹出选择头像对话框 */
    private void showHeadImgSelect() {
        List<String> list = new ArrayList<>();
        list.add("拍照");
        list.add("从相册选择");
        // Item position 0 starts the camera path and 1 the gallery path. Touching outside does not
        // close the dialog; only the cancel button or an item does. Both paths end in
        // onActivityResult.
        new SuperDialog.Builder(this).setCanceledOnTouchOutside(false)
                .setItems(list, position -> {
                    switch (position) {
                        case 0:
                            takePhoto();
                            break;
                        case 1:
                            selectPhoto();
                            break;
                        default:
                            break;
                    }
                }).setNegativeButton("取消", null).build();
    }

    /** 弹出输入姓名对话框 */
    private void showNameDialog() {
        // The current nickname is only a hint, so the field starts empty. Submitting an empty
        // field or the same name sends nothing.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        LinearLayout linearLayout = new LinearLayout(this);
        linearLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        final EditText editText = new EditText(this);
        if (userInform.getNickName() != null) {
            editText.setHint(userInform.getNickName());
        }
        editText.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        linearLayout.addView(editText);
        AlertDialog alertDialog = builder.setView(linearLayout).setTitle("请输入昵称")
                .setPositiveButton("确定", (dialog, which) -> {
                    if (editText.getText() != null) {
                        String nickName = editText.getText().toString();
                        // For example, if the stored nickname is "Tom" and "Tom" is typed again,
                        // no request is made.
                        if (nickName != null && nickName.length() != 0 && !nickName.equals(userInform.getNickName())) {
                            updateUserInform("nickName", nickName);
                        }
                    }

                }).setNegativeButton("取消", (dialog, which) -> {

                }).create();
        // 显示Dialog
        alertDialog.show();
    }

    /** 弹出时间选择器 */
    private void showTimePicker() {
        // The same yyyy-MM-dd pattern parses the stored birthday here and formats the picked date
        // in the callback. If the stored text does not parse, the exception is only printed and
        // the picker opens at the current date.
        SimpleDateFormat simpleDateFormat2 = new SimpleDateFormat("yyyy-MM-dd");
        Calendar selectedDate = Calendar.getInstance();
        if (userInform.getBirthday() != null) {
            Date tempDate = null;
            try {
                tempDate = simpleDateFormat2.parse(userInform.getBirthday());
                selectedDate.setTime(tempDate);
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
        //起始时间
        Calendar startDate = Calendar.getInstance();
        //结束时间
        Calendar endDate = Calendar.getInstance();
        //设置时间范围
        startDate.set(1920, 0, 1);
        // Calendar months are zero-based, so 0 is January and 11 is December, giving a range of 1
        // Jan 1920 to 31 Dec 2020.
        endDate.set(2020, 11, 31);
        //时间选择器
        TimePickerView pvTime = new TimePickerBuilder(this, (date,v) -> {
                    // Only year, month and day wheels are enabled by setType, and the picked date
                    // is formatted back to the stored pattern. The request is sent only if that
                    // string differs from the current birthday.
                    SimpleDateFormat simpleDateFormat1 = new SimpleDateFormat("yyyy-MM-dd");
                    String dateStr = simpleDateFormat1.format(date);
                    if (!dateStr.equals(userInform.getBirthday())) {
                        updateUserInform("birthday", dateStr);
                    }
                }).setType(new boolean[]{true, true, true, false, false, false})
                .setCancelText("取消")
                .setSubmitText("确定")
                .setTitleSize(20)
                .setOutSideCancelable(false)
                .isCyclic(false)
                .setSubmitColor(Color.BLACK)
                .setCancelColor(Color.BLACK)
                .setBgColor(getResources().getColor(R.color.white))
                .setDate(selectedDate)
                .setRangDate(startDate, endDate)
                .setLabel("", "", "", "", "", "")
                .isCenterLabel(false)
                .isDialog(false)
                .build();
        // The picker shows at the bottom of the screen, not as a dialog, and cannot be cancelled
        // by touching outside.
        pvTime.show();
    }

    /** 弹出性别选择器 */
    private void showSexPicker() {
        // The wheel index maps straight into this list, so index 0 sends "男" and 1 sends "女".
        // setSelectOptions(1) preselects the second item whatever the current sex is.
        final List<String> mOptionsItems = new ArrayList<>();
        mOptionsItems.add("男");
        mOptionsItems.add("女");
        OptionsPickerView pvOptions = new OptionsPickerBuilder(this, (options1, option2, options3, v) -> {
                    String tx = mOptionsItems.get(options1);
                    // The request is skipped when the chosen text equals the stored sex string.
                    if (!tx.equals(userInform.getSex())) {
                        updateUserInform("sex", tx);
                    }
                }).setSubmitText("确定")
                .setCancelText("取消")
                .setSubCalSize(18)
                .setTitleSize(20)
                .setSubmitColor(Color.BLACK)
                .setCancelColor(Color.BLACK)
                .setBgColor(getResources().getColor(R.color.white))
                .setContentTextSize(18)
                .setLabels("", "", "")
                .isCenterLabel(false) //是否只显示中间选中项的label文字，false则每项item全部都带有label。
                .setCyclic(false, false, false)
                .setSelectOptions(1)
                .setOutSideCancelable(false)
                .isDialog(false)//是否弹出为Dialog,false则在底部位置
                .isRestoreItem(false)
                .build();
        pvOptions.setPicker(mOptionsItems);
        pvOptions.show();
    }

    /** 弹出身高选择器 */
    private void showHeightPicker() {
        final List<String> mOptionsItems = new ArrayList<>();
        // There are 130 entries, from "110" up to "239". For example, wheel index 65 gives "175".
        for (int i = 0; i < 130; i++) {
            mOptionsItems.add(String.valueOf(i + 110));
        }
        OptionsPickerView pvOptions = new OptionsPickerBuilder(this, (options1, option2, options3, v) -> {
                    String tx = mOptionsItems.get(options1);
                    // Prefixing "" turns the stored number into text for comparison, so a height
                    // of 175 matches "175" and no request is sent.
                    if (!tx.equals("" + userInform.getHeight())) {
                        updateUserInform("height", tx);
                    }
                }).setSubmitText("确定")
                .setCancelText("取消")
                .setSubCalSize(18)
                .setTitleSize(20)
                .setSubmitColor(Color.BLACK)
                .setCancelColor(Color.BLACK)
                .setBgColor(getResources().getColor(R.color.white))
                .setContentTextSize(18)
                .setLabels("cm", "", "")
                .isCenterLabel(false) //是否只显示中间选中项的label文字，false则每项item全部都带有label。
                .setCyclic(false, false, false)
                .setOutSideCancelable(false)
                .isDialog(false)//是否弹出为Dialog,false则在底部位置
                .isRestoreItem(false)
                .setTextXOffset(5, 0, 1)
                .build();
        pvOptions.setPicker(mOptionsItems);
        pvOptions.show();
    }

    /** 弹出体重选择器 */
    private void showWeightPicker() {
        final List<String> mOptionsItems = new ArrayList<>();
        // There are 140 entries, from "30" up to "169". For example, wheel index 40 gives "70".
        for (int i = 0; i < 140; i++) {
            mOptionsItems.add(String.valueOf(i + 30));
        }
        OptionsPickerView pvOptions = new OptionsPickerBuilder(this, (options1, option2, options3, v) -> {
                    String tx = mOptionsItems.get(options1);
                    // Compared as text against the stored weight, so picking the current weight
                    // sends nothing.
                    if (!tx.equals("" + userInform.getWeight())) {
                        updateUserInform("weight", tx);
                    }
                }).setSubmitText("确定")
                .setCancelText("取消")
                .setSubCalSize(18)
                .setTitleSize(20)
                .setSubmitColor(Color.BLACK)
                .setCancelColor(Color.BLACK)
                .setBgColor(getResources().getColor(R.color.white))
                .setContentTextSize(18)
                .setLabels("kg", "", "")
                .isCenterLabel(false) //是否只显示中间选中项的label文字，false则每项item全部都带有label。
                .setCyclic(false, false, false)
                .setOutSideCancelable(false)
                .isDialog(false)//是否弹出为Dialog,false则在底部位置
                .setTextXOffset(5, 0, 1)
                .isRestoreItem(false)
                .build();
        pvOptions.setPicker(mOptionsItems);
        pvOptions.show();
    }

     /** 弹出腰围选择器 */
     private void showWaistPicker() {
        final List<String> mOptionsItems = new ArrayList<>();
        // There are 130 entries, from "40" up to "169". For example, wheel index 35 gives "75".
        for (int i = 0; i < 130; i++) {
            mOptionsItems.add(String.valueOf(i + 40));
        }
        OptionsPickerView pvOptions = new OptionsPickerBuilder(this, (options1, option2, options3, v) -> {
                    String tx = mOptionsItems.get(options1);
                    // Compared as text against the stored waistline, so picking the current value
                    // sends nothing.
                    if (!tx.equals("" + userInform.getWaistline())) {
                        updateUserInform("waistline", tx);
                    }
                }).setSubmitText("确定")
                .setCancelText("取消")
                .setSubCalSize(18)
                .setTitleSize(20)
                .setSubmitColor(Color.BLACK)
                .setCancelColor(Color.BLACK)
                .setBgColor(getResources().getColor(R.color.white))
                .setContentTextSize(18)
                .setLabels("cm", "", "")
                .isCenterLabel(false) //是否只显示中间选中项的label文字，false则每项item全部都带有label。
                .setCyclic(false, false, false)
                .setOutSideCancelable(false)
                .isDialog(false)//是否弹出为Dialog,false则在底部位置
                .isRestoreItem(false)
                .setTextXOffset(5, 0, 0)
                .build();
        pvOptions.setPicker(mOptionsItems);
        pvOptions.show();
    }

    /**
     * 上传修改后用户信息
     * @param key 关键词
     * @param value value
     */
    private void updateUserInform(String key, String value) {
        // Each call sends exactly one key, so the body looks like {"height":"175"}. Values are
        // always strings, even for numeric fields.
        HashMap<String, String> params = new HashMap<>();
        params.put(key, value);
        // The request runs on the IO scheduler, and results are observed on the Android main
        // thread so the callbacks can update views and show toasts.
        Disposable disposable = ServerApi.<PjResult>getDataByPost(PjResult.class, NetWorkApi.getHttpUrl("/wmsoWeb/register/api/AuthUser/updatePersonMes"), new JSONObject(params))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(response -> {
                    // Labels change only after the server reports success. A failure code shows
                    // the server's message. A thrown error shows its message, and the label keeps
                    // its old value.
                    if (response.getCode().equals(AppCodeEnum.SUCCESS.getCode())) {
                        // 上传服务器成功
                        Toast.makeText(this, "同步资料成功", Toast.LENGTH_SHORT).show();
                        L.e("上传成功");
                        // The cached user JSON is re-read on every success. Only sex, nickName and
                        // the image path are copied into it, while height, weight, waistline and
                        // birthday change on screen only. The object is saved back in every case.
                        // The profile the pickers compare with takes the new value too.
                        User user = User.parseUser(SPUtil.getString(this, "user", ""));
                        if ("sex".equals(key)) {
                            userSexTV.setText(value);
                            user.setSex(value);
                            userInform.setSex(value);
                        } else if ("weight".equals(key)) {
                            userWeightTV.setText(value + "kg");
                            // For weight, waistline and height the value always comes from a
                            // picker list of digit strings, so parseInt receives text like "70".
                            userInform.setWeight(Integer.parseInt(value));
                        } else if ("waistline".equals(key)) {
                            userWaistTV.setText(value + "cm");
                            userInform.setWaistline(Integer.parseInt(value));
                        } else if ("height".equals(key)) {
                            userHeightTV.setText(value + "cm");
                            userInform.setHeight(Integer.parseInt(value));
                        } else if ("birthday".equals(key)) {
                            userBirthdayTV.setText(value);
                            userInform.setBirthday(value);
                        } else if ("nickName".equals(key)) {
                            userNickNameTV.setText(value);
                            user.setNickName(value);
                            userInform.setNickName(value);
                        } else if ("userImagePath".equals(key)) {
                            // The avatar ImageView was already set from the cropped bitmap before
                            // upload, so only the cached user needs the new path here.
                            user.setImagePath(value);
                        }
                        SPUtil.saveString(this, "user", user.toString());
                    } else {
                        Toast.makeText(this, response.getmessage(), Toast.LENGTH_SHORT).show();
                    }
                }, throwable -> {
                    Toast.makeText(this, throwable.getMessage(), Toast.LENGTH_SHORT).show();
                });
        // Registering the subscription lets onDestroy cancel it if the screen closes mid-request.
        compositeDisposable.add(disposable);
    }

    //拍照获取图片
    private void takePhoto() {
        // Both camera and storage-read permission are required. granted() runs immediately inside
        // requestPermissions when both are already held; otherwise it runs later from
        // onRequestPermissionsResult.
        requestPermissions(this, new String[]{
                        Manifest.permission.CAMERA,
                        Manifest.permission.READ_EXTERNAL_STORAGE
                }, new RequestPermissionCallBack() {
                    @Override
                    public void granted() {
                        //判断是否有SD卡
                        if (hasSdcard()) {
                            //传入指定文件
                            imageUri = Uri.fromFile(fileUri);
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                imageUri = FileProvider.getUriForFile(UserInformActivity.this, "com.example.asd.fileprovider", fileUri);
                            }
                            // The camera reports back to onActivityResult with
                            // CODE_CAMERA_REQUEST, where the imageUri field is reused as the crop
                            // input.
                            PhotoUtil.takePicture(UserInformActivity.this, imageUri, CODE_CAMERA_REQUEST);
                        } else {
                            Toast.makeText(UserInformActivity.this, "设备没有SD卡！", Toast.LENGTH_SHORT).show();
                            Log.e("asd", "设备没有SD卡");
                        }
                    }

                    @Override
                    public void denied() {
                        //搞个提示
                        Toast.makeText(UserInformActivity.this, "部分权限获取失败，正常功能受到影响", Toast.LENGTH_LONG).show();
                    }
                }
        );
    }

    /**
     * 从本地相册选取图片作为头像
     */
    private void selectPhoto() {
        // Only storage-read permission is needed to pick from the gallery. The pick reports back
        // with CODE_GALLERY_REQUEST.
        requestPermissions(this, new String[]{
                        Manifest.permission.READ_EXTERNAL_STORAGE
                },
                new RequestPermissionCallBack() {
                    @Override
                    public void granted() {
                        // 打开相册
                        PhotoUtil.openPic(UserInformActivity.this, CODE_GALLERY_REQUEST);
                    }

                    @Override
                    public void denied() {
                        //搞个提示
                        Toast.makeText(UserInformActivity.this, "部分权限获取失败，正常功能受到影响", Toast.LENGTH_LONG).show();
                    }
                });
    }

    // 权限申请结果回调，在其中获取权限申请结果并进行相关操作
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        boolean hasAllGranted = true;
        StringBuilder permissionName = new StringBuilder();
        // All requested permission names are joined, one per line, for the settings dialog text.
        for (String s : permissions) {
            permissionName = permissionName.append(s + "\r\n");
        }
        switch (requestCode) {
            case mRequestCode: {
                // The scan stops at the first denied permission. granted() is called only when no
                // entry is denied; with an empty grantResults the loop does nothing and granted()
                // is called.
                for (int i = 0; i < grantResults.length; ++i) {
                    if (grantResults[i] == PackageManager.PERMISSION_DENIED) {
                        //在用户已经拒绝授权的情况下
                        hasAllGranted = false;
                        // A false rationale result after a denial means the system will not show
                        // the prompt again, so app settings is the only way left to grant.
                        if (!ActivityCompat.shouldShowRequestPermissionRationale(this, permissions[i])) {
                            //【用户选择了不再提示按钮，或者系统默认不在提示（如MIUI）。引导用户到应用设置页去手动授权】
                            new AlertDialog.Builder(this)
                                    .setTitle("PermissionTest")
                                    .setMessage("【用户选择了不再提示按钮，或者系统默认不在提示（如MIUI）。" +
                                            "引导用户到应用设置页去手动授权,注意提示用户具体需要哪些权限】" +
                                            "获取相关权限失败:" + permissionName + "将导致部分功能无法正常使用，需要到设置页面手动授权")
                                    .setPositiveButton("去授权", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            //引导用户到设置中去进行设置
                                            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                                            // A "package:" Uri with this app's package name opens
                                            // this app's own details page in system settings.
                                            Uri uri = Uri.fromParts("package", getApplicationContext().getPackageName(), null);
                                            intent.setData(uri);
                                            startActivity(intent);
                                            dialog.dismiss();
                                        }
                                    })
                                    .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            dialog.dismiss();

                                        }
                                    })
                                    .setOnCancelListener(new DialogInterface.OnCancelListener() {
                                        @Override
                                        public void onCancel(DialogInterface dialog) {
                                            // Only cancelling the dialog, for example with back,
                                            // reports denied. Both buttons just dismiss, and
                                            // dismissing does not fire this listener.
                                            mRequestPermissionCallBack.denied();
                                        }
                                    })
                                    .show();
                        } else {
                            // The user can still be asked again later, so denial is reported
                            // straight away.
                            mRequestPermissionCallBack.denied();
                        }
                        break;
                    }
                }
                // hasAllGranted can only be true here if the loop found no denied entry.
                if (hasAllGranted) {
                    //已经全部授权
                    mRequestPermissionCallBack.granted();
                }
                break;
            }
            default:
                break;
        }
    }

    //对外接口，用于申请权限，参数，上下文，权限组，回调接口
    public void requestPermissions(Context context, String[] permissions, RequestPermissionCallBack callBack) {
        // The callback is stored first because the answer may arrive later in
        // onRequestPermissionsResult, which reads this field.
        mRequestPermissionCallBack = callBack;
        StringBuilder permissionName = new StringBuilder();
        for (String s : permissions) {
            permissionName = permissionName.append(s + "\r\n");
        }
        boolean hasAllGranted = true;
        //逐个判断需要申请的权限是否已经通过
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_DENIED) {
                //权限未被授予
                hasAllGranted = false;
                //如果返回true，则应该显示一些解释为何需要权限的解释
                if (ActivityCompat.shouldShowRequestPermissionRationale((Activity) context, permission)) {
                    //给出一些解释
                    new AlertDialog.Builder(this)
                            .setTitle("PermissionTest")
                            .setMessage("【用户曾经拒绝过你的请求，所以这次发起请求时解释一下】" +
                                    "您好，需要如下权限：" + permissionName + " 请允许，否则将影响部分功能的正常使用。")
                            .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    //在该回调中再次请求权限
                                    ActivityCompat.requestPermissions((Activity) context, permissions, mRequestCode);
                                }
                            })
                            .show();

                } else {
                    //这里直接进行权限申请
                    ActivityCompat.requestPermissions((Activity) context, permissions, mRequestCode);
                }
                break;
            }
        }
        // If nothing was missing, granted() is called synchronously and no system prompt appears.
        if (hasAllGranted) {
            //已经全部授权
            mRequestPermissionCallBack.granted();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results other than RESULT_OK, such as the user backing out of the camera or crop, are
        // ignored and the avatar stays unchanged.
        super.onActivityResult(requestCode, resultCode, data);
        // 裁剪输出图像的宽度和高度
        final int output_X = 480, output_Y = 480;
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                // 如果是直接从相册获取
                case CODE_GALLERY_REQUEST:
                    //判断是否有SD卡
                    if (hasSdcard()) {
                        // The picked Uri is turned into a path by PhotoUtil.getPath and parsed
                        // back into a Uri. From Android N it is wrapped by FileProvider for the
                        // same reason as in takePhoto.
                        cropImageUri = Uri.fromFile(fileCropUri);
                        Uri newUri = Uri.parse(PhotoUtil.getPath(this, data.getData()));
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                            newUri = FileProvider.getUriForFile(this, "com.example.asd.fileprovider", new File(newUri.getPath()));
                        }
                        PhotoUtil.cropImageUri(this, newUri, cropImageUri, 1, 1, output_X, output_Y, CODE_RESULT_REQUEST);
                    } else {
                        Toast.makeText(this, "设备没有SD卡!", Toast.LENGTH_SHORT).show();
                    }
                    break;
                //如果是调用相机拍照时
                case CODE_CAMERA_REQUEST:
                    // Reuses the imageUri set in takePhoto as the crop input. This branch does not
                    // check for an SD card.
                    cropImageUri = Uri.fromFile(fileCropUri);
                    PhotoUtil.cropImageUri(this, imageUri, cropImageUri, 1, 1, output_X, output_Y, CODE_RESULT_REQUEST);
                    break;
                //裁剪完成
                case CODE_RESULT_REQUEST:
                    // Reads the cropped image from the Uri set before the crop started. A null
                    // bitmap means nothing is shown and nothing is uploaded.
                    Bitmap bitmap = PhotoUtil.getBitmapFromUri(cropImageUri, this);
                    if (bitmap != null) {
                        // The preview is set before the upload starts, so the new avatar stays on
                        // screen even if the upload later fails.
                        setBitmap(bitmap);
                        upLoadImage();
                    }
                    break;
            }
        }
    }

    /**
     * 更新用户头像图片
     * @param bitmap 头像图片  .
     */
    private void setBitmap(Bitmap bitmap) {
        // Only changes the on-screen avatar; the server is updated separately by upLoadImage.
        userHeadIV.setImageBitmap(bitmap);
    }


    /** 上传用户头像到服务器 */
    private void upLoadImage() {
        JSONObject j = new JSONObject();
        try {
            j.put("fileType", 1);
        } catch (JSONException e) {
            L.e("set fileType failed for upload headImage ");
            e.printStackTrace();
        }
        HttpParams params = new HttpParams();
        // The cropped file is sent under "file", and the JSON carrying fileType 1 is sent as
        // another parameter.
        params.put("file", fileCropUri);
        params.put("", j.toString());
        // The anonymous TypeToken subclass captures the full generic type PjResult<String>, so the
        // records are read as a String.
        Type type = new TypeToken<PjResult<String>>() {
        }.getType();
         Disposable disposable = ServerApi.<PjResult<String>>getData(type, NetWorkApi.getHttpUrl("/wmsoWeb/file/upload"), params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(response -> {
                    if (response.getCode().equals(AppCodeEnum.SUCCESS.getCode())) {
                        // The records hold the stored image path. Passing it on as "userImagePath"
                        // starts a second request that saves the path on the profile, so the
                        // avatar change takes two requests in sequence.
                        String imageUrl = response.getRecords();
                        L.e("上传headImage成功" + imageUrl);
                        updateUserInform("userImagePath", imageUrl);
                    } else {
                        Toast.makeText(this, response.getmessage(), Toast.LENGTH_SHORT).show();
                    }
                }, throwable -> {
                    Toast.makeText(this, throwable.getMessage(), Toast.LENGTH_SHORT).show();
                });
        // Registered like the profile update, so onDestroy cancels an upload that is still
        // pending.
        compositeDisposable.add(disposable);
    }

    /**
     * 判断是否有外部存储设备sdcard
     *
     * @return true | false
     */
    public static boolean hasSdcard() {
        // True only for the MEDIA_MOUNTED state; storage mounted read-only, or absent, gives
        // false.
        return Environment.getExternalStorageState().equals(android.os.Environment.MEDIA_MOUNTED);
    }
}
