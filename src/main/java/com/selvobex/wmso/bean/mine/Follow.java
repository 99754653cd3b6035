/*
 * Read-only user entry with uid, nickname and avatar path; Fans extends it, so both lists share
 * these fields.
 */
package com.selvobex.wmso.bean.mine;

/**
 * 关注列表中的一个用户
 */
public class Follow {

    private int uid;
    private String nickName;
    private String userImagePath;

    public int getUid() {
        return uid;
    }

    public String getNickName() {
        return nickName;
    }

    public String getUserImagePath() {
        return userImagePath;
    }
}
