/*
 * Marker event without fields; subscribers respond to its type alone.
 */
package com.lordenor.wxrd.event;

/**
 * 删除兴趣item事件
 * 
 * 
 */
public class RemoveInterestItemEvent {

	public RemoveInterestItemEvent() {
	}
}
