/*
 * Keeps the IM login id and password in the private preferences file "hx_prefs". onInit opens that
 * file and hands it to HXPreferenceUtils as well, so both read and write the same store. onInit
 * must run before any getter, setter or logout.
 */
package com.tordara.zhongtui.im.domain;

import android.content.Context;
import android.content.SharedPreferences;

import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;
import com.tordara.zhongtui.im.utils.HXPreferenceUtils;

/**
 * 环信帮助类: keeps the IM id and password in preferences.
 */
public class MyHXSDKHelper {
	/**
	 * Null until onInit, so any other call before it throws a NullPointerException.
	 */
	private SharedPreferences prefs;

	public void onInit(Context context) {
		prefs = context.getSharedPreferences("hx_prefs", Context.MODE_PRIVATE);
		// Sharing the same preferences object keeps the nickname and avatar in the same file as
		// the id and password.
		HXPreferenceUtils.init(prefs);
	}

	public String getHXId() {
		return prefs.getString("hx_id", null);
	}

	public void setHXId(String hxId) {
		// commit writes synchronously, so the next getHXId sees the new value.
		prefs.edit().putString("hx_id", hxId).commit();
	}

	public String getPassword() {
		return prefs.getString("hx_pwd", null);
	}

	public void setPassword(String password) {
		prefs.edit().putString("hx_pwd", password).commit();
	}

	/** 退出环信并清除id和密码 */
	public void logout(boolean unbindDeviceToken, EMCallBack callback) {
		EMChatManager.getInstance().logout();
		// Storing null removes the key, so both getters then return their null default.
		setHXId(null);
		setPassword(null);
		if (callback != null) {
			// Called synchronously, after the stored credentials are cleared.
			callback.onSuccess();
		}
	}
}
