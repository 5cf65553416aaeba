/*
 * Base fragment that stays registered on the event bus from onStart until onDestroy. It also
 * offers helpers that open pages in MoreActivity, sending the user to login first when a page
 * needs it.
 */
package com.lordenor.wxrd.ui;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

import com.lordenor.wxrd.App;
import com.lordenor.wxrd.activity.LoginActivity;
import com.lordenor.wxrd.activity.MoreActivity;
import com.lordenor.wxrd.provider.BusProvider;

/**
 * 基础Fragment：注册到事件总线，打开其他页面
 */
public class MyFragment extends Fragment {

	/** 是否由本基类注册到事件总线 */
	private boolean busRegistered;

	/**
	 * 注册到事件总线；已自行注册的子类(在onActivityCreated中注册)由子类自己解除注册
	 */
	@Override
	public void onStart() {
		super.onStart();
		// The flag stops later onStart calls, after each stop and restart, from registering again.
		if (!busRegistered) {
			try {
				BusProvider.register(this);
				// Set only after a successful register, so onDestroy unregisters only what this
				// class registered.
				busRegistered = true;
			} catch (IllegalArgumentException e) {
				// 子类已自行注册
			}
		}
	}

	@Override
	public void onDestroy() {
		if (busRegistered) {
			// Cleared first, so the flag is false even when unregister throws.
			busRegistered = false;
			try {
				BusProvider.unregister(this);
			} catch (IllegalArgumentException e) {
				// 子类已自行解除注册
			}
		}
		super.onDestroy();
	}

	public void runOnUiThread(Runnable action) {
		Activity activity = getActivity();
		// A detached fragment has no activity, so the action is dropped.
		if (activity != null) {
			activity.runOnUiThread(action);
		}
	}

	/**
	 * 打开Fragment页面，needLogin为true且未登录时先去登录
	 */
	public void startFragment(Class<? extends Fragment> clazz, boolean needLogin, Bundle args) {
		if (needLogin && !App.isLogin()) {
			// Only the login screen opens; this code does not open the requested page afterwards.
			LoginActivity.start(getActivity());
		} else {
			MoreActivity.startWithFragmentClass(getActivity(), clazz, args);
		}
	}

	public void openFragment(Class<? extends Fragment> clazz, boolean needLogin, Bundle args) {
		startFragment(clazz, needLogin, args);
	}

	public static void openUrl(Activity activity, String title, String url) {
		Bundle args = new Bundle();
		// WebViewFragment receives the title and the address under the keys title and url.
		args.putString("title", title);
		args.putString("url", url);
		MoreActivity.startWithFragmentClass(activity, WebViewFragment.class, args);
	}

	public static void startWebFragment(Activity activity, String title, String url) {
		openUrl(activity, title, url);
	}

}
