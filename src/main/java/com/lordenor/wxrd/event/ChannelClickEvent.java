/*
 * Event wrapping one ChannelItem in a public, reassignable field for subscribers to read.
 */
package com.lordenor.wxrd.event;

import com.lordenor.wxrd.bean.ChannelItem;

public class ChannelClickEvent {

	public ChannelItem channelItem;

	public ChannelClickEvent(ChannelItem channelItem) {
		this.channelItem = channelItem;
	}
}
