/*
 * Serializable visitor entry in which only status is writable, so switching a list into delete
 * mode changes status while id, names and createTime stay as received.
 */
package com.selvobex.wmso.bean;

import java.io.Serializable;

/**
 * 访客（用本账号称重的其他人）。status 1 为管理模式下可删除
 */
public class Visitor implements Serializable {

    private int id;
    private String name;
    private String nickName;
    private long createTime;
    private int status;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getNickName() {
        return nickName;
    }

    public long getCreateTime() {
        return createTime;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
