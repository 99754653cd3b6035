/*
 * Read-only ranking row with the user's id, nickname, avatar path and the weight lost.
 */
package com.selvobex.wmso.bean;

/**
 * 活动排行项。weightLossCount 单位为克，负数表示未减脂
 */
public class RankBean {

    private int id;
    private String nickName;
    private String userImagePath;
    /**
     * An int count of grams, so 1500 means 1.5 kg.
     */
    private int weightLossCount;

    public int getId() {
        return id;
    }

    public String getNickName() {
        return nickName;
    }

    public String getUserImagePath() {
        return userImagePath;
    }

    public int getWeightLossCount() {
        return weightLossCount;
    }
}
