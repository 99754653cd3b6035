package com.selvobex.wmso.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 功能描述：对Android SharedPreferences类的封装
 **/
public class SPUtil {
    public static final String FIRST_OPEN = "APP_FIRST_OPEN";

    public static void saveString(Context mActivity, String key, String value) {
        SharedPreferences sp = getSharedPreferences(mActivity);
        sp.edit().putString(key, value).apply();
    }

    public static String getString(Context mActivity, String key, String defValue) {
        SharedPreferences sp = getSharedPreferences(mActivity);
        return sp.getString(key, defValue);
    }

    private static SharedPreferences getSharedPreferences(Context mActivity) {
        return mActivity.getSharedPreferences("pj_app",
                Context.MODE_PRIVATE);
    }
    public static Boolean getBoolean(Context context, String strKey, Boolean strDefault) {
        SharedPreferences sp = getSharedPreferences(context);
        return sp.getBoolean(strKey,strDefault);
    }


    public static void putBoolean(Context context, String strKey, Boolean strData) {
        SharedPreferences sp= getSharedPreferences(context);
        sp.edit().putBoolean(strKey, strData).apply();
    }

}
