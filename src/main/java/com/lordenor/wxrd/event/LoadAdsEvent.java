/*
 * Empty marker event; posting an instance is the whole message.
 */
package com.lordenor.wxrd.event;

/**
 * 事件: 重新加载广告数据
 *
 */
public class LoadAdsEvent {
    public LoadAdsEvent() {}
}
