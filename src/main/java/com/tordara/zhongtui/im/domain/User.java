package com.tordara.zhongtui.im.domain;

/**
 * 聊天联系人: id (环信用户名), 昵称, 头像
 */
public class User {
	private String username;
	private String nick;
	private String avatar;

	public User(String username) {
		this.username = username;
	}

	public String getUsername() {
		return username;
	}

	/** The id while no nick is set. */
	public String getNick() {
		return nick != null ? nick : username;
	}

	public void setNick(String nick) {
		this.nick = nick;
	}

	public String getAvatar() {
		return avatar;
	}

	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}
}
