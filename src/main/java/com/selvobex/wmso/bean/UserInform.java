/*
 * Serializable profile of a user, so it can be put whole into a Bundle or Intent. The editable
 * fields (nickName, birthday, sex, height, weight, waistline) have setters, while the image path,
 * level, the three counts and openid can only be read.
 */
package com.selvobex.wmso.bean;

import java.io.Serializable;

/**
 * 个人资料。birthday 为日期文本
 */
public class UserInform implements Serializable {

    private String nickName;
    private String userImagePath;
    /**
     * Kept as text, so any date parsing or formatting is done by the code that reads or sets it.
     */
    private String birthday;
    private String sex;
    /**
     * Body measures are ints, so only whole numbers are held; a fractional value must be rounded
     * before setHeight, setWeight or setWaistline.
     */
    private int height;
    private int weight;
    private int waistline;
    private int level;
    private int followCount;
    private int fanCount;
    private int feedCount;
    private String openid;

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getUserImagePath() {
        return userImagePath;
    }

    public String getBirthday() {
        return birthday;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public int getWeight() {
        return weight;
    }

    public void setWeight(int weight) {
        this.weight = weight;
    }

    public int getWaistline() {
        return waistline;
    }

    public void setWaistline(int waistline) {
        this.waistline = waistline;
    }

    public int getLevel() {
        return level;
    }

    public int getFollowCount() {
        return followCount;
    }

    public int getFanCount() {
        return fanCount;
    }

    public int getFeedCount() {
        return feedCount;
    }

    public String getOpenid() {
        return openid;
    }
}
