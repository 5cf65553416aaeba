/*
 * Maps the active network to one of three status codes and keeps it in currentStatus. A NetEvent
 * is posted only when the code changes. NetEvent carries no data, so listeners read currentStatus.
 */
package com.lordenor.wxrd.receive;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.lordenor.wxrd.event.NetEvent;
import com.lordenor.wxrd.provider.BusProvider;

/**
 * 网络状态变化广播：记录当前网络状态并发出NetEvent
 */
public class NetStatusReceiver extends BroadcastReceiver {
	/** 无网络 */
	public static final int STATUS_NONE = 10;
	/** 移动网络 */
	public static final int STATUS_MOBILE = 11;
	/** WIFI */
	public static final int STATUS_WIFI = 12;

	/**
	 * Starts as Wi-Fi, so a first broadcast reporting Wi-Fi posts nothing, while one reporting no
	 * network does post.
	 */
	public static int currentStatus = STATUS_WIFI;

	@Override
	public void onReceive(Context context, Intent intent) {
		ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = manager.getActiveNetworkInfo();
		int status;
		if (info == null || !info.isConnected()) {
			status = STATUS_NONE;
		} else if (info.getType() == ConnectivityManager.TYPE_WIFI) {
			status = STATUS_WIFI;
		} else {
			// Every connected type other than Wi-Fi lands here, not only cellular.
			status = STATUS_MOBILE;
		}
		if (status != currentStatus) {
			currentStatus = status;
			BusProvider.post(new NetEvent());
		}
	}
}
