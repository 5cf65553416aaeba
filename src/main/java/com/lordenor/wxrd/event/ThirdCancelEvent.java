/*
 * Dataless marker event; receiving it is the entire signal.
 */
package com.lordenor.wxrd.event;

/**
 * 第三方取消回调事件
 * 
 * 
 */
public class ThirdCancelEvent {
	
	public ThirdCancelEvent() {
	}
}
