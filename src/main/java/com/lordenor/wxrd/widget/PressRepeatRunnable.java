/*
 * Drives a repeat loop for RepeatLayout. Each run reports one non-final repeat through
 * dispatchRepeat(false), then posts itself again, so it keeps running until it is removed from the
 * view's queue.
 */
package com.lordenor.wxrd.widget;

/**
 * Reports one repeat of the long press and posts itself again after the layout's interval.
 */
class PressRepeatRunnable implements Runnable {
	private final RepeatLayout layout;

	PressRepeatRunnable(RepeatLayout layout) {
		this.layout = layout;
	}

	@Override
	public void run() {
		layout.dispatchRepeat(false);
		layout.postDelayed(this, layout.repeatInterval);
	}
}
