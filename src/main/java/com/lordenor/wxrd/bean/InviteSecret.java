/*
 * Read-only title and content, with getters only and no setters or constructor.
 */
package com.lordenor.wxrd.bean;

/**
 * 一条邀请秘籍
 */
public class InviteSecret {
	private String title;
	private String content;

	public String getTitle() {
		return title;
	}

	public String getContent() {
		return content;
	}
}
