/*
 * Event tagged with an integer type; matches compares it for equality, e.g. TYPE_SECOND matches
 * only type 2.
 */
package com.lordenor.wxrd.event;

/**
 * 获取推荐列表事件
 * 
 * 
 * 
 */
public class ReferenceEvent {

	public int type;
	public static final int TYPE_FIRST = 0x01;
	public static final int TYPE_SECOND = 0x02;

	public ReferenceEvent(int type) {
		this.type = type;
	}

	public boolean matches(int type) {
		return this.type == type;
	}

}
