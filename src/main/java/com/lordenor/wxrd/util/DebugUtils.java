/*
 * Writes Android method-trace files named after the caller's class to the external storage root,
 * but only when App.isDebug() returns false. Every startTracing call needs a later stopTracing,
 * under the same condition, to close the trace.
 */
package com.lordenor.wxrd.util;

import android.os.Debug;
import android.os.Environment;

import com.lordenor.wxrd.App;

public class DebugUtils {

	private static final String tracePath = Environment.getExternalStorageDirectory().getPath() + "/";

	/**
	 * 开始衡量API
	 */
	public static void startTracing(Object obj, String postfix) {
		// The postfix keeps traces from the same class apart.
		String fileName = obj.getClass().getSimpleName() + "_" + postfix;
		if (!App.isDebug()) {
			Debug.startMethodTracing(tracePath + fileName);
			Loger.error(tracePath + fileName);
		}
	}

	public static void startTracing(Object obj) {
		String fileName = obj.getClass().getSimpleName();
		if (!App.isDebug()) {
			Debug.startMethodTracing(tracePath + fileName);
			Loger.error(tracePath + fileName);
		}
	}

	/**
	 * 结束衡量API
	 */
	public static void stopTracing() {
		if (!App.isDebug()) {
			Debug.stopMethodTracing();
		}
	}


}
