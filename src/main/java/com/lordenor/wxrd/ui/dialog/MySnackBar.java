/*
 * Base for a dialog that slides its content in from the top on show and back out on dismiss.
 * Subclasses supply a layout containing snack_container. When not indeterminate, show also starts
 * a fresh timer thread that sleeps mTimer ms and posts to handler, which calls the animated
 * dismiss. dismiss plays the out animation and calls the real Dialog.dismiss only when it ends;
 * isDismiss stops a second call from restarting it until show resets the flag.
 */
package com.lordenor.wxrd.ui.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.lordenor.wxrd.App;
import com.lordenor.wxrd.R;
import com.lordenor.wxrd.record.RecordManager;
import com.lordenor.wxrd.util.RunUtils;

public abstract class MySnackBar extends Dialog {

	protected View mView;

	/**
	 * When true, the default, show starts no timer and the bar stays until the back key or a touch
	 * dismisses it.
	 */
	private boolean mIndeterminate = true;

	protected Activity mActivity;

	private boolean isDismiss;

	/**
	 * Applied only to the show animation; the dismiss animation keeps its resource's own duration.
	 */
	protected long mDuration;

	/**
	 * 默认300ms
	 * 
	 * @param activity
	 */
	public MySnackBar(Activity activity) {
		this(activity, 300);
	}

	/**
	 * 自定义时长
	 * 
	 * @param duration
	 *            动画时长
	 * @param activity
	 */
	public MySnackBar(Activity activity, int duration) {
		super(activity, android.R.style.Theme_Translucent);
		mActivity = activity;
		mDuration = duration;
	}

	public abstract int getContentLayout();

	@Override
	public void dismiss() {
		// Guard so that repeated calls from the back key, the timer or a touch play the out
		// animation only once.
		if (!isDismiss) {
			isDismiss = true;
			Animation dismisProgressAnim = AnimationUtils.loadAnimation(mActivity, R.anim.dismiss_translate_top);
			dismisProgressAnim.setAnimationListener(new Animation.AnimationListener() {
				public void onAnimationEnd(Animation animation) {
					RunUtils.runSafely(new Runnable() {

						@Override
						public void run() {
							// Deferred to the end of the animation so the view stays on screen
							// while it slides out.
							MySnackBar.super.dismiss();
						}
					});
				}

				public void onAnimationRepeat(Animation animation) {
				}

				public void onAnimationStart(Animation animation) {
				}
			});
			mView.startAnimation(dismisProgressAnim);
		}
	}

	/**
	 * Left empty so back does not cancel without animation; onKeyDown handles back through the
	 * animated dismiss.
	 */
	@Override
	public void onBackPressed() {
	}

	/**
	 * Delay in milliseconds before auto-dismiss; 3000 closes the bar about 3 s after show when it
	 * is not indeterminate.
	 */
	int mTimer = 3000;

	Thread dismissTimer = newDismissTimer();

	private Thread newDismissTimer() {
		return new Thread(new Runnable() {

			@Override
			public void run() {
				SystemClock.sleep(mTimer);
				handler.sendMessage(new Message());
			}
		});
	}

	/**
	 * Bound to the Looper of the thread that constructs the dialog, so the timer's message brings
	 * dismiss back onto that thread.
	 */
	Handler handler = new Handler(new Handler.Callback() {

		@Override
		public boolean handleMessage(Message msg) {
			RunUtils.runSafely(new Runnable() {

				@Override
				public void run() {
					dismiss();
				}
			});
			return false;
		}
	});

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(getContentLayout());
		// The layout must contain a view with id snack_container, otherwise creation fails with a
		// NullPointerException.
		mView = findViewById(R.id.snack_container);
		if (mView == null) {
			throw new NullPointerException("ContentView id必须为snack_container!");
		}
		setContentView(mView);
		setCanceledOnTouchOutside(true);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			RunUtils.runSafely(new Runnable() {

				@Override
				public void run() {
					dismiss();
				}
			});
		}
		return super.onKeyDown(keyCode, event);
	}

	public void setBackgroundSnackBar(int resourcesId) {
		if (mView != null) {
			mView.setBackgroundColor(resourcesId);
		}
	}

	public int getDismissTimer() {
		return mTimer;
	}

	public boolean isIndeterminate() {
		return mIndeterminate;
	}

	public void setDismissTimer(int mTimer) {
		this.mTimer = mTimer;
	}

	public void setIndeterminate(boolean mIndeterminate) {
		this.mIndeterminate = mIndeterminate;
	}

	/**
	 * 展现弹窗
	 */
	@Override
	public void show() {
		try {
			super.show();
			isDismiss = false;
			mView.setVisibility(View.VISIBLE);
			Animation showProgressAnim = AnimationUtils.loadAnimation(mActivity, R.anim.show_translate_top);
			showProgressAnim.setDuration(mDuration);
			mView.startAnimation(showProgressAnim);
			if (!mIndeterminate) {
				// A Thread can be started only once, so each show creates a new one.
				dismissTimer = newDismissTimer();
				dismissTimer.start();
			}
		} catch (Exception e) {
			// Any failure while showing is recorded instead of being thrown to the caller.
			RecordManager.getInstance().recordException(App.getAppContext(), 0, e);
		}
	}
}
