/*
 * Read-only holder of one day count; perDays is 0 unless filled.
 */
package com.selvobex.wmso.bean;

/**
 * 上传运动数据的结果：已连续运动天数
 */
public class SportBean {

    private int perDays;

    public int getPerDays() {
        return perDays;
    }
}
