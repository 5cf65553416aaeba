/*
 * Groups a file request's HttpHandler, fixed at construction, with two long counters and a
 * callback that may be replaced later.
 */
package com.lordenor.wxrd.model;

import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.io.File;

public class DownInfo {

	public long current;
	public long total;
	public final HttpHandler<File> httpHandler;
	public RequestCallBack<File> callBack;

	public DownInfo(HttpHandler<File> httpHandler) {
		super();
		this.httpHandler = httpHandler;
	}

}
