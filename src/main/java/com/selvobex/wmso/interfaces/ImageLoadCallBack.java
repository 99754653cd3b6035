/*
 * Receives a downloaded bitmap or a failure notice; ImageHelper invokes it from its worker thread.
 */
package com.selvobex.wmso.interfaces;

import android.graphics.Bitmap;

public interface ImageLoadCallBack {
    void onSuccess(Bitmap bitmap);

    void onFailed();
}
