/*
 * Plain mutable holder for one user's account fields, all kept as strings with no checks, so each
 * field stays null until its setter is called.
 */
package com.syvofen.middleware.utils;

public class UserInfo {

	private String openId;
	private String userType;
	private String serverId;
	private String userName;
	private String userId;
	/**
	 * The level is held as text, so a numeric comparison needs parsing by the caller.
	 */
	private String level;
	private String loginType;
	/**
	 * A free-form extra field; this class puts no format on it.
	 */
	private String custom;

	public String getOpenId() {
		return openId;
	}

	public void setOpenId(String openId) {
		this.openId = openId;
	}

	public String getUserType() {
		return userType;
	}

	public void setUserType(String userType) {
		this.userType = userType;
	}

	public String getServerId() {
		return serverId;
	}

	public void setServerId(String serverId) {
		this.serverId = serverId;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getLevel() {
		return level;
	}

	public void setLevel(String level) {
		this.level = level;
	}

	public String getLoginType() {
		return loginType;
	}

	public void setLoginType(String loginType) {
		this.loginType = loginType;
	}

	public String getCustom() {
		return custom;
	}

	public void setCustom(String custom) {
		this.custom = custom;
	}
}
