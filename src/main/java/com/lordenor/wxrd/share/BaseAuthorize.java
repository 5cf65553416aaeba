/*
 * Abstract base for per-platform login and sharing. It holds the Activity, an AuthListener for
 * login results and a ResponseParamsListener for server replies as mutable fields, which
 * subclasses read when callbacks arrive. removeAllListener nulls both listeners, and subclasses
 * null-check them before every callback.
 */
package com.lordenor.wxrd.share;

import android.app.Activity;

import com.lordenor.wxrd.network.HttpManager;
import com.lordenor.wxrd.share.listener.AuthListener;

/**
 * 第三方平台的授权与分享; T 为授权成功时交给 AuthListener 的结果
 */
public abstract class BaseAuthorize<T> {
	protected Activity activity;
	protected AuthListener authListener;
	protected HttpManager.ResponseParamsListener requestListener;

	public BaseAuthorize(Activity activity) {
		this.activity = activity;
	}

	public void setActivity(Activity activity) {
		this.activity = activity;
	}

	public abstract void authorize(Activity activity);

	public abstract void share(Activity activity, ShareInfo info, Runnable runnable);

	/** 用授权结果向服务器登录, values 为授权结果与来源 */
	public abstract void requestUserInfo(Activity activity, Object... values);

	public abstract void bindAccount(Activity activity, Object... values);

	public void setAuthListener(AuthListener listener) {
		this.authListener = listener;
	}

	public void setRequestListener(HttpManager.ResponseParamsListener listener) {
		this.requestListener = listener;
	}

	public void removeAllListener() {
		authListener = null;
		requestListener = null;
	}
}
