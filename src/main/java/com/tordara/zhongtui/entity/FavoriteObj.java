/*
 * One favorite record that points to another object through favoriteId. favoriteType names which
 * kind of object that is, and the error fields come from BaseResponse.
 */
package com.tordara.zhongtui.entity;

/**
 * 一条收藏
 */
public class FavoriteObj extends BaseResponse {
    private int id;
    private int favoriteId;
    /** item, event 或 company */
    private String favoriteType;
    private String title;
    private long createTime;

    public int getId() {
        return id;
    }

    public int getFavoriteId() {
        return favoriteId;
    }

    public String getFavoriteType() {
        return favoriteType;
    }

    public String getTitle() {
        return title;
    }
}
