/*
 * Read-only holder for one entry in the activity list; it is Serializable, so a whole entry can go
 * into an Intent or Bundle.
 */
package com.selvobex.wmso.bean;

import java.io.Serializable;

/**
 * 活动列表项。categoryId 1 官方活动，2 自由活动
 */
public class ActiveBean implements Serializable {

    private int id;
    private int categoryId;
    private String title;
    private String imagePath;
    private int signUpNum;
    private int status;
    private String status_s;
    /**
     * ifSignUp is an int rather than a boolean, so callers compare it with number codes.
     */
    private int ifSignUp;

    public int getId() {
        return id;
    }

    public int getCategoryId() {
        return categoryId;
    }

    public String getTitle() {
        return title;
    }

    public String getImagePath() {
        return imagePath;
    }

    public int getSignUpNum() {
        return signUpNum;
    }

    public int getStatus() {
        return status;
    }

    public String getStatus_s() {
        return status_s;
    }

    public int getIfSignUp() {
        return ifSignUp;
    }
}
