/*
 * Company record with an id, name, content, website and favorite flag; it extends BaseResponse, so
 * it also carries the error fields.
 */
package com.tordara.zhongtui.entity;

/**
 * 商家信息
 */
public class CompanyObj extends BaseResponse {
    private int id;
    private String cname;
    private String content;
    private String website;
    /**
     * An int flag as sent in the JSON, not a boolean.
     */
    private int isFavorite;

    public int getId() {
        return id;
    }

    public String getCname() {
        return cname;
    }

    public String getContent() {
        return content;
    }

    public String getWebsite() {
        return website;
    }

    public int getIsFavorite() {
        return isFavorite;
    }
}
