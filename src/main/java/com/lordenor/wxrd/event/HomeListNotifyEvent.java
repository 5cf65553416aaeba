/*
 * Dataless marker event; its arrival alone tells subscribers to act.
 */
package com.lordenor.wxrd.event;

/**
 * 通知首页刷新Event
 * 
 * 
 */
public class HomeListNotifyEvent {

	public HomeListNotifyEvent() {
	}
}
