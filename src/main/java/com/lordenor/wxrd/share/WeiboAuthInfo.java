/*
 * Fields of a user-info reply; getGender maps "m" to 1, "f" to 2, and anything else, null
 * included, to 0.
 */
package com.lordenor.wxrd.share;

/**
 * 微博用户信息(weibo_userinfo 的应答)
 */
public class WeiboAuthInfo {
	public String screen_name;
	public String profile_image_url;
	/** m 男, f 女, n 未知 */
	public String gender;

	/** 1 男, 2 女, 0 未知 */
	public int getGender() {
		return "m".equals(gender) ? 1 : "f".equals(gender) ? 2 : 0;
	}
}
