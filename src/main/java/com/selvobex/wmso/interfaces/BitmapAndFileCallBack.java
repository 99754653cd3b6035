/*
 * Callback that reports a loaded bitmap together with a path string, or a failure.
 */
package com.selvobex.wmso.interfaces;

import android.graphics.Bitmap;

public interface BitmapAndFileCallBack {
    void onSuccess(Bitmap bitmap, String path);

    void onFailed();
}
