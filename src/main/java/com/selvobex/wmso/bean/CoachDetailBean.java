package com.selvobex.wmso.bean;

/**
 * 教练详情：profile 为 HTML 文本
 */
public class CoachDetailBean {

    private String profile;

    public String getProfile() {
        return profile;
    }
}
