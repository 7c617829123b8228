/*
 * Defines the server endpoint strings, each built by appending a path to BASE_URL and grouped
 * under user, item, sales, company and other headings. Every value ends with "?", so a query
 * string can be appended directly to form a request URL. Nothing here adds or encodes parameters.
 * Changing BASE_URL moves every endpoint at once.
 */
package com.tordara.zhongtui.http;

/**
 * CREATE_PUSH_ID is declared before BASE_URL. Writing the reference as MyURL.BASE_URL makes that
 * forward use legal. Because BASE_URL is a static final String set from a literal, it is a
 * compile-time constant whose value is inlined, so CREATE_PUSH_ID holds the full base plus its
 * path. Keep BASE_URL a plain literal: if it were computed at run time, CREATE_PUSH_ID would read
 * "null" followed by its path.
 */
public class MyURL {
	/**
	 * 推送api
	 */
	public static final String CREATE_PUSH_ID = MyURL.BASE_URL + "/api/user/create_push_uid.wk?";
	/**
	 * 基础
	 */
	public static final String BASE_URL = "https://www.promo-service.example";
	/**
	 * 用户服务条款
	 */
	public static final String SERVICE_TERMS = BASE_URL + "/service_terms.wk?";
	/**
	 * 登录
	 */
	public static final String LOGIN = BASE_URL + "/oauth/access_token.wk?";
	/**
	 * 重置密码 API
	 */
	public static final String RESET_PWD = BASE_URL + "/api/user/reset_password.wk?";
	/**
	 * 修改密码 API
	 */
	public static final String UPDATE_PWD = BASE_URL + "/api/user/update_password.wk?";
	/*
	 * 发送验证码 API
	 */
	public static final String SEND_VALICODE = BASE_URL + "/api/user/send_verify_code.wk?";
	/**
	 * 获取用户信息
	 */
	public static final String GET_USER_INFO = BASE_URL + "/api/user/get_user.wk?";
	/*
	 * 添加意见反馈 API
	 */
	public static final String ADD_SUGGESTION = BASE_URL + "/api/other/add_suggestion.wk?";

    /*
     * 上传头像 API
     */
    public static final String UPLOAD_AVATAR = BASE_URL + "/api/user/upload_avatar.wk?";
    /**
     * 编辑用户信息
     */
    public static final String EDIT_USER = BASE_URL + "/api/user/edit_user.wk?";

	/**
	 * 项目
	 */
	/**
	 * 我的项目列表
	 */
	public static final String GET_ITEMS = BASE_URL + "/api/item/get_items.wk?";
	/**
	 * 指定项目推荐列表
	 */
	public static final String GET_RECOMMENDS = BASE_URL + "/api/recommend/get_recommends.wk?";
	/**
	 * 指定推荐详情
	 */
	public static final String GET_RECOMMEND = BASE_URL + "/api/recommend/get_recommend.wk?";
    /**
     * 项目内容详情页的URL
     */
    public static final String GET_WEBURL = BASE_URL + "/api/company/company.wk?";

	/**
	 * 业绩
	 */

	/**
	 * 我的推荐列表
	 */
	public static final String GET_CHANNELS_LIST = BASE_URL + "/api/sales/get_channels_list.wk?";
	/**
	 * 添加推荐
	 */
	public static final String ADD_CHANNEL = BASE_URL + "/api/sales/add_channel.wk?";
	/**
	 * 取消推荐
	 */
	public static final String CANCEL_CHANNEL = BASE_URL + "/api/sales/cancel_channel.wk?";
	/**
	 * 恢复推荐
	 */
	public static final String RECOVERY_CHANNEL = BASE_URL + "/api/sales/recovery_channel.wk?";

	/**
	 * 公司
	 */
	/**
	 * 获取公司简介
	 */
	public static final String GET_COMPANY_INTRO = BASE_URL + "/api/company/get_company_intro.wk?";
	/**
	 * 公司动态
	 */
	public static final String GET_EVENTS = BASE_URL + "/api/company/get_events.wk?";
	/**
	 * 动态详情
	 */
	public static final String GO_EVENT_DETAIL = BASE_URL + "/api/company/get_event.wk?";
	/**
	 * 产品详情
	 */
	public static final String GO_ITEM_DETAIL = BASE_URL + "/api/item/get_item.wk?";


	/**
	 * 其它
	 */
	/**
	 * 添加收藏
	 */
	public static final String ADD_FAVORITE = BASE_URL + "/api/favorite/add_favorite.wk?";
	/**
	 * 取消收藏
	 */
	public static final String DEL_FAVORITE = BASE_URL + "/api/favorite/del_favorite.wk?";
	/**
	 * 收藏列表
	 */
	public static final String GET_FAVORITE = BASE_URL + "/api/favorite/get_favorites.wk?";
	/**
	 * 创建推荐反馈
	 */
	public static final String ADD_FEEDBACK = BASE_URL + "/api/recommend/add_feedback.wk?";
	/**
	 * 推荐反馈详情
	 */
	public static final String GET_FEEDBACK = BASE_URL + "/api/recommend/get_feedback.wk?";

	/**
	 * 创建推荐
	 */
	public static final String ADD_RECOMMEND = BASE_URL + "/api/recommend/add_recommend.wk?";
	/**
	 * 删除推荐
	 */
	public static final String DELETE_RECOMMEND = BASE_URL + "/api/recommend/del_recommend.wk?";
}
