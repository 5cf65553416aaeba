/*
 * Forwards clicks to the wrapped listener and drops any that come too soon after the last
 * forwarded one.
 */
package com.lordenor.wxrd.listener;

import android.os.SystemClock;
import android.view.View;

/**
 * 防止连击: 距上次转交不足 500 毫秒的单击被丢弃
 */
public class DebouncedClickListener implements View.OnClickListener {
	private static final long INTERVAL = 500L;
	private final View.OnClickListener listener;
	private long lastClick;

	public DebouncedClickListener(View.OnClickListener listener) {
		this.listener = listener;
	}

	@Override
	public void onClick(View v) {
		long now = SystemClock.elapsedRealtime();
		// Zero means no click has been forwarded yet. A dropped click leaves lastClick unchanged,
		// so clicks at 1000, 1300 and 1600 ms forward the first and the third.
		if (lastClick != 0 && now - lastClick < INTERVAL) return;
		lastClick = now;
		if (listener != null) listener.onClick(v);
	}
}
