/*
 * Mutable event pairing an integer state code with an enabled flag for subscribers.
 */
package com.lordenor.wxrd.event;

public class ButtonStateEvent {
	public int state;
	public boolean enabled;
	public ButtonStateEvent(int state, boolean enabled) {
		this.state = state;
		this.enabled = enabled;
	}
}
