/*
 * Read-only system message holding a url, its content text and a long creation time.
 */
package com.selvobex.wmso.bean;

/**
 * 系统消息
 */
public class MessageBean {

    private String url;
    private String content;
    private long createTime;

    public String getUrl() {
        return url;
    }

    public String getContent() {
        return content;
    }

    public long getCreateTime() {
        return createTime;
    }
}
