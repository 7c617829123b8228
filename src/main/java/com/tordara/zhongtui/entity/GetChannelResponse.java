package com.tordara.zhongtui.entity;

/**
 * 渠道列表
 */
public class GetChannelResponse extends ListResponse<GetUserResponse> {
}
