/*
 * Event carrying one integer action code in a public mutable field.
 */
package com.lordenor.wxrd.event;

public class RemoveActionEvent {
	public int action;

	public RemoveActionEvent(int action) {
		this.action = action;
	}
	
}
