/*
 * Holds only public string fields, with gender kept as raw text.
 */
package com.lordenor.wxrd.bean;

/**
 * 微博用户信息; gender 为 m 或 f
 */
public class WeiboUserInfoBean {
	public String screen_name;
	public String gender;
	public String avatar_large;
}
