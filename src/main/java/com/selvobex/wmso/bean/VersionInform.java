/*
 * Read-only version text and url; version must be parsed to an int before it can be compared with
 * a versionCode.
 */
package com.selvobex.wmso.bean;

/**
 * 当前 App 版本：version 为数字文本（versionCode），url 为下载/分享地址
 */
public class VersionInform {

    private String version;
    private String url;

    public String getVersion() {
        return version;
    }

    public String getUrl() {
        return url;
    }
}
