package com.selvobex.wmso.bean;

/**
 * 关于我们：content 为 HTML 文本
 */
public class AboutUsBean {

    private String content;

    public String getContent() {
        return content;
    }
}
