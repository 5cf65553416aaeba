/*
 * Public String fields only, so numeric-looking values such as follow_num and good_rate arrive as
 * text.
 */
package com.lordenor.wxrd.bean;

public class AccountBean {
	public String id;
	public String name;
	public String description;
	public String follow_num;
	public String follow;
	public String catid;
	public String catname;
	public String avatar;
	public String account;
	public String qrcode;
	public String good_rate;
}
