/*
 * LinearLayout that turns a long press into a run of listener callbacks. performLongClick records
 * the start time, resets the count, posts PressRepeatRunnable and calls startPress. Lifting the
 * finger, or releasing Enter or DPAD-center, removes the runnable and sends a final onRepeat with
 * -1; a touch UP then also calls endPress with the count capped at 32. CANCEL removes the runnable
 * and calls cancel.
 */
package com.lordenor.wxrd.widget;

import android.content.Context;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.LinearLayout;

public class RepeatLayout extends LinearLayout {
	private PressListener pressListener;
	/**
	 * 0 means no press is in progress, which blocks a second final onRepeat.
	 */
	private long pressStartTime;
	private int repeatCount;
	/**
	 * In milliseconds, compared against SystemClock.elapsedRealtime() values; setPressListener
	 * overwrites it.
	 */
	long repeatInterval=500;

	private Runnable repeatRunnable = new PressRepeatRunnable(this);

	public RepeatLayout(Context context ) {
		this(context, null);
	}

	public RepeatLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		setFocusable(true);
		setLongClickable(true);
	}

	public void setPressListener(PressListener l, long interval) {
		this.pressListener = l;
		this.repeatInterval = interval;
	}

	@Override
	public boolean performLongClick() {
		pressStartTime = SystemClock.elapsedRealtime();
		repeatCount = 0;
		post(repeatRunnable);
		if (pressListener != null)
			pressListener.startPress(this);
		return true;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		int action = event.getAction();
		if (action == MotionEvent.ACTION_UP) {
			removeCallbacks(repeatRunnable);
			if (pressStartTime != 0) {
				dispatchRepeat(true);
				pressStartTime = 0;
			}
			// Caps the count reported to endPress, so 40 repeats are reported as 32.
			if (repeatCount > 32)
				repeatCount = 32;
			if (pressListener != null)
				pressListener.endPress(this, repeatCount);
		} else if (action == (MotionEvent.ACTION_CANCEL)) {
			removeCallbacks(repeatRunnable);
			pressStartTime = 0;
			if (pressListener != null)
				pressListener.cancel(repeatCount);
		}
		return super.onTouchEvent(event);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Enter and DPAD-center are always reported as handled after super has seen them.
		switch (keyCode) {
		case KeyEvent.KEYCODE_DPAD_CENTER:
		case KeyEvent.KEYCODE_ENTER:
			super.onKeyDown(keyCode, event);
			return true;

		default:
			return super.onKeyDown(keyCode, event);
		}

	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_DPAD_CENTER:
		case KeyEvent.KEYCODE_ENTER:
			removeCallbacks(repeatRunnable);
			if (pressStartTime != 0) {
				dispatchRepeat(true);
				pressStartTime = 0;
			}
			break;
		}
		return super.onKeyUp(keyCode, event);
	}

	final void dispatchRepeat(boolean isCanceled) {
		long now = SystemClock.elapsedRealtime();
		if (this.pressListener != null) {
			// Elapsed time since the press began. The count is post-incremented, so the first
			// repeat reports 0 and later ones report 1, 2 and so on; a final call reports -1.
			this.pressListener.onRepeat(this, now - pressStartTime,
					isCanceled ? -1 : this.repeatCount++);
		}
	}
}
