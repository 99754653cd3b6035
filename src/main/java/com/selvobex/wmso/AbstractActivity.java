/*
 * Base for the app's screens: subclasses supply initView and initData and share a loadingDialog
 * field that this class leaves null. saveBitmapFile writes a bitmap as a JPEG into the app's cache
 * directory and returns that File, or null if writing fails.
 */
package com.selvobex.wmso;

import android.graphics.Bitmap;
import android.support.v7.app.AppCompatActivity;

import com.xiasuhuei321.loadingdialog.view.LoadingDialog;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 所有界面的基类：子类在 setContentView 之后自行调用 initView() 与 initData()
 */
public abstract class AbstractActivity extends AppCompatActivity {

    protected LoadingDialog loadingDialog;

    protected abstract void initView();

    protected abstract void initData();

    /**
     * 保存bitmap图片
     */
    public File saveBitmapFile(Bitmap bitmap, String filePath) {
        String dirPath = getCacheDir().getPath();
        File dirFile = new File(dirPath);
        if (!dirFile.exists()) {
            dirFile.mkdir();
        }
        // filePath is a name under the cache directory, so "a.jpg" becomes <cache>/a.jpg, and
        // saving under an existing name overwrites that file.
        File file = new File(dirPath + File.separator + filePath);
        try {
            BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(file));
            // JPEG at quality 100, so the upload keeps the picture at full quality.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bos);
            bos.flush();
            bos.close();
        } catch (IOException e) {
            e.printStackTrace();
            // Callers get null instead of an exception, so they must check the result before using
            // the file.
            file = null;
        }
        return file;
    }
}
