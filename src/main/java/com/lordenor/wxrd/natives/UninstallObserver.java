/*
 * Native entry points; the static block loads libhelper.so when the class is first initialized.
 */
package com.lordenor.wxrd.natives;

import android.content.Context;

/**
 * 卸载监听
 */
public class UninstallObserver {
		
	static {
		System.loadLibrary("helper"); // 加载库文件 libhelper.so
	}

	public static native String startWork(String path,String authority,int fursureSdkLollipop);

	public static native String sing(Context context);
}
