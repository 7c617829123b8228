/*
 * User profile parsed from JSON and shared by the user's own profile, channels, recommenders and
 * salespeople. It combines identity, contact details, an avatar object, a nested company, and
 * counts of channels and recommendations. The error fields come from BaseResponse. Fields missing
 * from a given response keep their Java defaults: null, 0 or false.
 */
package com.tordara.zhongtui.entity;

/**
 * 用户信息(也用于渠道、推荐人和业务员)
 */
public class GetUserResponse extends BaseResponse {
    /**
     * A String id, unlike the int ids of the other entity types.
     */
    private String id;
    private String uname;
    private String nickname;
    private String tel;
    private String email;
    private LogoObj avatar;
    /**
     * A nested CompanyObj, so a user can carry the full company record inline.
     */
    private CompanyObj company;
    private int utype;
    private int cid;
    /**
     * Counts as sent by the server; nothing here recomputes them.
     */
    private int channelCount;
    private int recommendCount;
    /**
     * Free-text profile fields; any of them may be null.
     */
    private String department;
    private String position;
    private String unit;
    private String district;
    private String resume;
    /** 创建时间(秒) */
    private long createTime;
    /** 渠道状态, 1为已授权 */
    private int channelStatus;

    public String getId() {
        return id;
    }

    public String getUname() {
        return uname;
    }

    public String getNickname() {
        return nickname;
    }

    public String getTel() {
        return tel;
    }

    public String getEmail() {
        return email;
    }

    public LogoObj getAvatar() {
        return avatar;
    }

    public CompanyObj getCompany() {
        return company;
    }

    public int getUtype() {
        return utype;
    }

    public int getCid() {
        return cid;
    }

    public int getChannelCount() {
        return channelCount;
    }

    public int getRecommendCount() {
        return recommendCount;
    }

    public String getDepartment() {
        return department;
    }

    public String getPosition() {
        return position;
    }

    public String getUnit() {
        return unit;
    }

    public String getDistrict() {
        return district;
    }

    public String getResume() {
        return resume;
    }

    public long getCreateTime() {
        return createTime;
    }

    public int getChannelStatus() {
        return channelStatus;
    }
}
