/*
 * Posts AppRunTimeInfoEvent(false) on the bus only for broadcasts whose reason extra is exactly
 * homekey; any other reason, or a missing extra, is ignored.
 */
package com.lordenor.wxrd.receive;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.lordenor.wxrd.event.AppRunTimeInfoEvent;
import com.lordenor.wxrd.provider.BusProvider;

/**
 * Home键广播：按下Home键时发出应用转入后台的事件
 */
public class HomeEventReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		if ("homekey".equals(intent.getStringExtra("reason"))) {
			BusProvider.post(new AppRunTimeInfoEvent(false));
		}
	}
}
