/*
 * Read-only record of one exchange. With no setters or constructor, the fields can be filled only
 * by reflection, and every getter returns the raw string, is_error included.
 */
package com.lordenor.wxrd.bean;

/**
 * 一条兑换记录; is_error 为 "1" 时兑换失败, msg 为原因
 */
public class ExchangeRecords {
	private String title;
	private String tip;
	private String status;
	private String is_error;
	private String msg;
	private String time;

	public String getTitle() {
		return title;
	}

	public String getTip() {
		return tip;
	}

	public String getStatus() {
		return status;
	}

	public String getIs_error() {
		return is_error;
	}

	public String getMsg() {
		return msg;
	}

	public String getTime() {
		return time;
	}
}
