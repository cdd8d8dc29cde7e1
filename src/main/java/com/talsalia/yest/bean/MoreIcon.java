/*
 * Holder for one grid item; the constructor sets the title and the local image and leaves icon
 * null, and toString returns only the title.
 */
package com.talsalia.yest.bean;

/**
 * "更多"页的一项: 网络图标icon或本地图片imgResId, 以及标题
 */
public class MoreIcon {
    private String icon;
    private String title;
    private int imgResId;

    public MoreIcon(String title, int imgResId) {
        this.title = title;
        this.imgResId = imgResId;
    }

    public String getIcon() { return icon; }

    public String getTitle() { return title; }

    public int getImgResId() { return imgResId; }

    @Override
    public String toString() {
        return title;
    }
}
