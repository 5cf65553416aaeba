/*
 * Event holding a tab index in a package-private field with no getter.
 */
package com.lordenor.wxrd.event;

/**
 * 显示某个主页tab页签事件
 * 
 */
public class ShowMainTabEvent {
	int tabIndex;
	public ShowMainTabEvent(int tabIndex){
		this.tabIndex = tabIndex;
	}
}
