/*
 * Immutable event carrying a single ChannelItem, assigned at construction through a final field.
 */
package com.lordenor.wxrd.event;

import com.lordenor.wxrd.bean.ChannelItem;

public class InterestSubscribeEvent {

    public final ChannelItem channelItem;

    public InterestSubscribeEvent(ChannelItem channelItem) {
        this.channelItem = channelItem;
    }

}
