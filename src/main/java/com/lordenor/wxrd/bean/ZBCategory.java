package com.lordenor.wxrd.bean;

/**
 * 发现页的分类
 */
public class ZBCategory {
	private String id;
	private String title;
	private String image;

	public String getId() {
		return id;
	}

	public String getTitle() {
		return title;
	}

	public String getImage() {
		return image;
	}
}
