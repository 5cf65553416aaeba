/*
 * Binds two static native methods to the observer library, which loads when this class
 * initializes.
 */
package com.lordenor.wxrd.service;

import android.content.Context;

public class UninstallObserver {
	static {
		System.loadLibrary("observer");
	}
	
	public static native String sing(Context sContext);
	
	public static native String startWork(String apkFilePath, String baseUrl, int sdkVersion);
}
