/*
 * Watches raw touches in dispatchTouchEvent, before any child view sees them, and finishes the
 * activity on a long rightward swipe. It also opens fragments in MoreActivity. Swipe tracking runs
 * only while both swipeBackEnable and backVisible are true.
 */
package com.lordenor.wxrd.widget.swipeback.app;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;

import com.quavanor.wxkd.R;
import com.lordenor.wxrd.activity.MoreActivity;

/**
 * 可右滑关闭的Activity:向右横滑超过屏宽三分之一时结束自身。
 */
public class SwipeBackActivity extends FragmentActivity {
	private boolean swipeBackEnable = true;
	private boolean backVisible = true;
	private float downX, downY;
	private boolean tracking;

	/** 开启右滑关闭 */
	public void initSwipeBack() {
		swipeBackEnable = true;
	}

	public void setSwipeBackEnable(boolean enable) {
		swipeBackEnable = enable;
	}

	public void setSwipeBackEnabled(boolean enable) {
		setSwipeBackEnable(enable);
	}

	/** 为false时由界面自己的返回控件处理返回,右滑不再关闭 */
	public void setBackVisible(boolean visible) {
		backVisible = visible;
	}

	/** 在新页面(MoreActivity)中打开fragment,animate为真时带进入动画 */
	public void startFragmentClass(Class<? extends Fragment> fragment, boolean animate, Bundle bundle) {
		MoreActivity.startWithFragmentClass(this, fragment, bundle);
		if (animate) {
			// Calling it right after the start makes it apply to that transition.
			overridePendingTransition(R.anim.pop_in, R.anim.anim_not_change);
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		if (swipeBackEnable && backVisible) {
			switch (ev.getAction()) {
				case MotionEvent.ACTION_DOWN:
					downX = ev.getX();
					downY = ev.getY();
					tracking = true;
					break;
				case MotionEvent.ACTION_MOVE:
				case MotionEvent.ACTION_UP:
					float dx = ev.getX() - downX;
					float dy = Math.abs(ev.getY() - downY);
					// e.g. on a 1080-wide window dx must pass 360 and be more than twice the
					// vertical drift, so diagonal scrolls do not close the page.
					if (tracking && dx > getWindow().getDecorView().getWidth() / 3f && dx > 2 * dy) {
						tracking = false;
						finish();
						// The triggering event is consumed and not passed on to the views.
						return true;
					}
					break;
			}
		}
		return super.dispatchTouchEvent(ev);
	}
}
