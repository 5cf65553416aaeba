/*
 * Plain public-field holder in which num and money are kept as strings, not numbers.
 */
package com.lordenor.wxrd.bean;

/**
 * 邀请排行中的一名
 */
public class InviteRankItem {
	public String uid;
	public String nickname;
	public String avatar;
	/** 邀请人数 */
	public String num;
	public String money;
}
