/*
 * Status record fields with both an int id and a String idstr; reply-target ids and created_at are
 * kept as text.
 */
package com.lordenor.wxrd.bean;

public class ShareWeiboBean {
	public int id;
	public String idstr;
	public String mid;
	public String text;
	public int source_allowclick;
	public int source_type;
	public String source;
	public boolean favorited;
	public boolean truncated;
	public String in_reply_to_user_id;
	public String in_reply_to_status_id;
	public String in_reply_to_screen_name;
	public String created_at;
}
