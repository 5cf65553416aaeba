/*
 * Related article entry: id, title, url and an int flag.
 */
package com.lordenor.wxrd.bean;

public class RelatedArticle {
	public String id;
	public String title;
	public String url;
	public int flag;
}
