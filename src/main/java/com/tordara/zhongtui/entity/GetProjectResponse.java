package com.tordara.zhongtui.entity;

/**
 * 项目列表
 */
public class GetProjectResponse extends ListResponse<ProjectObj> {
}
