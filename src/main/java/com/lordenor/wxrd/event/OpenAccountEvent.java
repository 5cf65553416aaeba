/*
 * Field-free marker event; the type itself is the signal.
 */
package com.lordenor.wxrd.event;

/**
 * 提现 事件
 * 
 * 
 */
public class OpenAccountEvent {
	public OpenAccountEvent() {
	}
}
