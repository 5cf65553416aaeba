/*
 * Marker event with no state, only a no-argument constructor.
 */
package com.lordenor.wxrd.event;

/**
 * 记录文章访问
 * 
 * 
 */
public class RecordArticleEvent {

	public RecordArticleEvent() {

	}

}
