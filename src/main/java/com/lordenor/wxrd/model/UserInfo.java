/*
 * Plain holder of a user's profile fields, with public mutable members and no behavior or
 * Parcelable support.
 */
package com.lordenor.wxrd.model;

public class UserInfo {
	public String avatar;
	public String description;
	public String from;
	public String groupid;
	public int catid;
	public int credit;
	public int experience;
	public int id;
	public int userid;
	public String username;
	public String thumb;
	public String title;
	public int thumb_w;
	public int thumb_h;
}
