/*
 * Public fields only. An instance whose ret is never set keeps 0, the success value.
 */
package com.lordenor.wxrd.bean;

/**
 * QQ 登录与用户信息的应答; ret 为 0 时成功
 */
public class QQUserInfoJson {
	public int ret;
	public String openid;
	public String access_token;
	public String nickname;
	public String figureurl_qq_2;
}
