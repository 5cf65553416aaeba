/*
 * Dataless event; DownTaskHolder.onNetEvent reads NetStatusReceiver.currentStatus instead of any
 * payload.
 */
package com.lordenor.wxrd.event;

/**
 * 网络状态变化事件
 * 
 * 
 */
public class NetEvent {

    public NetEvent() {

    }

}
