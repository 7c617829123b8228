/*
 * Serializable event entry holding an id, title, summary, thumbnail, creation time and favorite
 * flag.
 */
package com.tordara.zhongtui.entity;

import java.io.Serializable;

/**
 * 活动
 */
public class EventObj implements Serializable {
    private int id;
    private String title;
    private String summary;
    /**
     * A nested LogoObj object rather than a URL string.
     */
    private LogoObj thumb;
    /**
     * A long, unlike the int ids.
     */
    private long createTime;
    private int isFavorite;

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getSummary() {
        return summary;
    }

    public LogoObj getThumb() {
        return thumb;
    }

    public long getCreateTime() {
        return createTime;
    }

    public int getIsFavorite() {
        return isFavorite;
    }
}
