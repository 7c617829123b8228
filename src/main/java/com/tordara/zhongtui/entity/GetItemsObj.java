/*
 * Serializable selectable item, just an id and a name.
 */
package com.tordara.zhongtui.entity;

import java.io.Serializable;

/**
 * 推荐可选的项目
 */
public class GetItemsObj implements Serializable {
    private int id;
    private String iname;

    public int getId() {
        return id;
    }

    public String getIname() {
        return iname;
    }
}
