/*
 * Feed detail that adds the poster's level, a comment list and typed images to Feed. The images
 * arrive as JSON text in the inherited feedImage. parseFeedImages must be called before
 * getFeedImages, which otherwise returns null or a list from an earlier parse.
 */
package com.selvobex.wmso.bean;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.Serializable;
import java.util.List;

/**
 * 动态详情：动态本身（同 Feed）加上发布者等级和评论列表
 */
public class FeedDetail extends Feed {

    /**
     * level is a boxed Integer, so it is null when not set, and unboxing it to int would throw.
     */
    private Integer level;
    private List<CommentListBean> commentList;
    private List<FeedImage> feedImages;

    public Integer getLevel() {
        return level;
    }

    public List<CommentListBean> getCommentList() {
        return commentList;
    }

    public List<FeedImage> getFeedImages() {
        return feedImages;
    }

    /**
     * 从 feedImage 的 JSON 文本解析出图片列表；feedImage 为空时保留原列表
     */
    public void parseFeedImages() {
        if (getFeedImage() != null) {
            // Replaces the list on each call; the anonymous TypeToken keeps the element type. For
            // example, [{"name":"a","path":"b"}] gives one FeedImage, and [] gives an empty list.
            feedImages = new Gson().fromJson(getFeedImage(), new TypeToken<List<FeedImage>>() {
            }.getType());
        }
    }

    /**
     * Typed image record with nothing added to ImageBean.
     */
    public static class FeedImage extends ImageBean {
    }

    /**
     * 评论。id 为评论者的 uid，commentId 为评论本身的 id，ctime 为毫秒
     */
    public static class CommentListBean implements Serializable {

        private int id;
        private int commentId;
        private int commentNum;
        private String content;
        private long ctime;
        private String nickName;
        private String userImagePath;

        public int getId() {
            return id;
        }

        public int getCommentId() {
            return commentId;
        }

        public int getCommentNum() {
            return commentNum;
        }

        public String getContent() {
            return content;
        }

        public long getCtime() {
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
