/*
 * Read-only holder for the replies under one comment; getCommentList returns the stored list
 * itself, which is null if none was set.
 */
package com.selvobex.wmso.bean;

import java.util.List;

/**
 * 评论详情：一条评论下的回复列表
 */
public class CommentDetail {

    private List<CommentListBean> commentList;

    public List<CommentListBean> getCommentList() {
        return commentList;
    }

    /**
     * 回复。ctime 为服务端格式化好的时间文本
     */
    public static class CommentListBean {

        private int commentId;
        private String content;
        /**
         * Unlike FeedDetail.CommentListBean, where ctime is a long, here ctime is a String that is
         * shown as it is.
         */
        private String ctime;
        private String nickName;
        private String userImagePath;

        public int getCommentId() {
            return commentId;
        }

        public String getContent() {
            return content;
        }

        public String getCtime() {
            return ctime;
        }

        public String getNickName() {
            return nickName;
        }

        public String getUserImagePath() {
            return userImagePath;
        }
    }
}
