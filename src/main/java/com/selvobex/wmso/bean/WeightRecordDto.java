/*
 * Carries a few weighing values, namely machine id, resistance, weight, weight unit and the
 * weightType, weightUid and weightUname values, with no logic and, unlike Weight and WeightRecord,
 * without Serializable. The numbers are boxed, so null marks a value that was not supplied, and
 * passing a null getWeight() to Weight.setWeight(double) throws NullPointerException on unboxing.
 */
package com.selvobex.wmso.bean;

public class WeightRecordDto {

    /** 机器ID */
    private String machineId;
    /** 阻抗 */
    private Double resis;
    /** 体重 */
    private Double weight;
    /** 单位  1 公斤  2斤 */
    private String weightUnit;
    /** 用户链接高级 */
    private Integer weightType;
    /** 对应用户id */
    private Integer weightUid;
    /** 对应用户昵称 */
    private String weightUname;

    public String getMachineId() {
        return machineId;
    }

    public void setMachineId(String machineId) {
        this.machineId = machineId;
    }

    public Double getResis() {
        return resis;
    }

    public void setResis(Double resis) {
        this.resis = resis;
    }

    public Double getWeight() {
        return weight;
    }

    public void setWeight(Double weight) {
        this.weight = weight;
    }

    /**
     * The unit is held as weightUnit, whereas Weight and WeightRecord name it unit, so name-based
     * copying does not link the two.
     */
    public String getWeightUnit() {
        return weightUnit;
    }

    public void setWeightUnit(String weightUnit) {
        this.weightUnit = weightUnit;
    }

    public Integer getWeightType() {
        return weightType;
    }

    public void setWeightType(Integer weightType) {
        this.weightType = weightType;
    }

    public Integer getWeightUid() {
        return weightUid;
    }

    public void setWeightUid(Integer weightUid) {
        this.weightUid = weightUid;
    }

    public String getWeightUname() {
        return weightUname;
    }

    public void setWeightUname(String weightUname) {
        this.weightUname = weightUname;
    }
}
