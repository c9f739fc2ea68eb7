/*
 * Immutable banner holder with two constructors; whichever field a constructor skips stays at its
 * default, null for url and 0 for imgRes.
 */
package com.galnebex.client.bean;

/**
 * 轮播图：网络图片地址 url，或本地图片资源 imgRes（无 url 时使用）
 */
public class DDBanner {

    private String id;
    private String url;
    private int imgRes;

    public DDBanner(String id, String url) {
        this.id = id;
        this.url = url;
    }

    public DDBanner(String id, int imgRes) {
        this.id = id;
        this.imgRes = imgRes;
    }

    public String getId() {
        return id;
    }

    public String getUrl() {
        return url;
    }

    public int getImgRes() {
        return imgRes;
    }
}
