/*
 * Response holder with status fields, one AccountBean and a list of ArticleListBean items.
 */
package com.lordenor.wxrd.bean;

import java.util.ArrayList;

public class AccountDetailBean {
	public boolean success;
	public String message;
	public String error_code;
    public int count;
    public AccountBean account;
	public ArrayList<ArticleListBean> items;
	
}
