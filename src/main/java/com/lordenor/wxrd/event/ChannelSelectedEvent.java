/*
 * Event carrying one integer position in a public mutable field.
 */
package com.lordenor.wxrd.event;

public class ChannelSelectedEvent {
	
	public int position;
	
	public ChannelSelectedEvent(int position) {
		this.position = position;
	}
}
