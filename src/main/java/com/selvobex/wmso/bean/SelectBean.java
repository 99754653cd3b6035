/*
 * Serializable selectable item with a fixed id, a name and a status flag; only name and status
 * have setters, so a selection changes status in place.
 */
package com.selvobex.wmso.bean;

import java.io.Serializable;

/**
 * 可选的疾病项。status 1 为已勾选
 */
public class SelectBean implements Serializable {

    private int id;
    private String name;
    private int status;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
