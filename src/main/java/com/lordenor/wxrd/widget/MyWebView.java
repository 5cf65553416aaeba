/*
 * WebView that cooperates with MyScrollView. During a gesture it tells the parent whether it may
 * intercept, judged from whether the page is at its top or bottom and which way the finger has
 * moved since DOWN. After a fast release it waits until its own scroll reaches the bottom and then
 * calls the FlingListener, so the parent can carry the fling on.
 */
package com.lordenor.wxrd.widget;

import android.content.Context;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.ViewConfiguration;
import android.webkit.WebView;
import android.widget.Scroller;

public class MyWebView extends WebView {
	private int minFlingVelocity;
	private int maxFlingVelocity;
	/**
	 * Returned from onInterceptTouchEvent and passed to the parent as its disallow-intercept flag.
	 */
	private boolean interceptTouch = true;
	private FlingListener flingListener;
	private boolean pendingFling;
	private Scroller scroller;
	private VelocityTracker velocityTracker;
	public MyWebView(Context context) {
		super(context);

	}

	public MyWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
		scroller=new Scroller(context);
		final ViewConfiguration configuration=ViewConfiguration.get(context);
		minFlingVelocity=configuration.getScaledMinimumFlingVelocity();
		maxFlingVelocity=configuration.getScaledMaximumFlingVelocity();
	}

	public MyWebView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	PointF downPoint=new PointF();
	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		return interceptTouch;
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		obtainVelocityTracker();
		velocityTracker.addMovement(event);
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			pendingFling = false;
			interceptTouch=true;
			downPoint.x=event.getX();
			downPoint.y=event.getY();
			getParent().requestDisallowInterceptTouchEvent(true);
			break;
		case MotionEvent.ACTION_UP:
			interceptTouch=false;
			final VelocityTracker velocityTracker=this.velocityTracker;
			velocityTracker.computeCurrentVelocity(1000, maxFlingVelocity);
			// Velocity of pointer id 0, taken as an absolute value so a fast fling in either
			// direction counts.
			int initialVelocity=Math.abs((int) velocityTracker.getYVelocity(0));
			if(initialVelocity>minFlingVelocity)
				pendingFling = true;
			recycleVelocityTracker();
			break;
		case MotionEvent.ACTION_MOVE:
			// y is taken from the last pointer; downPoint.y - y1 < 0 means the finger moved down.
			float y1=event.getY(event.getPointerCount()-1);
			// At the bottom, the parent may intercept unless the finger moved down, which scrolls
			// the page back up. At the top, the parent may intercept unless the finger moved up.
			// The top checks run last, so on a page at both ends they decide.
			if(isAtBottom()){
				interceptTouch=false;
			}
			if(isAtBottom()&&downPoint.y-y1<0.0f){
				interceptTouch=true;
			}
			if(isAtTop()){
				interceptTouch=false;
			}
			if(isAtTop()&&downPoint.y-y1>0.0f){
				interceptTouch=true;
			}
			getParent().requestDisallowInterceptTouchEvent(interceptTouch);
			break;
		}
		return super.onTouchEvent(event);
	}
	@Override
	public void computeScroll() {
		super.computeScroll();
		// Fires at most once per release, and only when the page scroll has reached the bottom.
		if (pendingFling && isAtBottom() && flingListener != null ) {
			pendingFling = false;
			flingListener.onFling();
		}
	}
	private boolean isAtBottom() {
		// Scaled content height minus the visible bottom edge, under 5 px. Example: 2000 × 1.0 −
		// (800 + 1196) = 4, so this counts as the bottom.
		return getContentHeight() * getScale() - (getHeight() + getScrollY()) < 5f;
	}

	private boolean isAtTop() {
		return getScrollY() == 0;
	}
	private void obtainVelocityTracker() {
		if (velocityTracker == null) {
			velocityTracker = VelocityTracker.obtain();
		}
	}
	private void recycleVelocityTracker() {
		if (velocityTracker != null) {
			velocityTracker.recycle();
			velocityTracker = null;
		}
	}
	public void setOnFlingListener(FlingListener flingListener) {
		this.flingListener = flingListener;
	}
}
