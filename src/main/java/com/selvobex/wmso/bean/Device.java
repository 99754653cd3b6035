/*
 * Scale device record: machineId, editable and ifAdd can be changed through setters, while id and
 * state are read-only.
 */
package com.selvobex.wmso.bean;

/**
 * 设备（体脂秤）。state 2 为默认设备；editable、ifAdd 为界面状态
 */
public class Device {

    private int id;
    private String machineId;
    private int state;
    /**
     * editable and ifAdd are ints used as flags, so callers compare them with numbers rather than
     * booleans.
     */
    private int editable;
    private int ifAdd;

    public int getId() {
        return id;
    }

    public String getMachineId() {
        return machineId;
    }

    public void setMachineId(String machineId) {
        this.machineId = machineId;
    }

    public int getState() {
        return state;
    }

    public int getEditable() {
        return editable;
    }

    public void setEditable(int editable) {
        this.editable = editable;
    }

    public int getIfAdd() {
        return ifAdd;
    }

    public void setIfAdd(int ifAdd) {
        this.ifAdd = ifAdd;
    }
}
