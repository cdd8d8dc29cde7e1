/*
 * Plain holder for one advertisement, with two string fields, content and url, set and read
 * through accessors.
 */
package com.talsalia.yest.bean;

/**
 * 广告: 图片地址与点击链接
 */
public class AdvertisementBean {
    private String content;
    private String url;

    public String getContent() { return content; }

    public void setContent(String content) { this.content = content; }

    public String getUrl() { return url; }

    public void setUrl(String url) { this.url = url; }
}
