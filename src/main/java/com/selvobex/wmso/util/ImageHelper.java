/*
 * Downloads images by HTTP GET on a new thread per call, with 5-second connect and read timeouts.
 * setImageFromUrl posts the bitmap to the UI thread and sets it only if the view's tag still
 * matches. Non-200 responses and IO errors leave the view unchanged. getBitMapFromUrl reports
 * through ImageLoadCallBack instead and calls it directly on the worker thread. A callback that
 * touches views must therefore post to the UI thread itself.
 */
package com.selvobex.wmso.util;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.ImageView;

import com.selvobex.wmso.interfaces.ImageLoadCallBack;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class ImageHelper {


    /**
     * Loads the picture at url into the view. The view is tagged with the url, and a picture
     * whose view has since been given another url (or another tag) is dropped, so a late answer
     * does not land on a list row that now shows something else.
     */
    public static void setImageFromUrl(final Activity activity, final ImageView imageView, final String url) {
        imageView.setTag(url);
        new Thread(new Runnable() {
            @Override
            public void run() {
                URL uri = null;
                InputStream is = null;
                try {
                    uri = new URL(url);
                    HttpURLConnection connection = (HttpURLConnection) uri.openConnection();
                    connection.setRequestMethod("GET");
                    connection.setReadTimeout(5000);
                    connection.setConnectTimeout(5000);
                    connection.connect();
                    // Only status 200 is handled; any other status ends the download with nothing
                    // shown and nothing logged.
                    if (connection.getResponseCode() == HttpURLConnection.HTTP_OK) {
                        is = connection.getInputStream();
                        // If the body cannot be decoded, the bitmap is null, and
                        // setImageBitmap(null) then clears the view.
                        final Bitmap bitmap = BitmapFactory.decodeStream(is);
                        // Views may only be changed on the UI thread. The tag check runs when this
                        // posted task executes, so it sees any newer call made meanwhile.
                        activity.runOnUiThread(() -> {
                            if (url.equals(imageView.getTag())) {
                                imageView.setImageBitmap(bitmap);
                            }
                        });
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                } finally {
                    // Closes the response stream whether decoding finished or threw.
                    if (is != null) {
                        try {
                            is.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }

            }
        }).start();
    }





    /**
     * With a null callback, the method returns before any thread or connection is started.
     */
    public static void getBitMapFromUrl(final String url, ImageLoadCallBack callBack){
        if(callBack==null){
            return;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                URL uri = null;
                InputStream is = null;
                try {
                    uri = new URL(url);
                    HttpURLConnection connection = (HttpURLConnection) uri.openConnection();
                    connection.setRequestMethod("GET");
                    connection.setReadTimeout(5000);
                    connection.setConnectTimeout(5000);
                    connection.connect();
                    if (connection.getResponseCode() == HttpURLConnection.HTTP_OK) {
                        is = connection.getInputStream();
                        final Bitmap bitmap = BitmapFactory.decodeStream(is);
                        // onSuccess runs on the worker thread, and its bitmap may be null if the
                        // body is not a decodable image.
                        callBack.onSuccess(bitmap);
                    } else {
                        // Any status other than 200 counts as a failure.
                        callBack.onFailed();
                    }
                } catch (IOException e) {
                    // MalformedURLException is an IOException, so a bad URL also ends here as
                    // onFailed.
                    callBack.onFailed();
                    e.printStackTrace();
                } finally {
                    if (is != null) {
                        try {
                            is.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }

            }
        }).start();
    }

}
