/*
 * Lets the user create a health-examination record, or edit one passed in the intent, from an
 * organisation name, an exam date picked on a wheel and up to seven pictures taken by camera or
 * chosen from the gallery. Each picture goes through a crop step with a 1:1 aspect and a 480 by
 * 480 output. Saving is two chained requests: all current bitmaps are written to files and sent in
 * one multipart batch upload, and the path list the server returns is then posted as JSON with the
 * form fields to an add or an update endpoint. Whether examRecord was filled from the intent
 * decides between add and update. Permission checks store one pending callback that
 * onRequestPermissionsResult fires later, and network subscriptions are collected so onDestroy can
 * dispose them.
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
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.bigkoo.pickerview.builder.TimePickerBuilder;
import com.bigkoo.pickerview.view.TimePickerView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lzy.okgo.model.HttpParams;
import com.mylhyl.superdialog.SuperDialog;
import com.selvobex.wmso.AbstractActivity;
import com.selvobex.wmso.R;
import com.selvobex.wmso.adapter.AddExamPicsAdapter;
import com.selvobex.wmso.bean.ExamRecord;
import com.selvobex.wmso.interfaces.ImageLoadCallBack;
import com.selvobex.wmso.interfaces.RecyclerViewListener;
import com.selvobex.wmso.interfaces.RequestPermissionCallBack;
import com.selvobex.wmso.util.ImageHelper;
import com.selvobex.wmso.util.L;
import com.selvobex.wmso.util.PhotoUtil;
import com.selvobex.wmso.util.network.AppCodeEnum;
import com.selvobex.wmso.util.network.NetWorkApi;
import com.selvobex.wmso.util.network.PjResult;
import com.selvobex.wmso.util.network.PjListResult;
import com.selvobex.wmso.util.network.ServerApi;
import com.selvobex.wmso.util.network.Urls;
import com.xiasuhuei321.loadingdialog.view.LoadingDialog;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class AddExaminationActivity extends AbstractActivity implements View.OnClickListener {

    /**
     * Collects every save subscription so that onDestroy can cancel them together.
     */
    private CompositeDisposable compositeDisposable;
    private TextView titleTv;
    private TextView examTimeTv;
    private EditText orgNameEt;
    private AddExamPicsAdapter adapter;
    private RecyclerView imagesRV;
    /**
     * Non-null only when the intent carried an "examRecord" extra. It switches saving to update
     * mode, supplies the id sent with the update and seeds the date picker.
     */
    private ExamRecord examRecord;
    /**
     * Callback of the most recent requestPermissions call. A second request made before the first
     * is answered replaces it, so only the newest caller hears the result.
     */
    private RequestPermissionCallBack mRequestPermissionCallBack;
    /**
     * Used for every system permission request here. onRequestPermissionsResult ignores results
     * that carry any other code.
     */
    private final int mRequestCode = 1024;
    // 相机请求码
    private static final int CODE_CAMERA_REQUEST = 0xa1;
    // 相册请求码
    private static final int CODE_GALLERY_REQUEST = 0xa0;
    // 调用照相机返回图片文件
    private File fileUri = new File(Environment.getExternalStorageDirectory().getPath() + "/photo.jpg");
    // 裁剪后图片文件
    private File fileCropUri;
    // 可与File互换
    private Uri imageUri;
    /**
     * Target of the crop step. It is set before the crop is launched and read back when
     * CODE_RESULT_REQUEST returns.
     */
    private Uri cropImageUri;
    // 结果码
    private static final int CODE_RESULT_REQUEST = 0xa2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created before initView and initData so it exists before any save button can start a
        // request.
        compositeDisposable = new CompositeDisposable();
        setContentView(R.layout.activity_add_examination);
        // Must run before initData, which writes into titleTv, orgNameEt, examTimeTv and the
        // adapter that initView creates.
        initView();
        initData();
    }

    @Override
    protected void onDestroy() {
        // Cancels uploads still in flight so their callbacks cannot toast, close dialogs or call
        // finish on a destroyed activity.
        compositeDisposable.dispose();
        super.onDestroy();
    }

    @Override
    protected void initView() {
        titleTv   = (TextView) findViewById(R.id.tv_toolbar_title);
        orgNameEt = (EditText) findViewById(R.id.et_org_name);
        examTimeTv  = (TextView) findViewById(R.id.tv_exam_time);

        findViewById(R.id.iv_back).setOnClickListener(this);
        findViewById(R.id.tv_btn_save_examination).setOnClickListener(this);
        findViewById(R.id.ll_exam_time).setOnClickListener(this);
        // Shows the pictures in a grid of four columns.
        imagesRV = (RecyclerView) findViewById(R.id.rv_id1);
        //设置布局管理器
        imagesRV.setLayoutManager(new GridLayoutManager(this, 4));
        //设置Adapter

        ArrayList<Bitmap> pics = new ArrayList<Bitmap>();

        // Starts with an empty list. In edit mode initData fills it as the remote images load.
        adapter = new AddExamPicsAdapter();
        adapter.upData(pics);
        adapter.setOnItemClickListener(new RecyclerViewListener() {
            @Override
            public void onItemClick(int position) {
            }

            @Override
            public void onItemDelete(int position) {
                // The position from the adapter is reduced by one before it indexes the list, so
                // position 1 removes the first bitmap. The same list object is then handed back to
                // refresh the grid.
                List<Bitmap> bitmaps = adapter.getData();
                bitmaps.remove(position - 1);
                adapter.upData(bitmaps);
            }

            @Override
            public void onFootClick() {
            }

            @Override
            public void onHeadClick() {
                // The head item is the entry point for adding a picture, through the camera or
                // gallery choice.
                showPicSelect();
            }
        });

        imagesRV.setAdapter(adapter);

    }

    @Override
    protected void initData() {

        // Default title for add mode. Edit mode overwrites it below.
        titleTv.setText("添加体检报告");

        // Edit mode is chosen only when the intent carries a Serializable extra under
        // "examRecord".
        if(getIntent().getSerializableExtra("examRecord") != null){
            examRecord = (ExamRecord) getIntent().getSerializableExtra("examRecord");
            titleTv.setText("编辑体检报告");
            orgNameEt.setText(examRecord.getExamOrg());
            SimpleDateFormat format1 = new SimpleDateFormat("yyyy/MM/dd");
            // The exam time is stored in epoch milliseconds and shown as yyyy/MM/dd. The save
            // methods parse that same pattern, so an unedited date survives a save.
            String strDate = format1.format(new Date(examRecord.getExamTime()));
            examTimeTv.setText(strDate);
            if(examRecord != null){
                Type type = new TypeToken<List<ExamRecord.ImagePathListBean>>() {
                }.getType();
                // imagePath holds a JSON array of path beans. Each path is turned into a full URL
                // by Urls.getImgURL and loaded on its own.
                final List<ExamRecord.ImagePathListBean> imagePathListBeans = new Gson().fromJson(examRecord.getImagePath(), type);
                final ArrayList<Bitmap> list = new ArrayList<Bitmap>();

                for (int i=0;i< imagePathListBeans.size();i++ ) {
                    ExamRecord.ImagePathListBean listBean = imagePathListBeans.get(i);
                    // Pictures are added to the list in the order their loads succeed, and the
                    // adapter is refreshed after each; a failed load leaves the others shown.
                    ImageHelper.getBitMapFromUrl(Urls.getImgURL(listBean.getPath()), new ImageLoadCallBack() {
                        @Override
                        public void onSuccess(Bitmap bitmap) {
                            // The load callback may arrive off the main thread, and the list and
                            // the adapter must be updated on it.
                            AddExaminationActivity.this.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    list.add(bitmap);
                                    adapter.upData(list);
                                }
                            });
                        }

                        @Override
                        public void onFailed() {

                        }
                    });
                }
            }
        }
    }


    /**
     * Item 0 takes a photo and item 1 opens the gallery. Touching outside the dialog does not
     * close it, so the user must choose an item or press cancel.
     */
    private  void showPicSelect(){
        List<String> list = new ArrayList<>();
        list.add("拍照");
        list.add("从相册选择");
        new SuperDialog.Builder(this)
                .setCanceledOnTouchOutside(false)
                .setItems(list, position -> {
                    switch (position) {
                        case 0:
                            //拍照
                            takePhoto();
                            break;
                        case 1:
                            //从相册
                            selectPhoto();
                            break;
                        default:
                            break;
                    }
                }).setNegativeButton("取消", null).build();
    }

    /**
     * 拍照
     */
    private void takePhoto() {
        // The camera needs CAMERA plus storage read access. The photo is only launched from
        // granted, which may run at once or later from onRequestPermissionsResult.
        requestPermissions(this, new String[]{Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE}, new RequestPermissionCallBack() {
            @Override
            public void granted() {
                if (hasSdcard()) {
                    // imageUri is kept in a field because the camera result arrives later in
                    // onActivityResult, where this uri becomes the crop input.
                    imageUri = Uri.fromFile(fileUri);
                    //通过FileProvider创建一个content类型的Uri
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        imageUri = FileProvider.getUriForFile(AddExaminationActivity.this, "com.example.asd.fileprovider", fileUri);
                    }
                    PhotoUtil.takePicture(AddExaminationActivity.this, imageUri, CODE_CAMERA_REQUEST);
                } else {
                    Toast.makeText(AddExaminationActivity.this, "设备没有SD卡！", Toast.LENGTH_SHORT).show();
                    Log.e("asd", "设备没有SD卡");
                }
            }

            @Override
            public void denied() {
                Toast.makeText(AddExaminationActivity.this, "部分权限获取失败，正常功能受到影响", Toast.LENGTH_LONG).show();
            }
        });
    }

    /**
     * 相册选择
     */
    private void selectPhoto() {
        // The gallery needs only storage read access. The chosen image comes back under
        // CODE_GALLERY_REQUEST.
        requestPermissions(this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, new RequestPermissionCallBack() {
            @Override
            public void granted() {
                PhotoUtil.openPic(AddExaminationActivity.this, CODE_GALLERY_REQUEST);
            }

            @Override
            public void denied() {
                Toast.makeText(AddExaminationActivity.this, "部分权限获取失败，正常功能受到影响", Toast.LENGTH_LONG).show();
            }
        });
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        boolean hasAllGranted = true;
        // Lists every requested permission, one per line, for the dialog text, including those
        // that were granted.
        StringBuilder permissionName = new StringBuilder();
        for (String s : permissions) {
            permissionName = permissionName.append(s + "\r\n");
        }
        switch (requestCode) {
            case mRequestCode:
                for (int i = 0; i < grantResults.length; i++) {
                    if (grantResults[i] == PackageManager.PERMISSION_DENIED) {
                        hasAllGranted = false;
                        //true寓意：用户之前拒绝过权限
                        //false寓意：1：用户拒绝权限且选择了“不再提示”按钮；2：用户没有拒绝过该权限，该权限是第一次申请
                        if (!ActivityCompat.shouldShowRequestPermissionRationale(this, permissions[i])) {
                            new AlertDialog.Builder(this).setTitle("PermissionTest")
                                    .setMessage("【用户选择了不再提示按钮，或者系统默认不在提示（如MIUI）。引导用户到应用设置页去手动授权,注意提示用户具体需要哪些权限】" + "获取相关权限失败:" + permissionName + "将导致部分功能无法正常使用，需要到设置页面手动授权")
                                    .setPositiveButton("去授权", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            // Opens the system details page for this package
                                            // through a "package:" uri, where permissions can be
                                            // granted by hand.
                                            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                                            Uri uri = Uri.fromParts("package", getApplicationContext().getPackageName(), null);
                                            intent.setData(uri);
                                            startActivity(intent);
                                            dialog.dismiss();
                                        }
                                    }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            }).setOnCancelListener(new DialogInterface.OnCancelListener() {
                                @Override
                                public void onCancel(DialogInterface dialog) {
                                    // Only back or an outside touch cancels the dialog. The two
                                    // buttons call dismiss, which does not fire the cancel
                                    // listener, so after a button press no callback runs.
                                    mRequestPermissionCallBack.denied();
                                }
                            }).show();
                        } else {
                            // The rationale can still be shown, so the denial is reported at once
                            // and a later request can prompt the user again.
                            mRequestPermissionCallBack.denied();
                        }
                        // Leaves the grant loop so that later denied entries do not open a second
                        // dialog.
                        break;
                    }
                }
                if (hasAllGranted) {
                    mRequestPermissionCallBack.granted();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Stores the callback, then checks each permission. At the first missing one it requests the
     * whole array from the system and waits for onRequestPermissionsResult. If all are already
     * held, granted runs synchronously. The context is cast to Activity, so callers must pass an
     * Activity; here it is always this.
     */
    public void requestPermissions(Context context, String[] permissions, RequestPermissionCallBack mRequestPermissionCallBack) {

        this.mRequestPermissionCallBack = mRequestPermissionCallBack;
        StringBuilder permissionNames = new StringBuilder();
        for (String s : permissions) {
            permissionNames = permissionNames.append(s + "\r\n");
        }
        boolean isAllGranted = true;
        for (String permission : permissions) {
            // Return the current status of this application for the specified permission
            int status = ContextCompat.checkSelfPermission(context, permission);
            if (status == PackageManager.PERMISSION_DENIED) {
                isAllGranted = false;
                //true寓意：用户之前拒绝过权限
                //false寓意：1：用户拒绝权限且选择了“不再提示”按钮；2：用户没有拒绝过该权限，该权限是第一次申请
                if (ActivityCompat.shouldShowRequestPermissionRationale((Activity) context, permission)) {
                    // Shown when the user has denied before. Only the positive button sends the
                    // request, so closing the dialog any other way fires neither callback.
                    new AlertDialog.Builder(this).setTitle("PermissionTest")
                            .setMessage("【用户曾经拒绝过你的请求，所以这次发起请求时解释一下】" + "您好，需要如下权限：" + permissionNames + " 请允许，否则将影响部分功能的正常使用。")
                            .setPositiveButton("确定", (dialog, which) -> {
                                ActivityCompat.requestPermissions((Activity) context, permissions, mRequestCode);
                            }).show();
                } else {
                    ActivityCompat.requestPermissions((Activity) context, permissions, mRequestCode);
                }
                break;
            }
        }
        if (isAllGranted) {
            // Nothing was missing, so no system request is made and the callback runs directly.
            mRequestPermissionCallBack.granted();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        int output_X = 480, output_Y = 480;
        if (resultCode == Activity.RESULT_OK) {
            // The timestamp prefix gives each crop its own file so earlier crops are not
            // overwritten. It is also reassigned when the crop result arrives, but cropImageUri
            // keeps the target chosen when the crop started, so decoding reads the right file.
            fileCropUri = new File(Environment.getExternalStorageDirectory().getPath() + File.separator + String.valueOf(System.currentTimeMillis()) + "photo.jpg");
            switch (requestCode) {
                case CODE_GALLERY_REQUEST://相册选取
                    if (hasSdcard()) {
                        cropImageUri = Uri.fromFile(fileCropUri);
                        // PhotoUtil.getPath turns the gallery uri into a file path, which is
                        // parsed back into a uri. From Android N it is wrapped as a FileProvider
                        // content uri so the crop app may read it.
                        Uri newUri = Uri.parse(PhotoUtil.getPath(this, data.getData()));
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {//如果在Android7.0以上,使用FileProvider获取Uri
                            newUri = FileProvider.getUriForFile(this, "com.example.asd.fileprovider", new File(newUri.getPath()));
                        }
                        // The arguments ask for a 1:1 aspect and a 480 by 480 output, with the
                        // crop written to cropImageUri.
                        PhotoUtil.cropImageUri(this, newUri, cropImageUri, 1, 1, output_X, output_Y, CODE_RESULT_REQUEST);
                    } else {
                        Toast.makeText(this, "设备没有SD卡!", Toast.LENGTH_SHORT).show();
                    }

                    break;
                case CODE_CAMERA_REQUEST://照相机拍照
                    cropImageUri = Uri.fromFile(fileCropUri);
                    // The photo was written to fileUri through imageUri in takePhoto. The camera
                    // is only launched when storage is mounted, so no storage check is repeated
                    // here.
                    PhotoUtil.cropImageUri(this, imageUri, cropImageUri, 1, 1, output_X, output_Y, CODE_RESULT_REQUEST);
                    break;

                case CODE_RESULT_REQUEST://裁剪后预览图片
                    // A null bitmap means the crop output could not be decoded, and it is skipped
                    // without a message.
                    Bitmap bitmap = PhotoUtil.getBitmapFromUri(cropImageUri, this);

                    if (!(bitmap == null)) {
                        addPics(bitmap);
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Caps the list at seven. With seven pictures present, a new one overwrites index 6, so the
     * size stays at seven and the earlier last picture is lost.
     */
    private void addPics(Bitmap bitmap){
        List<Bitmap> bitmaps = adapter.getData();
        if (bitmaps.size() < 7) {
            bitmaps.add(bitmap);
        }else {
            //最多允许 7 张
            bitmaps.set(bitmaps.size()-1,bitmap);
        }
        adapter.upData(bitmaps);
    }

    /**
     * Returns true only for MEDIA_MOUNTED. A read-only mount counts as no storage.
     */
    public static boolean hasSdcard() {
        String state = Environment.getExternalStorageState();
        if (state.equals(Environment.MEDIA_MOUNTED)) {// 有存储的SDCard
            return true;
        } else {
            return false;
        }
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()){

            case R.id.ll_exam_time:
                showTimePicker();
                break;

            case R.id.iv_back: {
                finish();
                break;
            }
            case R.id.tv_btn_save_examination: {
                // With no record from the intent, a new exam is added. Otherwise the existing one
                // is updated.
                if(examRecord == null){
                    upLoadExam();
                }else{
                    upDataExam();
                }
                break;
            }
        }
    }

    /**
     * Second stage of an update, run with the paths that the batch upload returned. It checks the
     * name and the date again and builds a fresh record. listBeans must not be empty, because its
     * first path becomes imagePath. If the date cannot be parsed, the error is logged and examTime
     * is left at its default.
     */
    private void upDataExamContent(List<ExamRecord.ImagePathListBean> listBeans) {
            if (orgNameEt.getText().toString() != null && !orgNameEt.getText().toString().isEmpty()) {
                if (examTimeTv.getText().toString() != null && !examTimeTv.getText().toString().isEmpty()) {
                    ExamRecord examRecord = new ExamRecord();
                    examRecord.setExamOrg(orgNameEt.getText().toString());
                    try {
                        SimpleDateFormat fmt = new SimpleDateFormat("yyyy/MM/dd");
                        // Parses the same yyyy/MM/dd pattern that initData and the date picker
                        // write.
                        long examTime = fmt.parse(examTimeTv.getText().toString()).getTime();
                        examRecord.setExamTime(examTime);
                    }catch (Exception ex){
                        L.e("转换体检时间异常 ");
                    }

                    examRecord.setCreateTime(new Date().getTime());
                    // Takes the id from the record passed in the intent, so the server updates
                    // that record rather than creating a new one.
                    examRecord.setId(this.examRecord.getId());
                    examRecord.setImagePath(listBeans.get(0).getPath());
                    examRecord.setImagePathList(listBeans);

                    Type type = new TypeToken<PjResult>() {
                    }.getType();
                    // Posts the record as a JSON body. The request runs on the io scheduler and
                    // the result is delivered on the main thread because the callbacks touch
                    // views.
                    Disposable disposable = ServerApi.<PjResult>getDataByPost(type,
                            NetWorkApi.getHttpUrl("/wmsoWeb/physicalExam/api/WmMyPhysicalExam/update"), new Gson().toJson(examRecord))
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(response -> {
                                // Closes the loading dialog opened by upDataExam. On the success
                                // code it confirms the update and leaves the screen.
                                loadingDialog.close();
                                if (response.getCode().equals(AppCodeEnum.SUCCESS.getCode())) {
                                    Toast.makeText(AddExaminationActivity.this, "更新成功", Toast.LENGTH_SHORT).show();
                                    finish();
                                } else {
                                    Toast.makeText(AddExaminationActivity.this, response.getmessage(), Toast.LENGTH_SHORT).show();
                                }
                            }, throwable -> {
                                loadingDialog.loadFailed();
                                Toast.makeText(AddExaminationActivity.this, "error:" + throwable.getMessage(), Toast.LENGTH_SHORT).show();
                            });
                    compositeDisposable.add(disposable);
                } else {
                    Toast.makeText(this, "请输入体检时间", Toast.LENGTH_SHORT).show();
                }
            } else {
                Toast.makeText(this, "请输入机构名称", Toast.LENGTH_SHORT).show();
            }
    }

    /**
     * First stage of an update. It needs a name and at least one picture, and it uploads every
     * bitmap now in the grid, including those loaded from the server in initData. The exam date is
     * only checked later, in upDataExamContent.
     */
    private void upDataExam() {
        if (orgNameEt.getText().toString() != null && !orgNameEt.getText().toString().isEmpty()) {
            List<Bitmap> bitmaps = adapter.getData();
            if (bitmaps.size() == 0) {
                Toast.makeText(this, "请添加体检图片~", Toast.LENGTH_SHORT).show();
            } else {
                JSONObject j = new JSONObject();
                try {
                    j.put("fileType", 1);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                HttpParams params = new HttpParams();
                for (int i = 0; i < bitmaps.size(); i++) {
                    // Each bitmap is saved through saveBitmapFile and sent as its own part. For
                    // example, three pictures become parts file0, file1 and file2, from files
                    // file0.jpg, file1.jpg and file2.jpg.
                    File file = saveBitmapFile(bitmaps.get(i), "file" + i + ".jpg");
                    params.put("file" + i, file);
                }
                // Sends the JSON text {"fileType":1} as a field under an empty name, beside the
                // files.
                params.put("", j.toString());

                Type type = new TypeToken<PjListResult<ExamRecord.ImagePathListBean>>() {
                }.getType();
                Disposable disposable = ServerApi.<PjListResult<ExamRecord.ImagePathListBean>>getData(type,
                        NetWorkApi.getHttpUrl("/wmsoWeb/file/uploadBatch"), params)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(response -> {
                            // On the success code, the returned path list is handed to the content
                            // step, which later closes the loading dialog. Any other code marks
                            // the loading dialog as failed.
                            if (response.getCode().equals(AppCodeEnum.SUCCESS.getCode())) {
                                List<ExamRecord.ImagePathListBean> imageUrl = response.getRecords();
                                upDataExamContent(imageUrl);
                            } else {
                                loadingDialog.loadFailed();
                                Toast.makeText(this, response.getmessage(), Toast.LENGTH_SHORT).show();
                            }
                        }, throwable -> {
                            loadingDialog.loadFailed();
                            Toast.makeText(this, throwable.getMessage(), Toast.LENGTH_SHORT).show();
                        });
                compositeDisposable.add(disposable);

                // The dialog is created after subscribing. This method runs on the main thread and
                // results are observed there, so no callback can run before the dialog exists.
                loadingDialog = new LoadingDialog(this);
                loadingDialog.setLoadingText("加载中...").show();
            }
        } else {
            Toast.makeText(this, "请填入反馈内容", Toast.LENGTH_SHORT).show();
        }
    }


    /**
     * Second stage of adding a record. It is the same as the update step except that no id is
     * sent, the add endpoint is used and the screen closes on success without a toast.
     */
    private void upLoadExamContent(List<ExamRecord.ImagePathListBean> listBeans) {
        if (orgNameEt.getText().toString() != null && !orgNameEt.getText().toString().isEmpty()) {
            if (examTimeTv.getText().toString() != null && !examTimeTv.getText().toString().isEmpty()) {
                ExamRecord examRecord = new ExamRecord();
                examRecord.setExamOrg(orgNameEt.getText().toString());
                try {
                    SimpleDateFormat fmt = new SimpleDateFormat("yyyy/MM/dd");
                    long examTime = fmt.parse(examTimeTv.getText().toString()).getTime();
                    examRecord.setExamTime(examTime);
                }catch (Exception ex){
                    L.e("转换体检时间异常 ");
                }

                examRecord.setCreateTime(new Date().getTime());
                // The first returned path doubles as the record's main imagePath, so listBeans
                // must hold at least one entry.
                examRecord.setImagePath(listBeans.get(0).getPath());
                examRecord.setImagePathList(listBeans);

                Type type = new TypeToken<PjResult>() {
                }.getType();
                Disposable disposable = ServerApi.<PjResult>getDataByPost(type,
                        NetWorkApi.getHttpUrl("/wmsoWeb/physicalExam/api/WmMyPhysicalExam/add"), new Gson().toJson(examRecord))
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(response -> {
                            // Closes the loading dialog opened by upLoadExam before the result is
                            // checked.
                            loadingDialog.close();
                            if (response.getCode().equals(AppCodeEnum.SUCCESS.getCode())) {
                                finish();
                            } else {
                                Toast.makeText(this, response.getmessage(), Toast.LENGTH_SHORT).show();
                            }
                        }, throwable -> {
                            loadingDialog.loadFailed();
                            Toast.makeText(this, "error:" + throwable.getMessage(), Toast.LENGTH_SHORT).show();
                        });
                compositeDisposable.add(disposable);
            } else {
                Toast.makeText(this, "请输入体检时间", Toast.LENGTH_SHORT).show();
            }
        } else {
            Toast.makeText(this, "请输入机构名称", Toast.LENGTH_SHORT).show();
        }
    }


    /**
     * The wheel starts at today. When examRecord exists and has a nonzero create time, it starts
     * at the stored exam time instead.
     */
    private void showTimePicker() {
        //时间选择器

        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");

        Calendar selectedDate = Calendar.getInstance();//系统当前时间
        if(examRecord != null && examRecord.getCreateTime() != 0){
            Date date = new Date(examRecord.getExamTime());
            selectedDate.setTime(date);
        }
        Calendar startDate = Calendar.getInstance();
        Calendar endDate = Calendar.getInstance();

        // The wheels run from 1920-01-01 to today. Calendar months are zero-based, so 0 is January.
        startDate.set(1920, 0, 1);

        // The chosen date is written as yyyy/MM/dd, the pattern the save methods parse back into
        // milliseconds.
        TimePickerView pvTime = new TimePickerBuilder(this, (date, v) -> {//选中事件回调
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy/MM/dd");
            String dateStr = simpleDateFormat.format(date);
            examTimeTv.setText(dateStr);

        })
                .setType(new boolean[]{true, true, true, false, false, false})// 默认全部显示
                .setCancelText("取消")//取消按钮文字
                .setSubmitText("确定")//确认按钮文字
                .setTitleSize(20)//标题文字大小
                .setOutSideCancelable(false)//点击屏幕，点在控件外部范围时，是否取消显示
                .isCyclic(false)//是否循环滚动
                .setSubmitColor(Color.BLACK)//确定按钮文字颜色
                .setCancelColor(Color.BLACK)//取消按钮文字颜色
                .setBgColor(getResources().getColor(R.color.white))//滚轮背景颜色 Night mode
                .setDate(selectedDate)// 如果不设置的话，默认是系统时间
                .setRangDate(startDate, endDate)//起始终止年月日设定
                .setLabel("", "", "", "", "", "")//默认设置为年月日时分秒
                .isCenterLabel(false) //是否只显示中间选中项的label文字，false则每项item全部都带有label。
                .isDialog(false)//是否显示为对话框样式
                .build();
        // Only year, month and day wheels are shown, as set by the type flags. Cancel leaves the
        // text view unchanged.
        pvTime.show();

    }


    /**
     * First stage of adding a record. It needs a name and at least one picture, uploads every
     * bitmap as a numbered part and then chains to upLoadExamContent with the paths the server
     * returns.
     */
    private void upLoadExam() {
        if (orgNameEt.getText().toString() != null && !orgNameEt.getText().toString().isEmpty()) {
            List<Bitmap> bitmaps = adapter.getData();
            if (bitmaps.size() == 0) {
                Toast.makeText(this, "请添加体检图片~", Toast.LENGTH_SHORT).show();
            } else {
                JSONObject j = new JSONObject();
                try {
                    j.put("fileType", 1);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                HttpParams params = new HttpParams();
                for (int i = 0; i < bitmaps.size(); i++) {
                    File file = saveBitmapFile(bitmaps.get(i), "file" + i + ".jpg");
                    params.put("file" + i, file);
                }
                params.put("", j.toString());
                Type type = new TypeToken<PjListResult<ExamRecord.ImagePathListBean>>() {
                }.getType();
                Disposable disposable = ServerApi.<PjListResult<ExamRecord.ImagePathListBean>>getData(type,
                        NetWorkApi.getHttpUrl("/wmsoWeb/file/uploadBatch"), params)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(response -> {
                            // On the success code the content step posts the record. Any other
                            // code, or an error, marks the loading dialog as failed and shows the
                            // server or error message.
                            if (response.getCode().equals(AppCodeEnum.SUCCESS.getCode())) {
                                List<ExamRecord.ImagePathListBean> imageUrl = response.getRecords();
                                upLoadExamContent(imageUrl);
                            } else {
                                loadingDialog.loadFailed();
                                Toast.makeText(this, response.getmessage(), Toast.LENGTH_SHORT).show();
                            }
                        }, throwable -> {
                            loadingDialog.loadFailed();
                            Toast.makeText(this, throwable.getMessage(), Toast.LENGTH_SHORT).show();
                        });
                compositeDisposable.add(disposable);

                // Shown right after subscribing. Callbacks are delivered on the main thread, so
                // they always find this dialog set.
                loadingDialog = new LoadingDialog(this);
                loadingDialog.setLoadingText("加载中...").show();
            }
        } else {
            Toast.makeText(this, "请填入反馈内容", Toast.LENGTH_SHORT).show();
        }
    }
}
