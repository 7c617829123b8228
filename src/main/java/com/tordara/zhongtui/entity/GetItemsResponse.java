package com.tordara.zhongtui.entity;

/**
 * 项目列表(新推荐的项目标签)
 */
public class GetItemsResponse extends ListResponse<GetItemsObj> {
}
