/*
 * Read-only weight-loss plan. The weights are doubles, except leftTargetWeight, which is text like
 * leftDays and endTime. toString prints every field by name.
 */
package com.selvobex.wmso.bean;

import java.io.Serializable;

/**
 * 减重计划。endTime 为 "yyyy-MM-dd HH:mm:ss"，leftDays 形如 "N天"
 */
public class Plan implements Serializable {

    private double initWeight;
    private double targetWeight;
    private double nowWeight;
    private double lossWeight;
    private String leftTargetWeight;
    private String leftDays;
    private String endTime;

    public double getInitWeight() {
        return initWeight;
    }

    public double getTargetWeight() {
        return targetWeight;
    }

    public double getNowWeight() {
        return nowWeight;
    }

    public double getLossWeight() {
        return lossWeight;
    }

    public String getLeftTargetWeight() {
        return leftTargetWeight;
    }

    public String getLeftDays() {
        return leftDays;
    }

    public String getEndTime() {
        return endTime;
    }

    @Override
    public String toString() {
        // For example, initWeight 70.0 and targetWeight 60.0 print as Plan{initWeight=70.0,
        // targetWeight=60.0, ...}, and null strings print as null.
        return "Plan{initWeight=" + initWeight + ", targetWeight=" + targetWeight + ", nowWeight=" + nowWeight
                + ", lossWeight=" + lossWeight + ", leftTargetWeight=" + leftTargetWeight + ", leftDays=" + leftDays
                + ", endTime=" + endTime + '}';
    }
}
