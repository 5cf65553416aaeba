package com.lordenor.wxrd.bean;

/**
 * Plain holder with three strings: id, name and avatar.
 */
public class ClassificationSpotDetailBean {

	public String id;
	public String name;
	public String avatar;

}
