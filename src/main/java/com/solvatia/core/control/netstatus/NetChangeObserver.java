/*
 * Listener base class whose connect and disconnect callbacks do nothing until overridden.
 */
package com.solvatia.core.control.netstatus;

/**
 * 描述：网络状态观察者
 */
public class NetChangeObserver {

    public void onNetConnected(NetCheckUtils.NetType type) {
    }

    public void onNetDisconnected() {
    }
}
