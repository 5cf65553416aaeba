/*
 * Immutable event holding one running flag, fixed when the event is constructed.
 */
package com.lordenor.wxrd.event;

/**
 * 应用运行时间信息事件
 * 
 * 
 */
public class AppRunTimeInfoEvent {

	public final boolean running;

	public AppRunTimeInfoEvent(boolean running) {
		this.running = running;
	}

}
