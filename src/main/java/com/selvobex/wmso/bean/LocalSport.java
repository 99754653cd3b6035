/*
 * Read-only day of step data: stepNum is an int, while today, km and kaluli are strings, so
 * distance and energy arrive as text.
 */
package com.selvobex.wmso.bean;

/**
 * 计步库返回的某日运动数据
 */
public class LocalSport {

    private String today;
    private int stepNum;
    private String km;
    private String kaluli;

    public String getToday() {
        return today;
    }

    public int getStepNum() {
        return stepNum;
    }

    public String getKm() {
        return km;
    }

    public String getKaluli() {
        return kaluli;
    }
}
