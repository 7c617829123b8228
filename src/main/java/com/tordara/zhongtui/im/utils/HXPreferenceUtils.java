/*
 * Singleton that stores the current user's chat nickname and avatar in a SharedPreferences object
 * it is given. init replaces the instance each time it runs, and getInstance hands back whichever
 * one init created last.
 */
package com.tordara.zhongtui.im.utils;

import android.content.SharedPreferences;

/**
 * 当前用户的聊天昵称和头像, kept in the preferences given by MyHXSDKHelper.onInit.
 */
public class HXPreferenceUtils {
	/**
	 * A second init discards the earlier instance; holders of the old one still write to its
	 * preferences.
	 */
	private static HXPreferenceUtils instance;
	private final SharedPreferences prefs;

	private HXPreferenceUtils(SharedPreferences prefs) {
		this.prefs = prefs;
	}

	public static void init(SharedPreferences prefs) {
		instance = new HXPreferenceUtils(prefs);
	}

	/** Null until MyHXSDKHelper.onInit has run. */
	public static HXPreferenceUtils getInstance() {
		return instance;
	}

	public void setCurrentUserNick(String nick) {
		// commit writes synchronously, so an immediate read sees the value.
		prefs.edit().putString("current_user_nick", nick).commit();
	}

	public String getCurrentUserNick() {
		// Null until a nickname has been saved.
		return prefs.getString("current_user_nick", null);
	}

	public void setCurrentUserAvatar(String avatar) {
		prefs.edit().putString("current_user_avatar", avatar).commit();
	}

	public String getCurrentUserAvatar() {
		return prefs.getString("current_user_avatar", null);
	}
}
