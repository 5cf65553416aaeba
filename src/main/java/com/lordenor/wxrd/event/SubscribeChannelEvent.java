/*
 * Event with an optional ChannelItem; the no-argument constructor leaves it null, so subscribers
 * must check it.
 */
package com.lordenor.wxrd.event;

import com.lordenor.wxrd.bean.ChannelItem;

public class SubscribeChannelEvent {

	public ChannelItem channelItem;

	public SubscribeChannelEvent() {
	}

	public SubscribeChannelEvent(ChannelItem channelItem) {
		this.channelItem = channelItem;
	}


}
