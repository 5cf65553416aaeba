/*
 * Plain holder for a home recommendation reply: status fields plus lists of articles, focus items
 * and accounts.
 */
package com.lordenor.wxrd.bean;

import java.util.ArrayList;

public class HomeRecommendList {

	public String message;
	public String error_code;
	public boolean success;
	public int count;
	public ArrayList<Article> items;
	public ArrayList<HomeFocus> focus;
	public ArrayList<AccountBean> account;
}
