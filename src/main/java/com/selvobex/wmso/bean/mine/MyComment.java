/*
 * Read-only entry that pairs the user's comment, its id, its time and an avatar path with the text
 * of the commented post; ctime is a long and needs converting before it is shown.
 */
package com.selvobex.wmso.bean.mine;

/**
 * 我的评论。feedData 为原帖内容，ctime 为毫秒
 */
public class MyComment {

    private int commentId;
    private String content;
    private long ctime;
    private String feedData;
    private String userImagePath;

    public int getCommentId() {
        return commentId;
    }

    public String getContent() {
        return content;
    }

    public long getCtime() {
        return ctime;
    }

    public String getFeedData() {
        return feedData;
    }

    public String getUserImagePath() {
        return userImagePath;
    }
}
