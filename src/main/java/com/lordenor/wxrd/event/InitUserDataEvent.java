/*
 * Event whose only state is the public isSign flag, which stays false unless set.
 */
package com.lordenor.wxrd.event;

public class InitUserDataEvent {
	/** 为真时任务中心连任务列表一起刷新, 否则只刷新用户数据 */
	public boolean isSign;
}
