/*
 * Holds one post's text, image JSON and counters, and turns the image JSON into a list of image
 * beans on request. feedImage and imageBeans are separate fields: the list stays null until
 * parseImageBeans runs, and a later setFeedImage does not refresh it, so callers must parse again
 * after changing the JSON.
 */
package com.selvobex.wmso.bean.mine;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.selvobex.wmso.bean.Feed;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.List;

public class MyFeed implements Serializable {

    private String feedData;
    private String feedImage;
    // 我的帖子列表 图片获取
    private List<Feed.ImageBean> imageBeans;
    private long publishTime;
    private String nickName;
    private int commentAllCount;
    private int diggCount;
    private int repostCount;

    public List<Feed.ImageBean> getImageBeans() {
        return imageBeans;
    }

    public void setImageBeans(List<Feed.ImageBean> imageBeans) {
        this.imageBeans = imageBeans;
    }

    public String getFeedData() {
        return feedData;
    }

    public void setFeedData(String feedData) {
        this.feedData = feedData;
    }

    public String getFeedImage() {
        return feedImage;
    }

    public void setFeedImage(String feedImage) {
        this.feedImage = feedImage;
    }

    public long getPublishTime() {
        return publishTime;
    }

    public void setPublishTime(long publishTime) {
        this.publishTime = publishTime;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public int getCommentAllCount() {
        return commentAllCount;
    }

    public void setCommentAllCount(int commentAllCount) {
        this.commentAllCount = commentAllCount;
    }

    public int getDiggCount() {
        return diggCount;
    }

    public void setDiggCount(int diggCount) {
        this.diggCount = diggCount;
    }

    public int getRepostCount() {
        return repostCount;
    }

    public void setRepostCount(int repostCount) {
        this.repostCount = repostCount;
    }

    public void parseImageBeans() {
        // A null feedImage leaves any existing imageBeans untouched rather than clearing it.
        if (feedImage != null) {
            // The anonymous TypeToken subclass keeps the List element type at runtime, so Gson
            // builds Feed.ImageBean objects instead of generic maps.
            Type type = new TypeToken<List<Feed.ImageBean>>() {
            }.getType();
            // Replaces the whole list; malformed JSON makes fromJson throw JsonSyntaxException.
            imageBeans = new Gson().fromJson(feedImage, type);
        }
    }
}
