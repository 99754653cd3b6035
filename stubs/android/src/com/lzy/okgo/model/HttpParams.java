/*
 * Stand-in for OkGo's HttpParams (see com.lzy.okgo.OkGo): form fields and files, sent as a
 * multipart body.
 */
package com.lzy.okgo.model;

import java.io.File;
import java.util.LinkedHashMap;

public class HttpParams {

    public final LinkedHashMap<String, String> urlParamsMap = new LinkedHashMap<>();
    public final LinkedHashMap<String, File> fileParamsMap = new LinkedHashMap<>();

    public void put(String key, String value) {
        urlParamsMap.put(key, value);
    }

    public void put(String key, File file) {
        fileParamsMap.put(key, file);
    }
}
