/*
 * Static entry point that keeps one shared engine and application context and routes install and
 * wake-up lookups to that engine. initWithKey, or init which reads the key from manifest metadata,
 * must run first, since the fetch methods and isFirstInstall use appContext and engine without
 * null checks. Install lookups are gated by a first-install flag in the FM_config preferences;
 * wake-up lookups accept only intents with a matching link host that were not handled before.
 * clear releases the engine and lets initialization run again.
 */
package com.fm.openinstall;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.fm.openinstall.http.HttpResult;
import com.fm.openinstall.http.OpenInstallEngine;
import com.fm.openinstall.listener.AppInstallListener;
import com.fm.openinstall.listener.AppWakeUpListener;
import com.fm.openinstall.model.Error;
import com.fm.openinstall.util.DebugLog;
import com.fm.openinstall.util.ManifestReader;

import java.util.HashSet;

public class OpenInstall {
	private static Context appContext;
	private static OpenInstallEngine engine;
	/**
	 * Intents already handed to the engine; isValidIntent rejects any intent found here, so one
	 * intent yields at most one wake-up lookup.
	 */
	private static HashSet handledIntents = new HashSet();
	/**
	 * Volatile so a flag written by initWithKey on one thread is seen by readers on another.
	 */
	private static volatile boolean initialized = false;

	public static void fetchInstallData(Activity activity, AppInstallListener listener) {
		if (!isFirstInstall()) {
			if (listener != null)
				listener.onInstallFinish(null, new Error(Error.CODE_PARSE_ERROR, "this install is invalid for openinstall"));

			return;
		}

		// The counter is read before the lookup, then FM_first is written false and the counter
		// stored plus one, e.g. 0 becomes 1.
		int repeat = HttpResult.getInt(activity, "FM_repeat");
		engine.getInstall(listener);
		HttpResult.putFalse(activity, "FM_first");
		HttpResult.putInt(activity, "FM_repeat", repeat + 1);
	}

	public static void fetchInstallDataForApp(AppInstallListener listener) {
		if (!isFirstInstall()) {
			if (listener != null)
				listener.onInstallFinish(null, new Error(Error.CODE_PARSE_ERROR, "this install is invalid for openinstall"));

			return;
		}

		// Same sequence as fetchInstallData, but storage goes through the application context
		// saved at initialization.
		int repeat = HttpResult.getInt(appContext, "FM_repeat");
		engine.getInstall(listener);
		HttpResult.putFalse(appContext, "FM_first");
		HttpResult.putInt(appContext, "FM_repeat", repeat + 1);
	}

	public static void fetchWakeUpFromActivity(Activity activity, AppWakeUpListener listener) {
		Intent intent = activity.getIntent();

		if (!isValidIntent(intent)) {
			if (listener != null)
				listener.onWakeUpFinish(null, new Error(Error.CODE_NOT_FOUND, "the intent is invalid for openinstall"));

			return;
		}

		Uri uri = intent.getData();

		// The intent is recorded before the engine call, so a second call with it fails validation
		// even if this lookup fails.
		handledIntents.add(intent);
		engine.getWakeUp(uri, listener);
	}

	public static void fetchWakeUpFromIntent(Intent intent, AppWakeUpListener listener) {
		if (!isValidIntent(intent)) {
			if (listener != null)
				listener.onWakeUpFinish(null, new Error(Error.CODE_NOT_FOUND, "the intent is invalid for openinstall"));

			return;
		}

		Uri uri = intent.getData();

		handledIntents.add(intent);
		engine.getWakeUp(uri, listener);
	}

	public static void init(Context context) {
		ManifestReader.prepare();
		initWithKey(context, ManifestReader.getMetaData(context, "com.openinstall.APP_KEY"));
	}

	public static void initWithKey(Context context, String key) {
		// Once initialized, calls are ignored even with a different key; a null or empty key
		// throws only while not yet initialized.
		if (initialized) return;
		if (TextUtils.isEmpty(key)) {
			throw new IllegalArgumentException("appKey is null or empty");
		}

		appContext = context.getApplicationContext();

		// The engine is created only when absent; clear nulls it so the next initialization builds
		// one with the new key.
		if (engine == null) engine = new OpenInstallEngine(appContext, key);

		initialized = true;
	}

	// application debug mode
	public static void setDebugMode(boolean mode) {
		DebugLog.enabled = mode;
	}

	public static boolean isFirstInstall() {
		// Defaults to true when the flag was never written; mode 0 opens the preferences as
		// private.
		return appContext.getSharedPreferences("FM_config", 0).getBoolean("FM_first", true);
	}

	public static boolean isValidIntent(Intent intent) {
		if (intent == null) {
			DebugLog.log("isValidIntent : intent is null");
			return false;
		}

		if (handledIntents.contains(intent)) {
			DebugLog.log("isValidIntent : intent has handled");
			return false;
		}

		Uri uri = intent.getData();

		if (uri == null) {
			DebugLog.log("isValidIntent : intent.getData() is null");
			return false;
		}

      // The host check is a substring match, so any host containing that text passes, while a URI
      // without a host is rejected.
      if (uri.getHost() != null && uri.getHost().contains("openlink.cc")) {
			DebugLog.log("isValidIntent : intent is valid, uri = " + uri.toString());
			return true;
		}

		DebugLog.log("isValidIntent : this scheme host is " + uri.getHost() + ", OpenInstall don't parse it");

		return false;
	}

	public static void clear() {
		// handledIntents is not cleared here, so intents handled before clear stay rejected after
		// re-initialization.
		if (engine != null) engine.release();

		engine = null;
		initialized = false;
	}
}
