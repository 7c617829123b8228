/*
 * A single feedback entry on a recommendation: its id, text, read flag and creation time.
 */
package com.tordara.zhongtui.entity;

/**
 * 推荐的一条反馈
 */
public class LastFeedbackObj extends BaseResponse {
    private int id;
    private String content;
    /**
     * Whether the feedback has been read, as sent by the server.
     */
    private boolean read;
    /** 秒 */
    private long createTime;

    public String getContent() {
        return content;
    }

    public boolean isRead() {
        return read;
    }

    public long getCreateTime() {
        return createTime;
    }
}
