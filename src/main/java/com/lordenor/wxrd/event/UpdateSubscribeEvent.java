/*
 * Marker event without fields, posted only for its type.
 */
package com.lordenor.wxrd.event;

/**
 * 更新关注页面数据
 */
public class UpdateSubscribeEvent {

	public UpdateSubscribeEvent() {
	}
}
