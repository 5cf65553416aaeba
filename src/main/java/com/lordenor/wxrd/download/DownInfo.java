/*
 * Per-download record that DownSerivce keeps in its static downInfos under the app id, pairing the
 * enqueued request and its callback adapter with progress counters and an optional outside
 * listener.
 */
package com.lordenor.wxrd.download;

import com.lordenor.wxrd.network.download.OkDownloadEnqueueListener;
import com.lordenor.wxrd.network.download.OkDownloadEnqueueListenerAdapter;
import com.lordenor.wxrd.network.download.OkDownloadRequest;

public class DownInfo {
	/**
	 * Byte counts from the latest progress callback; a pause turns them into the percent it shows.
	 */
	public long totalSize;
	public long downloadedSize;
	public OkDownloadRequest request;
	public OkDownloadEnqueueListenerAdapter listenerAdapter;
	public String url;
	/**
	 * Null until a matching enqueue event binds one; the service forwards callbacks only when it
	 * is set.
	 */
	public OkDownloadEnqueueListener listener;

	public DownInfo(String url, OkDownloadRequest request,
			OkDownloadEnqueueListenerAdapter listenerAdapter) {
		this.url = url;
		this.request = request;
		this.listenerAdapter = listenerAdapter;
	}
}
