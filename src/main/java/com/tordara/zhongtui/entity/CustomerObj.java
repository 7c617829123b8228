/*
 * Recommended customer: name and phone number, serializable so it can be passed along whole.
 */
package com.tordara.zhongtui.entity;

import java.io.Serializable;

/**
 * 被推荐的客人
 */
public class CustomerObj implements Serializable {
    private String cname;
    private String tel;

    public String getCname() {
        return cname;
    }

    public String getTel() {
        return tel;
    }
}
