/*
 * QQ login and sharing built on one Tencent object created with the app id. authorize starts login
 * and passes results to a QQAuthListener that wraps the current AuthListener. share builds a
 * title/summary/link/image Bundle and chooses shareToQzone or shareToQQ by type. requestUserInfo
 * then posts the login result to the server as third_login or third_bind and forwards the reply to
 * requestListener.
 */
package com.lordenor.wxrd.share.impl;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.lordenor.wxrd.network.HttpManager;
import com.lordenor.wxrd.share.BaseAuthorize;
import com.lordenor.wxrd.share.ShareInfo;
import com.lordenor.wxrd.share.listener.AuthListener;
import com.lordenor.wxrd.share.listener.QQAuthListener;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import org.json.JSONObject;

import java.util.Map;

/**
 * QQ 授权登录与分享(QQ 好友, QQ 空间)
 */
public class TencentQQImpl extends BaseAuthorize<JSONObject> {
	public static final String APP_ID = "YOUR_QQ_APP_ID";
	/** 第三方登录的平台类型 */
	private static final String PLATFORM = "1";

	/**
	 * Built with the application context, so it holds no reference to the Activity given at
	 * construction.
	 */
	private final Tencent tencent;

	public TencentQQImpl(Activity activity, String appId) {
		super(activity);
		tencent = Tencent.createInstance(appId, activity.getApplicationContext());
	}

	@Override
	public void authorize(Activity activity) {
		// The AuthListener is captured when login starts, so a listener set later does not receive
		// this login's result.
		tencent.login(activity, "all", new QQAuthListener(authListener));
	}

	/**
	 * @param type 5 QQ 好友, 4 QQ 空间, 10 QQ 好友(图), 9 QQ 空间(图)
	 */
	public void share(Activity activity, int type, ShareInfo info, final Runnable runnable) {
		Bundle params = new Bundle();
		params.putString("title", info.title);
		params.putString("summary", info.description);
		params.putString("targetUrl", info.url);
		params.putString("imageUrl", info.thumb);
		// Unlike authorize, these callbacks read authListener when they fire, so whichever
		// listener is set at that moment receives errors and cancellations.
		IUiListener listener = new IUiListener() {
			@Override
			public void onComplete(Object response) {
				// 分享完成只回调一次: 有 runnable 时交给它, 否则交给 AuthListener
				if (runnable != null) runnable.run();
				else if (authListener != null) authListener.onComplete(response);
			}

			@Override
			public void onError(UiError error) {
				if (authListener != null) authListener.onFail(false, new Exception(error.errorMessage));
			}

			@Override
			public void onCancel() {
				if (authListener != null) authListener.onFail(true, null);
			}
		};
		// Types 4 and 9 go to shareToQzone; every other value, including 5, 10 and unknown codes,
		// goes to shareToQQ.
		if (type == 4 || type == 9) {
			tencent.shareToQzone(activity, params, listener);
		} else {
			tencent.shareToQQ(activity, params, listener);
		}
	}

	@Override
	public void share(Activity activity, ShareInfo info, Runnable runnable) {
		share(activity, 5, info, runnable);
	}

	/** 把邀请链接分享给 QQ 好友 */
	public void inviteFriend(Activity activity, ShareInfo info, IUiListener listener) {
		Bundle params = new Bundle();
		params.putString("title", info.title);
		params.putString("summary", info.description);
		params.putString("targetUrl", info.url);
		params.putString("imageUrl", info.thumb);
		// The caller's listener receives the result directly; authListener and requestListener are
		// not involved.
		tencent.shareToQQ(activity, params, listener);
	}

	/** QQ 的应答直接回调, 这里无需转交 */
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
	}

	/**
	 * values[0] 为授权结果(JSONObject, 含 openid 与 access_token), values[1] 为来源
	 */
	@Override
	public void requestUserInfo(Activity activity, Object... values) {
		// Throws ClassCastException if values[0] is not a JSONObject, and
		// ArrayIndexOutOfBoundsException if fewer than two values are passed.
		JSONObject json = (JSONObject) values[0];
		boolean binding = "binding".equals(values[1]);
		// third_login: platform, openid, access_token; third_bind: nickname, platform, access_token, openid
		Object[] params = binding ? new Object[]{null, PLATFORM, json.optString("access_token"), json.optString("openid")}
				: new Object[]{PLATFORM, json.optString("openid"), json.optString("access_token")};
		// optString turns a missing openid or access_token into an empty string rather than null.
		// The bind request puts null in the first position.
		HttpManager.requestWithParams(null, binding ? "third_bind" : "third_login", new HttpManager.ResponseParamsListener() {
			@Override
			public void onSuccess(boolean isCache, int requestCode, Map<String, String> headers, String result) {
				if (requestListener != null) requestListener.onSuccess(isCache, requestCode, headers, result);
			}

			@Override
			public void onFail(boolean isNetworkError, Exception e) {
				if (requestListener != null) requestListener.onFail(isNetworkError, e);
			}
		}, params);
	}

	@Override
	public void bindAccount(Activity activity, Object... values) {
		// Binding reuses requestUserInfo, which takes the third_bind path only when values[1]
		// equals "binding".
		requestUserInfo(activity, values);
	}
}
