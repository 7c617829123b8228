package com.tordara.zhongtui.entity;

/**
 * 渠道授权、意见反馈的结果: status 1成功, 0失败
 */
public class HandleChannelResponse extends BaseResponse {
    private int status;

    public int getStatus() {
        return status;
    }
}
