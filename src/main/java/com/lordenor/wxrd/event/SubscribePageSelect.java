/*
 * Immutable event carrying a single page number fixed at construction.
 */
package com.lordenor.wxrd.event;

/**
 * 关注页面滑动事件
 * 
 * 
 */
public class SubscribePageSelect {
	public final int page;

	public SubscribePageSelect(int page) {
		this.page = page;
	}
}
