/*
 * Posts AppRunTimeInfoEvent(true) for a screen-on broadcast and AppRunTimeInfoEvent(false) for any
 * other action it receives, such as screen-off.
 */
package com.lordenor.wxrd.receive;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.lordenor.wxrd.event.AppRunTimeInfoEvent;
import com.lordenor.wxrd.provider.BusProvider;

/**
 * 屏幕开关广播：亮屏发出运行事件，灭屏发出停止事件
 */
public class ScreenBroadcastReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		BusProvider.post(new AppRunTimeInfoEvent(Intent.ACTION_SCREEN_ON.equals(intent.getAction())));
	}
}
