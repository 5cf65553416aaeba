/*
 * Parameters for a subscribe action on an account, plus an open flag.
 */
package com.lordenor.wxrd.bean;

public class SubscribeParam {
	public String account_id;
	public int action;
	public boolean is_open;
	public String account;
}
