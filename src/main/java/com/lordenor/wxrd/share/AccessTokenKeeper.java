/*
 * Keeps one Oauth2AccessToken cached in a static field and persists only its uid and token string
 * to private preferences. readAccessToken returns the cached token when there is one, and
 * otherwise rebuilds a token from the stored strings. clear drops both the cache and the stored
 * values, so a later read starts from empty strings.
 */
package com.lordenor.wxrd.share;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;

import com.sina.weibo.sdk.auth.Oauth2AccessToken;

/**
 * 保存与读取微博的 AccessToken. 有效期只记在内存里: 重启后读出的 token 已过期, 需重新授权
 */
public class AccessTokenKeeper {
	private static final String PREFERENCES_NAME = "weibo_token";
	/**
	 * Set only by writeAccessToken and reset only by clear. While it is non-null, readAccessToken
	 * returns it even with a null context and never touches preferences.
	 */
	private static Oauth2AccessToken current;

	public static void writeAccessToken(Context context, Oauth2AccessToken token) {
		if (context == null || token == null) return;
		current = token;
		context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE).edit()
				.putString("uid", token.getUid())
				.putString("access_token", token.getToken())
				.apply();
	}

	public static Oauth2AccessToken readAccessToken(Context context) {
		if (current != null || context == null) return current;
		SharedPreferences pref = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
		Bundle values = new Bundle();
		values.putString("uid", pref.getString("uid", ""));
		values.putString("access_token", pref.getString("access_token", ""));
		return Oauth2AccessToken.parseAccessToken(values);
	}

	public static void clear(Context context) {
		current = null;
		if (context == null) return;
		context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE).edit().clear().apply();
	}
}
