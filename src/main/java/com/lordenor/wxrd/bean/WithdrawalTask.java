/*
 * The string flags complete and open count as true only when they are exactly "1"; null or any
 * other text is false.
 */
package com.lordenor.wxrd.bean;

/**
 * 提现前要完成的任务; complete 为 "1" 时已完成, open 为 "1" 时已开放
 */
public class WithdrawalTask {
	public int id;
	public String title;
	public String icon;
	public String pkg;
	public String url;
	public String complete;
	public String open;

	public boolean isComplete() {
		return "1".equals(complete);
	}

	public boolean isOpen() {
		return "1".equals(open);
	}
}
