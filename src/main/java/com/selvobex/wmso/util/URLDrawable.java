/*
 * BitmapDrawable whose draw ignores its own bitmap and paints the held drawable, drawing nothing
 * while that is null.
 */
package com.selvobex.wmso.util;

import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

/**
 * Html 中图片的占位 Drawable：画的是 drawable（先是默认图，下载完成后换成网络图片）
 */
public class URLDrawable extends BitmapDrawable {

    protected Drawable drawable;

    @Override
    public void draw(Canvas canvas) {
        if (drawable != null) {
            drawable.draw(canvas);
        }
    }
}
