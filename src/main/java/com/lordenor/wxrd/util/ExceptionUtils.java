/*
 * Logs exception messages and, when enabled, sends each one with device details as an
 * "exception_record" request through HttpManager. Every level method calls report with a fixed log
 * type: verbose 2, debug 3, info 4, warn 5, error 6, fatal 7. enabled is a static flag that stays
 * false until setEnabled(true) is called.
 */
package com.lordenor.wxrd.util;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.lordenor.wxrd.App;
import com.lordenor.wxrd.bean.error.ErrorType;
import com.lordenor.wxrd.bean.error.NetMethod;
import com.lordenor.wxrd.network.HttpManager;
import com.lordenor.wxrd.rxhttp.RxHttp;
import com.solvatia.core.control.logcat.Logcat;

/**
 * 异常统计
 *
 */
public class ExceptionUtils {

	/**
	 * 是否启用
	 */
	private static boolean enabled;

	/**
	 * 设置是否启用
	 * 
	 */
	public static void setEnabled(boolean enabled) {
		ExceptionUtils.enabled = enabled;
	}

	/**
	 * 异常记录
	 *
	 * @param tag    异常事件标签
	 * @param method 请求方法
	 * @param note   异常场景
	 */
	public static void report(@ErrorType.Type int logtype, String tag, @NetMethod.Method String method, String msg,
							  String subMsg, String note) {

		// A non-empty message is always written to Logcat, even when reporting is disabled.
		if(!TextUtils.isEmpty(msg))
			Logcat.log(msg);

		if (enabled) {// 启用异常统计
			Context context = App.getAppContext();
			// The screen size is sent as "widthxheight", with the stored dimensions cast to int.
			String screen = (int) App.sWidth + "x" + (int) App.sHeight;

			String memInfo = DeviceUtils.getMemoryInfo(context);// 内存信息

			// The request has no listener; the timestamp is sent in seconds, and the memory string
			// from DeviceUtils.getMemoryInfo is in total/active/free order.
			HttpManager.requestWithListener(null, "exception_record", (HttpManager.ResponseListener) null,
					logtype,// 日志类型
					tag,// 标签
					method,// 方法
					msg,// 异常信息
					subMsg,// 相关信息
					note,// 异常场景
					System.currentTimeMillis() / 1000,//
					App.getUseTime(),// 启动时间
					Build.BRAND,// 品牌
					screen,// 分辨率
					Runtime.getRuntime().availableProcessors(),// cpu核数
					memInfo// 内存信息
					);

			// Only the local log line depends on the network check; the request above is issued
			// either way.
			if(RxHttp.checkNetWork())
			Loger.error("请求异常统计:" + logtype + " note:" + note);
		}
	}

	/**
	 * 警告
	 */
	public static void warn(String msg, String note) {
		report(5, null, null, msg, null, note);
	}

	/**
	 * 错误异常
	 */
	public static void error(String msg) {
		report(6, null, null, msg, null, null);
	}

	/**
	 * 失败
	 */
	public static void fatal(String msg, String note) {
		report(7, null, null, msg, null, note);
	}

	/**
	 * 信息
	 */
	public static void verbose(String msg, String note) {
		report(2, null, null, msg, null, note);
	}

	/**
	 * 通用
	 */
	public static void info(String tag, @NetMethod.Method String method, String msg, String subMsg, String note) {
		report(4, tag, method, msg, subMsg, note);
	}

	/**
	 * 调试
	 */
	public static void debug(String tag, @NetMethod.Method String method, String msg, String subMsg, String note) {
		report(3, tag, method, msg, subMsg, note);
	}
}
