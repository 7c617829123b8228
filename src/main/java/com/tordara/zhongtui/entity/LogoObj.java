/*
 * Serializable value object holding a user's profile photo as three strings, one each for large,
 * middle and small sizes, accessed only through plain getters and setters.
 */
package com.tordara.zhongtui.entity;

import java.io.Serializable;

/**
 * 用户中心头像对象
 */
public class LogoObj implements Serializable{
    /**
     * Each field stays null until its setter runs, and nothing checks or relates the three sizes.
     */
    private String photoBig;
    private String photoMiddle;
    private String photoSmall;

    public String getPhotoBig() {
        return photoBig;
    }

    public void setPhotoBig(String photoBig) {
        this.photoBig = photoBig;
    }

    public String getPhotoMiddle() {
        return photoMiddle;
    }

    public void setPhotoMiddle(String photoMiddle) {
        this.photoMiddle = photoMiddle;
    }

    public String getPhotoSmall() {
        return photoSmall;
    }

    public void setPhotoSmall(String photoSmall) {
        this.photoSmall = photoSmall;
    }
}
