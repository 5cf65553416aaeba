/*
 * One ranking row: user id, avatar, nickname, and read, share and income values as text.
 */
package com.lordenor.wxrd.bean;

public class UserCharts {
	public int uid;
	public String avatar;
	public String nickname;
	public String read;
	public String share;
	public String income;
}
