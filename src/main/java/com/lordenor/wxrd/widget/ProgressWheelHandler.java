/*
 * Runs a WheelView's redraw and spin loop on the main thread. Every message invalidates the wheel.
 * While spinning is set, each message also advances progress and posts the next message.
 */
package com.lordenor.wxrd.widget;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * Redraws the wheel on each message; while it spins, advances it by spinSpeed degrees and
 * schedules the next step after delayMillis.
 */
class ProgressWheelHandler extends Handler {
	private final WheelView wheel;

	ProgressWheelHandler(WheelView wheel) {
		// Bound to the main looper, so invalidate always runs on the UI thread, whichever thread
		// created the handler.
		super(Looper.getMainLooper());
		this.wheel = wheel;
	}

	@Override
	public void handleMessage(Message msg) {
		wheel.invalidate();
		if (wheel.spinning) {
			// The modulo keeps progress in 0..359 for positive speeds, so 358 plus a speed of 2
			// wraps to 0.
			wheel.progress = (wheel.progress + wheel.spinSpeed) % 360;
			sendEmptyMessageDelayed(0, wheel.delayMillis);
		}
	}
}
