/*
 * Read-only share content: four string fields exposed only through getters, with no setters or
 * constructor to fill them.
 */
package com.lordenor.wxrd.bean;

/**
 * 分享活动的内容: 文章 id, 标题, 缩略图与网页地址
 */
public class ShareActivityBean {
	private String id;
	private String title;
	private String thumb;
	private String weburl;

	public String getId() {
		return id;
	}

	public String getTitle() {
		return title;
	}

	public String getThumb() {
		return thumb;
	}

	public String getWeburl() {
		return weburl;
	}
}
