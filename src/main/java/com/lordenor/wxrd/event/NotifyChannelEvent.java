/*
 * Immutable event holding a reference to a ChannelItem list; the constructor stores the given list
 * without copying it.
 */
package com.lordenor.wxrd.event;

import com.lordenor.wxrd.bean.ChannelItem;

import java.util.List;

/**
 * 通知刷新页面和目录
 * 
 * 
 */
public class NotifyChannelEvent {
	public final List<ChannelItem> channelList;

	public NotifyChannelEvent(List<ChannelItem> channelList) {
		this.channelList = channelList;
	}

}
