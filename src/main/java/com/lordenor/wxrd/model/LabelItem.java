/*
 * Plain data holder for one label: its size, color, text size, a local icon name or an image URL,
 * and selection as an int flag.
 */
package com.lordenor.wxrd.model;

/**
 * 圆环上的一个兴趣标签
 */
public class LabelItem {
	public int id;
	/** 圆的直径(dp) */
	public int size;
	public String title;
	public int color;
	/** 文字大小(sp) */
	public int textSize;
	/** 本地图标的资源名 */
	public String iconName;
	public String imageUrl;
	/** 1 为已选 */
	public int selected;

	public LabelItem(int id, int size, String title, int color, int textSize, String iconName, int selected) {
		// Shorter form for labels without a remote image; imageUrl is left null.
		this(id, size, title, color, textSize, iconName, null, selected);
	}

	public LabelItem(int id, int size, String title, int color, int textSize, String iconName, String imageUrl, int selected) {
		this.id = id;
		this.size = size;
		this.title = title;
		this.color = color;
		this.textSize = textSize;
		this.iconName = iconName;
		this.imageUrl = imageUrl;
		this.selected = selected;
	}
}
