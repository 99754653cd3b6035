/*
 * Read-only holder for one day's calorie totals. Intake and burn are doubles with a separate unit
 * string.
 */
package com.selvobex.wmso.bean;

/**
 * 每日热量记录：摄入与消耗合计
 */
public class CalorieRecord {

    private int id;
    /**
     * Both timestamps are plain longs; nothing here converts them.
     */
    private long createDate;
    private long createTime;
    private double calorieInTotal;
    private double calorieOutTotal;
    private String calorieUnit;

    public int getId() {
        return id;
    }

    public long getCreateDate() {
        return createDate;
    }

    public long getCreateTime() {
        return createTime;
    }

    public double getCalorieInTotal() {
        return calorieInTotal;
    }

    public double getCalorieOutTotal() {
        return calorieOutTotal;
    }

    public String getCalorieUnit() {
        return calorieUnit;
    }
}
