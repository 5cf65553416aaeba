package com.lordenor.wxrd.model;

import com.lidroid.xutils.c.c;
import com.lordenor.wxrd.network.DownloadCallBack;

import java.io.File;

/**
 * Holds one download's counters and callback. Only httpHandler is fixed at construction.
 */
public class DownInfo {

	public long current;
	public long total;
	public final c<File> httpHandler;
	public DownloadCallBack<File> callBack;

	public DownInfo(c<File> httpHandler) {
		super();
		this.httpHandler = httpHandler;
	}

}
