/*
 * One system message: id, title, read flag as text, add time, type and link.
 */
package com.lordenor.wxrd.bean;

/**
 * 系统消息实体类
 */
public class SystemMessageInfo {
	public String id; // :系统头条消息ID
	public String title; // :标题
	public String is_read; // 是否已读
	public long add_time;
	public int type;
	public String url;
}
