/*
 * Shared screen for submitting text plus pictures; each subclass passes its layout, view ids,
 * endpoint, form keys and messages to the constructor and adds no behavior. Picked gallery images
 * are held as Bitmaps in the FeedBackPicsAdapter's data list, the only picture state. Submitting
 * runs two requests in order: the bitmaps are written to cache files and uploaded together to the
 * file endpoint, then the records it returns are serialized with Gson and posted with the text to
 * the subclass endpoint. With no pictures the upload is skipped. Every subscription is added to
 * one CompositeDisposable, which onDestroy disposes.
 */
package com.selvobex.wmso.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lzy.okgo.model.HttpParams;
import com.selvobex.wmso.AbstractActivity;
import com.selvobex.wmso.R;
import com.selvobex.wmso.adapter.FeedBackPicsAdapter;
import com.selvobex.wmso.bean.Feed;
import com.selvobex.wmso.interfaces.RecyclerViewListener;
import com.selvobex.wmso.util.PhotoUtil;
import com.selvobex.wmso.util.network.AppCodeEnum;
import com.selvobex.wmso.util.network.Constant;
import com.selvobex.wmso.util.network.NetWorkApi;
import com.selvobex.wmso.util.network.PjResult;
import com.selvobex.wmso.util.network.PjListResult;
import com.selvobex.wmso.util.network.ServerApi;
import com.xiasuhuei321.loadingdialog.view.LoadingDialog;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

/**
 * 文字加图片的提交页（发布动态、意见反馈）：有图片时先批量上传，再把返回的
 * [{"name":..,"path":..}] 以 JSON 字符串随文字一起提交。子类给出界面和接口。
 */
public abstract class PicturePostActivity extends AbstractActivity implements View.OnClickListener {

    // 相册请求码
    private static final int CODE_GALLERY_REQUEST = 0xa0;

    /**
     * The resource ids for the layout, text field, submit button and picture grid are fixed per
     * subclass by the constructor.
     */
    private final int layoutId;
    private final int contentId;
    private final int submitId;
    private final int picturesId;
    /**
     * emptyMessage is toasted when the text is empty and doneMessage after a successful post. url
     * is the path given to NetWorkApi.getHttpUrl, and contentKey and picturesKey name the two JSON
     * fields.
     */
    private final String emptyMessage;
    private final String url;
    private final String contentKey;
    private final String picturesKey;
    private final String doneMessage;

    /**
     * Created in onCreate and disposed in onDestroy, so a response that arrives after the screen
     * closes is not delivered to its callbacks.
     */
    private CompositeDisposable compositeDisposable;
    private EditText contentEt;
    /**
     * Its data list holds the picked bitmaps in order, so list position i becomes upload part
     * file{i}.
     */
    private FeedBackPicsAdapter adapter;

    protected PicturePostActivity(int layoutId, int contentId, int submitId, int picturesId, String emptyMessage,
                                  String url, String contentKey, String picturesKey, String doneMessage) {
        this.layoutId = layoutId;
        this.contentId = contentId;
        this.submitId = submitId;
        this.picturesId = picturesId;
        this.emptyMessage = emptyMessage;
        this.url = url;
        this.contentKey = contentKey;
        this.picturesKey = picturesKey;
        this.doneMessage = doneMessage;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        compositeDisposable = new CompositeDisposable();
        setContentView(layoutId);
        initView();
    }

    @Override
    protected void onDestroy() {
        // Disposing cancels any upload or post still in flight, so its callbacks cannot touch a
        // destroyed activity.
        compositeDisposable.dispose();
        super.onDestroy();
    }

    @Override
    protected void initView() {
        contentEt = findViewById(contentId);
        findViewById(R.id.iv_back).setOnClickListener(this);
        findViewById(submitId).setOnClickListener(this);

        RecyclerView picsRV = findViewById(picturesId);
        // Four thumbnails per row.
        picsRV.setLayoutManager(new GridLayoutManager(this, 4));
        adapter = new FeedBackPicsAdapter();
        // Gives the adapter an empty, growable list before the first picture is picked.
        adapter.upData(new ArrayList<>());
        adapter.setOnItemClickListener(new RecyclerViewListener() {
            @Override
            public void onItemClick(int position) {
            }

            @Override
            public void onItemDelete(int position) {
                // Removes the picture at the tapped adapter position and sets the list again so
                // the grid redraws; pictures after it shift down one index.
                List<Bitmap> bitmaps = adapter.getData();
                bitmaps.remove(position);
                adapter.upData(bitmaps);
            }

            @Override
            public void onFootClick() {
                // The footer cell opens the gallery, and the pick comes back in onActivityResult
                // tagged with CODE_GALLERY_REQUEST.
                PhotoUtil.openPic(PicturePostActivity.this, CODE_GALLERY_REQUEST);
            }

            @Override
            public void onHeadClick() {
            }
        });
        picsRV.setAdapter(adapter);
    }

    @Override
    protected void initData() {
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Other request codes and cancelled picks are ignored; on RESULT_OK the intent carries the
        // picked image's Uri.
        if (requestCode == CODE_GALLERY_REQUEST && resultCode == Activity.RESULT_OK) {
            Bitmap bitmap = PhotoUtil.getBitmapFromUri(data.getData(), this);
            // When PhotoUtil returns null, nothing is added.
            if (bitmap != null) {
                List<Bitmap> bitmaps = adapter.getData();
                bitmaps.add(bitmap);
                adapter.upData(bitmaps);
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Only the back arrow and the submit button use this listener, so any other id means
        // submit.
        if (v.getId() == R.id.iv_back) {
            finish();
        } else {
            submit();
        }
    }

    private void submit() {
        String content = contentEt.getText().toString();
        // Only an empty string is rejected; text made only of spaces is still sent.
        if (content.isEmpty()) {
            Toast.makeText(this, emptyMessage, Toast.LENGTH_SHORT).show();
            return;
        }
        // The dialog is stored in the inherited field so the async callbacks can close it or mark
        // it failed later.
        loadingDialog = new LoadingDialog(this);
        loadingDialog.setLoadingText("加载中...").show();
        List<Bitmap> bitmaps = adapter.getData();
        // With no pictures there is nothing to upload, so the text is posted straight away with an
        // empty image list.
        if (bitmaps.isEmpty()) {
            post(content, new ArrayList<>());
            return;
        }
        // 每张图片一个 part：file0、file1……
        HttpParams params = new HttpParams();
        for (int i = 0; i < bitmaps.size(); i++) {
            // Each bitmap is written to the cache as picture{i}.jpg, replacing any file of that
            // name from an earlier submit. For example, three pictures give parts file0, file1 and
            // file2 from picture0.jpg through picture2.jpg.
            params.put("file" + i, saveBitmapFile(bitmaps.get(i), "picture" + i + ".jpg"));
        }
        // The anonymous TypeToken subclass keeps the generic type, so the upload records are
        // parsed as Feed.ImageBean objects.
        Type type = new TypeToken<PjListResult<Feed.ImageBean>>() {
        }.getType();
        // The request runs on the io scheduler, and the result is handled on the main thread,
        // where the dialog and toasts may be touched.
        Disposable disposable = ServerApi.<PjListResult<Feed.ImageBean>>getData(type,
                NetWorkApi.getHttpUrl(Constant.URL_ADD_FILES_HEAD), params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(response -> {
                    // Only the success code moves on to the second request, carrying the uploaded
                    // image records. Any other code marks the dialog failed, shows the server
                    // message, and posts nothing.
                    if (response.getCode().equals(AppCodeEnum.SUCCESS.getCode())) {
                        post(content, response.getRecords());
                    } else {
                        loadingDialog.loadFailed();
                        Toast.makeText(this, response.getmessage(), Toast.LENGTH_SHORT).show();
                    }
                }, throwable -> {
                    loadingDialog.loadFailed();
                    Toast.makeText(this, throwable.getMessage(), Toast.LENGTH_SHORT).show();
                });
        compositeDisposable.add(disposable);
    }

    /**
     * Second step: builds a JSON body with the text under contentKey and the Gson text of the
     * image list under picturesKey. The picture field is therefore a string, not a nested array,
     * and it is the text [] when there are no pictures.
     */
    private void post(String content, List<Feed.ImageBean> images) {
        HashMap<String, String> params = new HashMap<>();
        params.put(contentKey, content);
        params.put(picturesKey, new Gson().toJson(images));
        Disposable disposable = ServerApi.<PjResult>getDataByPost(PjResult.class,
                NetWorkApi.getHttpUrl(url), new JSONObject(params))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(response -> {
                    // The dialog is closed before the code is checked. A server-side refusal
                    // therefore leaves the screen open with only a toast, while success finishes
                    // the activity.
                    loadingDialog.close();
                    if (response.getCode().equals(AppCodeEnum.SUCCESS.getCode())) {
                        Toast.makeText(this, doneMessage, Toast.LENGTH_SHORT).show();
                        finish();
                    } else {
                        Toast.makeText(this, response.getmessage(), Toast.LENGTH_SHORT).show();
                    }
                }, throwable -> {
                    // Network or parsing failures show the exception message, prefixed with
                    // error:.
                    loadingDialog.loadFailed();
                    Toast.makeText(this, "error:" + throwable.getMessage(), Toast.LENGTH_SHORT).show();
                });
        compositeDisposable.add(disposable);
    }
}
