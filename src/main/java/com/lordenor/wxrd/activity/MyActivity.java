/*
 * Base FragmentActivity that registers each screen in App.activityList for its lifetime, offers
 * status bar coloring on Lollipop and later, and routes fragment pages through a login check.
 * closed is set in onDestroy, so isActivityFinished also reports true after destruction, not only
 * while finishing.
 */
package com.lordenor.wxrd.activity;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.Window;
import android.view.WindowManager;

import com.lordenor.wxrd.App;

/**
 * 基础Activity：保存上下文、界面栈登记、状态栏着色、关闭状态查询
 */
public class MyActivity extends FragmentActivity {

	/**
	 * mContext and context both point to this activity from onCreate onward and are null before
	 * it.
	 */
	protected Context mContext;
	protected Context context;
	private boolean closed;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = context = this;
		// 加入界面栈：MainActivity启动时结束栈中其他界面
		App.activityList.add(this);
	}

	@Override
	protected void onDestroy() {
		// closed is set before the removal and before super.onDestroy, so checks made during
		// teardown already see the screen as gone.
		closed = true;
		// Keeps App.activityList in step with the live screens that ActivityManager reads.
		App.activityList.remove(this);
		super.onDestroy();
	}

	/**
	 * 设置状态栏颜色，子类按需覆盖
	 */
	protected void initStatusBar() {
	}

	public void setStatusBarColor(int color) {
		// Same window steps as StatusBarUtil.setStatusBarColor; ignored below Lollipop.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			Window window = getWindow();
			window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
			window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
			window.setStatusBarColor(color);
		}
	}

	/**
	 * setStatusBarTintColor and setThemeColor are plain aliases of setStatusBarColor.
	 */
	public void setStatusBarTintColor(int color) {
		setStatusBarColor(color);
	}

	public void setThemeColor(int color) {
		setStatusBarColor(color);
	}

	/**
	 * 打开Fragment页面，needLogin为true且未登录时先去登录
	 */
	public void startFragment(Class<? extends Fragment> clazz, boolean needLogin, Bundle args) {
		// When login is required and missing, only the login screen opens; the requested fragment
		// class and args are dropped, not queued.
		if (needLogin && !App.isLogin()) {
			LoginActivity.start(this);
		} else {
			MoreActivity.startWithFragmentClass(this, clazz, args);
		}
	}

	public boolean isActivityFinished() {
		// closed covers destruction that did not go through finish, such as a configuration
		// change, where isFinishing stays false.
		return closed || isFinishing();
	}

	public boolean isClosed() {
		return isActivityFinished();
	}

}
