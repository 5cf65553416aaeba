/*
 * Read-only group. getDoc returns the live list rather than a copy, so a caller that edits it
 * edits this object.
 */
package com.lordenor.wxrd.bean;

import java.util.ArrayList;

/**
 * 专题中的一组: 序号, 标题与其文章
 */
public class SpecialInfo {
	private int index;
	private String title;
	private ArrayList<Article> doc;

	public int getIndex() {
		return index;
	}

	public String getTitle() {
		return title;
	}

	public ArrayList<Article> getDoc() {
		return doc;
	}
}
