/*
 * Read-only coach list entry with id, nickname and remark; Serializable, so it can be passed
 * between screens.
 */
package com.selvobex.wmso.bean;

import java.io.Serializable;

/**
 * 教练列表项
 */
public class CoachBean implements Serializable {

    private int id;
    private String nickName;
    private String remark;

    public int getId() {
        return id;
    }

    public String getNickName() {
        return nickName;
    }

    public String getRemark() {
        return remark;
    }
}
