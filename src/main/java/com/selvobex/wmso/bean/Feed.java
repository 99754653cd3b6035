/*
 * Serializable model of one feed post. It holds the author's id and nickname, the text, counters
 * for comments, likes and reposts, a location and a JSON string describing attached images.
 * parseImageBeans turns that JSON into a list of ImageBean name/path pairs kept in imageBeans,
 * which getImageBeans returns. imageBeans has no setter, so it stays null until parseImageBeans
 * runs on a non-null feedImage. Most other fields are typed Object and are only passed through
 * their accessors.
 */
package com.selvobex.wmso.bean;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.List;

public class Feed  implements Serializable{

    private int feedId;
    private int uid;
    private String feedData;
    /**
     * JSON array text of image entries, for example [{"name":"a.jpg","path":"p/a.jpg"}]. Setting a
     * new value does not refresh imageBeans until parseImageBeans runs again.
     */
    private String feedImage;
    private int commentCount;
    private String userImagePath;
    /**
     * Stored as a long, while createTime is an Object and leftCreateTime is a String.
     */
    private long publishTime;
    private String leftCreateTime;
    private String nickName;
    private Object expandData;
    private Object allowRead;
    private Object app;
    /**
     * A primitive double that defaults to 0.0 when unset, whereas latitude is an Object and stays
     * null.
     */
    private double longitude;
    private Object latitude;
    private Object appRowTable;
    private Object type;
    private int ifLike;
    private int repostCount;
    private Object appRowId;
    private Object isRepost;
    private Object seq;
    private int commentAllCount;
    private Object isRecommend;
    private Object isRecommend_s;
    private int ifPerson;
    private Object isAudit;
    private Object clientType;
    private Object updateTime;
    private Object recommendTime;
    /**
     * Like count that MyFeedsAdapter shows in parentheses, for example "(3)".
     */
    private int diggCount;
    private Object createTime;
    private Object clientIp;
    private Object ifFollowX;
    private Object ids;
    private String location;
    private Object isDel;

    public int getIfFollow() {
        return ifFollow;
    }

    public void setIfFollow(int ifFollow) {
        this.ifFollow = ifFollow;
    }

    /**
     * An int that defaults to 0, separate from the Object field ifFollowX.
     */
    private int ifFollow;

    public String getFeedImage() {
        return feedImage;
    }

    public void setFeedImage(String feedImage) {
        this.feedImage = feedImage;
    }

    /**
     * Returns the stored list itself. It is null before any parse, and also when feedImage was
     * null every time parseImageBeans ran, so callers must check for null as MyFeedsAdapter does.
     */
    public List<ImageBean> getImageBeans() {
        return imageBeans;
    }

    /**
     * Written only by parseImageBeans.
     */
    private List<ImageBean> imageBeans;

    public int getCommentAllCount() {
        return commentAllCount;
    }

    public void setCommentAllCount(int commentAllCount) {
        this.commentAllCount = commentAllCount;
    }

    public int getCommentCount() {
        return commentCount;
    }

    public void setCommentCount(int commentCount) {
        this.commentCount = commentCount;
    }

    public int getDiggCount() {
        return diggCount;
    }

    public void setDiggCount(int diggCount) {
        this.diggCount = diggCount;
    }

    public String getFeedData() {
        return feedData;
    }

    public void setFeedData(String feedData) {
        this.feedData = feedData;
    }

    public int getFeedId() {
        return feedId;
    }

    public void setFeedId(int feedId) {
        this.feedId = feedId;
    }

    public String getLeftCreateTime() {
        return leftCreateTime;
    }

    public void setLeftCreateTime(String leftCreateTime) {
        this.leftCreateTime = leftCreateTime;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public long getPublishTime() {
        return publishTime;
    }

    public void setPublishTime(long publishTime) {
        this.publishTime = publishTime;
    }

    public int getRepostCount() {
        return repostCount;
    }

    public void setRepostCount(int repostCount) {
        this.repostCount = repostCount;
    }

    public int getUid() {
        return uid;
    }

    public void setUid(int uid) {
        this.uid = uid;
    }

    public String getUserImagePath() {
        return userImagePath;
    }

    public void setUserImagePath(String userImagePath) {
        this.userImagePath = userImagePath;
    }

    public Object getExpandData() {
        return expandData;
    }

    public void setExpandData(Object expandData) {
        this.expandData = expandData;
    }

    public Object getIsRecommend() {
        return isRecommend;
    }

    public void setIsRecommend(Object isRecommend) {
        this.isRecommend = isRecommend;
    }

    public Object getRecommendTime() {
        return recommendTime;
    }

    public void setRecommendTime(Object recommendTime) {
        this.recommendTime = recommendTime;
    }

    public Object getLatitude() {
        return latitude;
    }

    public void setLatitude(Object latitude) {
        this.latitude = latitude;
    }

    public Object getType() {
        return type;
    }

    public void setType(Object type) {
        this.type = type;
    }

    public int getIfPerson() {
        return ifPerson;
    }

    public void setIfPerson(int ifPerson) {
        this.ifPerson = ifPerson;
    }

    public Object getIsRecommend_s() {
        return isRecommend_s;
    }

    public void setIsRecommend_s(Object isRecommend_s) {
        this.isRecommend_s = isRecommend_s;
    }

    public Object getClientType() {
        return clientType;
    }

    public void setClientType(Object clientType) {
        this.clientType = clientType;
    }

    public Object getAllowRead() {
        return allowRead;
    }

    public void setAllowRead(Object allowRead) {
        this.allowRead = allowRead;
    }

    public Object getAppRowId() {
        return appRowId;
    }

    public void setAppRowId(Object appRowId) {
        this.appRowId = appRowId;
    }

    public Object getFeedImageList() {
        return feedImageList;
    }

    public void setFeedImageList(Object feedImageList) {
        this.feedImageList = feedImageList;
    }

    private Object feedImageList;

    public Object getAppRowTable() {
        return appRowTable;
    }

    public void setAppRowTable(Object appRowTable) {
        this.appRowTable = appRowTable;
    }

    public Object getSeq() {
        return seq;
    }

    public void setSeq(Object seq) {
        this.seq = seq;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public Object getApp() {
        return app;
    }

    public void setApp(Object app) {
        this.app = app;
    }

    public Object getIsRepost() {
        return isRepost;
    }

    public void setIsRepost(Object isRepost) {
        this.isRepost = isRepost;
    }

    public Object getIsAudit() {
        return isAudit;
    }

    public void setIsAudit(Object isAudit) {
        this.isAudit = isAudit;
    }

    public Object getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(Object updateTime) {
        this.updateTime = updateTime;
    }

    public Object getCreateTime() {
        return createTime;
    }

    public void setCreateTime(Object createTime) {
        this.createTime = createTime;
    }

    public Object getClientIp() {
        return clientIp;
    }

    public void setClientIp(Object clientIp) {
        this.clientIp = clientIp;
    }

    public Object getIfFollowX() {
        return ifFollowX;
    }

    public void setIfFollowX(Object ifFollowX) {
        this.ifFollowX = ifFollowX;
    }

    public Object getIds() {
        return ids;
    }

    public void setIds(Object ids) {
        this.ids = ids;
    }

    public int getIfLike() {
        return ifLike;
    }

    public void setIfLike(int ifLike) {
        this.ifLike = ifLike;
    }

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public Object getIsDel() {
        return isDel;
    }

    public void setIsDel(Object isDel) {
        this.isDel = isDel;
    }
    /**
     * A null feedImage returns early and leaves any list parsed earlier in place. A non-null value
     * replaces the list. Malformed JSON makes Gson throw JsonSyntaxException, which propagates to
     * the caller, for example a list bind.
     */
    public void parseImageBeans() {
        if (feedImage == null) {
            return;
        }
        // The anonymous TypeToken subclass keeps the generic element type, which erasure would
        // otherwise drop, so Gson builds ImageBean objects instead of maps. The local variable
        // type shadows the field of the same name, which stays untouched.
        Type type = new TypeToken<List<ImageBean>>() {}.getType();
        // A fresh Gson is created on each call.
        imageBeans = new Gson().fromJson(feedImage, type);
    }

    /**
     * One image entry. MyFeedsAdapter passes path to Urls.getImgURL. The class is static so it can
     * be created without a Feed instance, and it is Serializable so a Feed holding the list can
     * still be serialized.
     */
    public static class ImageBean implements Serializable{

        private String name;
        private String path;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getPath() {
            return path;
        }

        public void setPath(String path) {
            this.path = path;
        }


    }
}
