/*
 * Measures the current display through an Activity's window manager, and measures text width at a
 * fixed size; nothing is cached, so each call measures again.
 */
package com.selvobex.wmso.util;

import android.app.Activity;
import android.content.res.Resources;
import android.graphics.Paint;
import android.util.DisplayMetrics;
import android.util.TypedValue;

/**
 * 屏幕尺寸与文字宽度
 */
public class CommomUtils {

    /** 屏幕宽度（像素） */
    public static int getScreenWidth(Activity activity) {
        DisplayMetrics dm = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        return dm.widthPixels;
    }

    /** 屏幕高度（像素） */
    public static int getScreenHeight(Activity activity) {
        DisplayMetrics dm = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        return dm.heightPixels;
    }

    /** 文字按 TextView 默认字号（14sp）显示时的宽度（像素） */
    public static int getTextContentWidth(String text) {
        Paint paint = new Paint();
        // 14 sp is turned into pixels with the system display metrics, so a scaled density of 3
        // gives a 42 px size; the int cast then truncates measureText's float width.
        paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 14,
                Resources.getSystem().getDisplayMetrics()));
        return (int) paint.measureText(text);
    }
}
