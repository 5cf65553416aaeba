/*
 * Immutable event object that carries a single package name to bus subscribers.
 */
package com.lordenor.wxrd.event;

/**
 * 安装应用 事件
 * 
 * 
 */
public class AppInstallEvent {

	public final String packageName;

	public AppInstallEvent(String packageName) {
		this.packageName = packageName;
	}

}
