/*
 * Response holder with status fields and two UserTaskBean lists, day and news.
 */
package com.lordenor.wxrd.bean;

import java.util.ArrayList;

public class UserTaskListBean {

	public String error_code;
	public boolean success;
	public String message;
	public ArrayList<UserTaskBean> day;
	public ArrayList<UserTaskBean> news;
}
