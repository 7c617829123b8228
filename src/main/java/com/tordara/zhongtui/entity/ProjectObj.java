/*
 * Serializable project entry with an id, name, image URL, summary, a hot flag and a favorite flag.
 */
package com.tordara.zhongtui.entity;

import java.io.Serializable;

/**
 * 服务项目
 */
public class ProjectObj implements Serializable {
    private int id;
    private String iname;
    /**
     * Kept as a plain string; nothing here loads the image.
     */
    private String imgUrl;
    private String summary;
    /**
     * The hot and favorite flags are ints as sent in the JSON, not booleans.
     */
    private int isHot;
    private int isFavorite;

    public int getId() {
        return id;
    }

    public String getIname() {
        return iname;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public String getSummary() {
        return summary;
    }

    public int getIsHot() {
        return isHot;
    }

    public int getIsFavorite() {
        return isFavorite;
    }
}
