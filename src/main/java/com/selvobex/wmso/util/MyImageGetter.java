/*
 * Supplies drawables for images in HTML rendered into a TextView. getDrawable returns a
 * URLDrawable at once, showing the launcher icon, and starts an AsyncTask that downloads the image
 * by HTTP GET. On success the task puts the downloaded drawable into that URLDrawable and
 * invalidates the TextView so it redraws. On any failure the icon stays. Images larger than the
 * screen are scaled to screen width, keeping their aspect ratio.
 */
package com.selvobex.wmso.util;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.text.Html;
import android.util.DisplayMetrics;
import android.widget.TextView;

import com.selvobex.wmso.R;

import java.net.HttpURLConnection;
import java.net.URL;

public class MyImageGetter implements Html.ImageGetter{
    TextView tv_image = null;
    Context c = null;
    private Drawable mDefaultDrawable;
    // 先显示默认图片,然后开启异步任务去网络请求图片数据



    public MyImageGetter(TextView t, Context ct) {
        super();
        tv_image = t;
        c = ct;
        try {
            // If the icon is missing, mDefaultDrawable stays null.
            mDefaultDrawable = c.getResources().getDrawable(R.mipmap.ic_launcher);
        } catch (Resources.NotFoundException exception) {
            mDefaultDrawable = null;
            exception.printStackTrace();
        }
    }

    @Override
    public Drawable getDrawable(String source) {
        URLDrawable urlDrawable = new URLDrawable();

        // 下载图片
        try {
            // The placeholder shows the default icon from the moment it is returned.
            urlDrawable.drawable = mDefaultDrawable ;
            tv_image.invalidate();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // One task per image source. execute uses AsyncTask's default serial executor, so several
        // images download one after another.
        ImageGetterAsyncTask asyncTask = new ImageGetterAsyncTask(urlDrawable);
        asyncTask.execute(source);
        // Returned before the download finishes; the text is laid out with this object's current
        // bounds.
        return urlDrawable;
    }

    public class ImageGetterAsyncTask extends AsyncTask<String, Void, Drawable> {
        URLDrawable urlDrawable;

        public ImageGetterAsyncTask(URLDrawable d) {
            this.urlDrawable = d;
        }

        @Override
        protected void onPostExecute(Drawable result) {
            // Runs on the UI thread. A null result leaves the default icon in place; null comes
            // from a bad URL, a non-200 status or an exception.
            if (result != null){
                urlDrawable.drawable = result;
                tv_image.invalidate();
            }
        }

        @Override
        protected void onPreExecute() {
            // Runs on the calling thread before doInBackground and sizes the placeholder to the
            // default icon's intrinsic size.
            urlDrawable.setBounds(0, 0,0 + mDefaultDrawable .getIntrinsicWidth(), 0
                    + mDefaultDrawable .getIntrinsicHeight());
            urlDrawable.drawable = mDefaultDrawable ;
            tv_image.invalidate();
            super.onPreExecute();

        }

        @Override
        protected Drawable doInBackground(String... params) {
            String source = params[0];
            return fetchDrawable(source);
        }

        /**
         * Returns the downloaded drawable with its bounds set, or null. Any exception, such as a
         * body that does not decode to a bitmap, is swallowed and yields null.
         */
        public Drawable fetchDrawable(String urlString) {
            URL url ;
            Drawable drawable = null;
            try {
                url = new URL(urlString);
            } catch (Exception e) {
                return null;
            }
            BitmapDrawable bitmap = null;
            try {
                HttpURLConnection connection=(HttpURLConnection) url.openConnection();
                connection.setRequestMethod("GET");
                connection.setReadTimeout(5000);
                connection.setConnectTimeout(5000);
                connection.connect();
                if(connection.getResponseCode()==HttpURLConnection.HTTP_OK){
                    bitmap = (BitmapDrawable) BitmapDrawable.createFromStream(connection.getInputStream(), "src");
                    drawable = bitmap;
                    // These are the whole display's metrics, not the TextView's width.
                    DisplayMetrics dm = Resources.getSystem().getDisplayMetrics();

                    // 超出屏幕时按屏幕宽度等比缩放
                    if (bitmap.getBitmap().getWidth() > dm.widthPixels || bitmap.getBitmap().getHeight() > dm.heightPixels) {
                        drawable.setBounds(0, 0, dm.widthPixels, dm.widthPixels
                                * bitmap.getBitmap().getHeight() / bitmap.getBitmap().getWidth());
                    } else {
                        drawable.setBounds(0, 0, bitmap.getBitmap().getWidth(), bitmap.getBitmap().getHeight());
                    }
                    return drawable;
                }else{
                    // drawable is still null here, so a non-200 status returns null.
                    return drawable;
                }

            } catch (Exception e) {
            }


            return null;
        }

    }
}
