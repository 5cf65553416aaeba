/*
 * Response holder giving a uid and a type alongside status fields.
 */
package com.lordenor.wxrd.bean;

public class UserIdBean {
	public String error_code;// (string) : 返回码 ,
	public String uid;
	public boolean success;
	public String message;
	public String type;
	
	
}
