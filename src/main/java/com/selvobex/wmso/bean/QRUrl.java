/*
 * Holds only the image url string, read through getUrl.
 */
package com.selvobex.wmso.bean;

/**
 * 邀请二维码图片地址
 */
public class QRUrl {

    private String url;

    public String getUrl() {
        return url;
    }
}
