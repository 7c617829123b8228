package com.tordara.zhongtui.entity;

/**
 * 推荐列表
 */
public class GetRecommendsResponse extends ListResponse<GetRecommendsObj> {
}
