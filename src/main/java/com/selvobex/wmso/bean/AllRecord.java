/*
 * Serializable value holder for a staff count, a total weight stored as an int, and that weight's
 * unit text, exposed through plain getters and setters that do no checks.
 */
package com.selvobex.wmso.bean;

import java.io.Serializable;

public class AllRecord implements Serializable{
    private int staffTotal;
    /**
     * Held as a whole number, with the unit text kept apart in staffTotalWeightUnit.
     */
    private int staffTotalWeight;
    private String staffTotalWeightUnit;

    public String getStaffTotalWeightUnit() {
        return staffTotalWeightUnit;
    }

    public void setStaffTotalWeightUnit(String staffTotalWeightUnit) {
        this.staffTotalWeightUnit = staffTotalWeightUnit;
    }

    public int getStaffTotalWeight() {
        return staffTotalWeight;
    }

    public void setStaffTotalWeight(int staffTotalWeight) {
        this.staffTotalWeight = staffTotalWeight;
    }

    public int getStaffTotal() {
        return staffTotal;
    }

    public void setStaffTotal(int staffTotal) {
        this.staffTotal = staffTotal;
    }
}
