/*
 * Empty event that DownTaskHolder posts whenever a download starts or restarts.
 */
package com.lordenor.wxrd.event;

/**
 * 开始下载事件
 *
 */
public class StartDownEvent {

	public StartDownEvent() {
	}
}
