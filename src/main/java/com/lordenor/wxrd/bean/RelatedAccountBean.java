/*
 * Summary of a related account; focus_count is kept as a String.
 */
package com.lordenor.wxrd.bean;

public class RelatedAccountBean {
	public String id;
	public String avatar;
	public String name;
	public String account;
	public String focus_count;

}
