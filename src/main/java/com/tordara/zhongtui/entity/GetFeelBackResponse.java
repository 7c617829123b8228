package com.tordara.zhongtui.entity;

/**
 * 反馈列表
 */
public class GetFeelBackResponse extends ListResponse<LastFeedbackObj> {
}
