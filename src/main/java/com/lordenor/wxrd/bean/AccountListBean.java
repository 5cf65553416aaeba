/*
 * Response holder with status fields, an int error_code and AccountBean items.
 */
package com.lordenor.wxrd.bean;

import java.util.ArrayList;

public class AccountListBean {

	public boolean success;
	public String message;
	public int error_code;
	public int count;
	public ArrayList<AccountBean> items;
	
}
