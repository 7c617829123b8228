package com.tordara.zhongtui.entity;

/**
 * 活动列表
 */
public class GetEventResponse extends ListResponse<EventObj> {
}
