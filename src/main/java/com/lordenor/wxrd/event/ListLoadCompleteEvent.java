/*
 * Marker event with no fields; only its type matters to subscribers.
 */
package com.lordenor.wxrd.event;

/**
 * 列表加载完成事件
 * 
 * 
 */
public class ListLoadCompleteEvent {

	public ListLoadCompleteEvent() {
	}
}
