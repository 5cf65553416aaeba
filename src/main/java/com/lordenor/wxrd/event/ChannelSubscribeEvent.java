/*
 * Immutable event pairing a ChannelItem with a subscribed flag; the one-argument constructor
 * delegates to the two-argument one and passes false.
 */
package com.lordenor.wxrd.event;

import com.lordenor.wxrd.bean.ChannelItem;

public class ChannelSubscribeEvent {

	public final ChannelItem channelItem;
	public final boolean subscribed;

	public ChannelSubscribeEvent(ChannelItem channelItem) {
		this(channelItem,false);
	}

	public ChannelSubscribeEvent(ChannelItem channelItem, boolean subscribed) {
		this.channelItem = channelItem;
		this.subscribed = subscribed;
	}

}
