/*
 * Static logging wrappers that send each message under one fixed tag at error, info, verbose or
 * warn level, and drop every message while flag is false.
 */
package com.selvobex.wmso.util;

import android.util.Log;

/**
 * 功能描述：Log管理类
 */

public class L {
    private static final String tag = "--pj--";
    /**
     * Private and never reassigned in this class, so it stays true and every level logs.
     */
    private static boolean flag = true;

    public static void e(String msg) {
        if (flag) {
            Log.e(tag, msg);
        }
    }

    public static void i(String msg) {
        if (flag) {
            Log.i(tag, msg);
        }
    }

    public static void v(String msg) {
        if (flag) {
            Log.v(tag, msg);
        }
    }
    public static void w(String msg) {
        if (flag) {
            Log.w(tag, msg);
        }
    }
}
