/*
 * Read-only data for one user's page: the name and avatar path, the follow, fan and diary counts,
 * a follow flag and the posted feeds. With no setters, unset fields keep Java defaults: counts and
 * ifFollow read 0, while the texts and feedList read null.
 */
package com.selvobex.wmso.bean;

import java.util.List;

/**
 * 用户主页：资料、计数和发布的动态。ifFollow 2 为已关注
 */
public class UserDetail {

    private String nickName;
    private String userImagePath;
    private int followCount;
    private int fansCount;
    private int diaryCount;
    private int ifFollow;
    private List<Feed> feedList;

    public String getNickName() {
        return nickName;
    }

    public String getUserImagePath() {
        return userImagePath;
    }

    public int getFollowCount() {
        return followCount;
    }

    public int getFansCount() {
        return fansCount;
    }

    public int getDiaryCount() {
        return diaryCount;
    }

    public int getIfFollow() {
        return ifFollow;
    }

    public List<Feed> getFeedList() {
        return feedList;
    }
}
