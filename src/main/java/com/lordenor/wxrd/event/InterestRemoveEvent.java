/*
 * Immutable event wrapping one ChannelItem, set once in the constructor and never changed.
 */
package com.lordenor.wxrd.event;

import com.lordenor.wxrd.bean.ChannelItem;

public class InterestRemoveEvent {

    public final ChannelItem channelItem;

    public InterestRemoveEvent(ChannelItem channelItem) {
        this.channelItem = channelItem;
    }
}
