/*
 * Event bundling an optional SubscribeItem with enabled and notify flags; the no-argument and item
 * constructors default enabled to true, and notify stays false unless passed explicitly.
 */
package com.lordenor.wxrd.event;

import com.lordenor.wxrd.bean.SubscribeItem;

public class SubscribeEvent {

	public SubscribeItem subscribeItem;
	public boolean enabled;
	public boolean notify;

	public SubscribeEvent() {
		this.enabled = true;
	}

	public SubscribeEvent(boolean enabled) {
		this.enabled = enabled;
	}

	public SubscribeEvent(boolean enabled, boolean notify) {
		this.enabled = enabled;
		this.notify = notify;
	}
	
	public SubscribeEvent(SubscribeItem subscribeItem) {
		this.subscribeItem = subscribeItem;
		this.enabled = true;
	}

}
