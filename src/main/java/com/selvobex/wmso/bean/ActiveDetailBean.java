/*
 * Read-only holder for an activity's detail, with text fields for the title, content and times,
 * and ints for the counts, required score and status.
 */
package com.selvobex.wmso.bean;

/**
 * 活动详情。status 2 表示活动已结束
 */
public class ActiveDetailBean {

    private String title;
    private String content;
    /**
     * startTime, endTime and leftDay are kept as the strings received; nothing here parses them.
     */
    private String startTime;
    private String endTime;
    private String leftDay;
    private int signUpNum;
    private int recordCount;
    private int needScore;
    /**
     * Unlike ActiveBean, this class is not Serializable, so it cannot be put into an Intent as a
     * Serializable extra.
     */
    private int status;
    private int ifSignUp;

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getStartTime() {
        return startTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public String getLeftDay() {
        return leftDay;
    }

    public int getSignUpNum() {
        return signUpNum;
    }

    public int getRecordCount() {
        return recordCount;
    }

    public int getNeedScore() {
        return needScore;
    }

    public int getStatus() {
        return status;
    }

    public int getIfSignUp() {
        return ifSignUp;
    }
}
