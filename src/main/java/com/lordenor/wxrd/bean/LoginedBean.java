/*
 * Public-field result holding a success flag and the score as a string.
 */
package com.lordenor.wxrd.bean;

/**
 * 绑定或登录的结果与奖励的积分
 */
public class LoginedBean {
	public boolean success;
	public String score;
}
