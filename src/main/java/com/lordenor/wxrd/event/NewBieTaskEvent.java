/*
 * Empty marker event carrying no data beyond its type.
 */
package com.lordenor.wxrd.event;

/**
 * 新手任务事件
 * 
 * 
 */
public class NewBieTaskEvent {

	public NewBieTaskEvent() {
	}
}
