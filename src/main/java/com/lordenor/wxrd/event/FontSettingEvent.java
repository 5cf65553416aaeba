/*
 * Stateless marker event with no fields; posting it is the entire signal.
 */
package com.lordenor.wxrd.event;

/**
 * 字体大小变化时触发
 * 
 * 
 */
public class FontSettingEvent {

	public FontSettingEvent() {
	}
}
