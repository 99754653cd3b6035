/*
 * Reads and writes strings and booleans in one private SharedPreferences file, opened by name on
 * each call through getSharedPreferences. Writes use apply, which updates memory at once and saves
 * to disk in the background. A read right after a save therefore sees the new value.
 */
package com.selvobex.wmso.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 功能描述：对Android SharedPreferences类的封装
 **/
public class SPUtil {
    public static final String FIRST_OPEN = "APP_FIRST_OPEN";

    public static void saveString(Context context, String key, String value) {
        SharedPreferences sp = getSharedPreferences(context);
        sp.edit().putString(key, value).apply();
    }

    public static String getString(Context context, String key, String defValue) {
        SharedPreferences sp = getSharedPreferences(context);
        return sp.getString(key, defValue);
    }

    private static SharedPreferences getSharedPreferences(Context context) {
        return context.getSharedPreferences("pj_app",
                Context.MODE_PRIVATE);
    }
    /**
     * defValue is unboxed for the primitive call, so passing null throws NullPointerException.
     */
    public static Boolean getBoolean(Context context, String key, Boolean defValue) {
        SharedPreferences sp = getSharedPreferences(context);
        return sp.getBoolean(key,defValue);
    }


    /**
     * A null value is unboxed too, so it also throws NullPointerException.
     */
    public static void putBoolean(Context context, String key, Boolean value) {
        SharedPreferences sp= getSharedPreferences(context);
        sp.edit().putBoolean(key, value).apply();
    }

}
