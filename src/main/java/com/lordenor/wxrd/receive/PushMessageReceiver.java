/*
 * Broadcast receiver that logs push broadcasts carrying the push action and forwards their integer
 * type and string content to a single optional listener set through setPushListener.
 */
package com.lordenor.wxrd.receive;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.lordenor.wxrd.util.Loger;

public class PushMessageReceiver extends BroadcastReceiver {
	public static final String PUSH_TYPE = "push_type";
	public static final String PUSH_CONTENT = "push_content";
	public static final String IS_RUN = "is_run";
	public static final String PUSH_ACTION = "com.quavanor.wxkd.push";

	private PushListener listener;

	public void onReceive(Context context, Intent intent) {
		// Broadcasts with any other action are ignored; a missing type extra reads as 0.
		if (intent.getAction().equals(PUSH_ACTION)) {
			int type = intent.getIntExtra(PUSH_TYPE, 0);
			String info = intent.getStringExtra(PUSH_CONTENT);
			Loger.info("type:" + type + " message:" + info);
			// With no listener set, the push is only logged.
			if (listener != null) {
				listener.onPush(type, info);
			}
		}
	}

	public void setPushListener(PushListener listener) {
		this.listener = listener;
	}

	public interface PushListener {
		void onPush(int type, String info);
	}
}
