/*
 * Immutable event pairing a UserInfo with a login flag; both are private and read through getters,
 * and there are no setters.
 */
package com.lordenor.wxrd.event;

import com.lordenor.wxrd.bean.UserInfo;

/**
 * 登录事件
 * 
 * 
 */
public class LoginEvent {
	private UserInfo userInfo;
	private boolean login;

	public LoginEvent(UserInfo userInfo, boolean login) {
		this.userInfo = userInfo;
		this.login = login;
	}

	public UserInfo getUserInfo() {
		return userInfo;
	}

	public boolean getLogin() {
		return login;
	}

}
