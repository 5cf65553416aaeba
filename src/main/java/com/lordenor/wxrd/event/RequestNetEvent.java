/*
 * Immutable event carrying one NetInfo reference in a final public field.
 */
package com.lordenor.wxrd.event;

import com.lordenor.wxrd.record.model.NetInfo;

/**
 * 单个请求流量
 * 
 * 
 */
public class RequestNetEvent {

	public final NetInfo netInfo;

	public RequestNetEvent(NetInfo netInfo) {
		this.netInfo = netInfo;
	}

}
