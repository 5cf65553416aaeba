/*
 * Event pairing a download URL with an OkDownloadEnqueueListener, both held in public mutable
 * fields for whoever handles it.
 */
package com.lordenor.wxrd.event;

import com.lordenor.wxrd.network.download.OkDownloadEnqueueListener;

public class DownloadCallbackEnqueueEvent {

	public OkDownloadEnqueueListener listener;
	public String url;

	public DownloadCallbackEnqueueEvent(String url,
			OkDownloadEnqueueListener listener) {
		super();
		this.url = url;
		this.listener = listener;
	}

}
