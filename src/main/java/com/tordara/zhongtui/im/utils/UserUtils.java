package com.tordara.zhongtui.im.utils;

import com.tordara.zhongtui.im.domain.User;

import java.util.HashMap;
import java.util.Map;

/**
 * 聊天联系人, kept in memory by id.
 */
public class UserUtils {
	private static final Map<String, User> users = new HashMap<String, User>();

	/** The kept contact, or a new one with that id (not kept until saveUserInfo). */
	public static User getUserInfo(String id) {
		User user = users.get(id);
		return user != null ? user : new User(id);
	}

	public static void saveUserInfo(User user) {
		users.put(user.getUsername(), user);
	}
}
