package com.tordara.zhongtui.entity;

/**
 * 收藏列表
 */
public class GetFavoriteResponse extends ListResponse<FavoriteObj> {
}
