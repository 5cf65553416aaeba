/*
 * Watches touches passing through to its children for a fast rightward swipe and runs a listener
 * when one is found, without consuming the events. Every event feeds one VelocityTracker, and the
 * down point is the origin for the distance checks.
 */
package com.lordenor.wxrd.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.widget.RelativeLayout;

public class SwipeLayout extends RelativeLayout  {
	// 最大的垂直偏移量
	private static final int MAX_VERTICAL_OFFSET = 100;
	// 当滑动距离超过这个距离时，才触发向右滑动操作
	private static final int MIN_DISTANCE = 350;
	// 当滑动速度超过这个值时，才触发向右滑动操作
	private static final int MIN_VELOCITY = 300;
	private float downX;
	private float downY;
	private Runnable swipeListener;
	private VelocityTracker velocityTracker;

	public SwipeLayout(Context context) {
		super(context);
	}

	public SwipeLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public SwipeLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public boolean dispatchTouchEvent(MotionEvent ev) {
		trackVelocity(ev);

		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// Raw screen coordinates, so the measured distance does not depend on where this
			// layout sits.
			downX = ev.getRawX();
			downY = ev.getRawY();
			break;
		case MotionEvent.ACTION_MOVE:
			float moveX = ev.getRawX();
			float moveY = ev.getRawY();

			int distanceX = (int) (moveX - downX);
			int offsetY = (int) Math.abs(downY - moveY);
			// 如果手指移动速度大于设定速度，且向右滑动距离大于设定值，且垂直偏移量小于设定值，则判定为向右滑动操作
			int scrollVelocity = getScrollVelocity();
			// A move counts as a swipe only when it is more rightward than vertical, over 350 px
			// to the right, under 100 px vertically and faster than 300 px per second.
			if (distanceX > offsetY && distanceX > MIN_DISTANCE
					&& offsetY < MAX_VERTICAL_OFFSET
					&& scrollVelocity > MIN_VELOCITY && swipeListener != null) {
				swipeListener.run();
				// Recycling the tracker and moving the origin means any further swipe is measured
				// afresh from this point; the next event obtains a new tracker.
				resetVelocityTracker();
				downX = moveX;
				downY = moveY;
			}
			break;
		}

		return super.dispatchTouchEvent(ev);
	}

	private void trackVelocity(MotionEvent e) {
		if (velocityTracker == null)
			velocityTracker = VelocityTracker.obtain();

		velocityTracker.addMovement(e);
	}

	private void resetVelocityTracker() {
		velocityTracker.recycle();
		velocityTracker = null;
	}

	private int getScrollVelocity() {
		// An argument of 1000 gives pixels per second. The absolute value is returned, so
		// direction comes only from distanceX.
		velocityTracker.computeCurrentVelocity(1000);
		int velocity = (int) velocityTracker.getXVelocity();
		return Math.abs(velocity);
	}

	public void setSwipeListener(Runnable listener) {
		this.swipeListener = listener;
	}

}
