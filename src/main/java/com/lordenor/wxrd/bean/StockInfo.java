/*
 * Stock index quote: name, change rate and index value as text, plus a numeric change.
 */
package com.lordenor.wxrd.bean;

public class StockInfo {
	public String id;
	public String name; // :股票名字
	public String change_percent; // :股票上升下降率
	public String index; // :指数
	public float change_index; // :指数变动
	public String stock_url;
	public String update_time;
}
