/*
 * Picks how to start an app download from the current connection: on Wi-Fi it starts DownSerivce
 * at once, on mobile data it first asks for confirmation, and with no network it offers the system
 * settings. Every start or cancel is an Intent to DownSerivce carrying the parcelable "app" plus
 * "autoInstall", "canInterrupt" or "cancel" extras, which onHandleIntent reads back under the same
 * keys. The path helpers give the temporary ".wkd" file the service downloads into and the final
 * ".apk" it renames that file to, both inside PreferenceManager.downloadDir.
 */
package com.lordenor.wxrd.download;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.provider.Settings;
import android.text.TextUtils;

import com.quavanor.wxkd.R;
import com.lordenor.wxrd.bean.SpreadApp;
import com.lordenor.wxrd.rxhttp.RxHttp;
import com.lordenor.wxrd.util.PromptUtils;
import com.solvatia.core.control.preference.preference.PreferenceManager;

import java.io.File;

public class DownManager {
	private static final String tempSuffix = ".wkd";

	/**
	 * Prompts go through PromptUtils, so unlike download() this does not need an Activity context;
	 * confirming the mobile-data prompt always starts with autoInstall and canInterrupt both true.
	 */
	public static void checkAndDownload(Context context, SpreadApp app) {
		if (RxHttp.checkNetWork()) {
			if (RxHttp.isWIFI(context)) {
				startDownloadService(context, app, true, true);
			} else {
				PromptUtils.showAppAlertAsync(context, R.string.mobel_down_info, (di, i)->{downloadOnConfirm(context,app,di,i);} );
			}
		} else {
			PromptUtils.showAppAlertAsync(context, R.string.no_network_info,
					(dialog, id) -> openAirplaneModeSettings(context, dialog, id));
		}
	}
	/**
	 * The caller's flags apply only on Wi-Fi, because the mobile-data dialog ends in
	 * continueDownload, which always passes true for both. With a non-Activity context the dialogs
	 * are skipped, so off Wi-Fi nothing happens.
	 */
	public static void download(Context context, SpreadApp app,
			boolean autoInstall, boolean canInterrupt) {
		if (RxHttp.checkNetWork()) {
			if (RxHttp.isWIFI(context)) {
				startDownloadService(context, app, autoInstall, canInterrupt);
			} else {
				showMobileDownloadDialog(context, app);
			}
		} else {
			showNoNetworkDialog(context);
		}
	}
	static void downloadOnConfirm(Context context, SpreadApp app,DialogInterface dialog,int id){
		startDownloadService(context, app, true, true);
	}
	/**
	 * If launching the settings screen throws, for example when no activity handles the action,
	 * the exception is swallowed and the dialog action does nothing.
	 */
	static void openAirplaneModeSettings(Context context,DialogInterface dialog,int id){
		try {// 跳转到系统的网络设置界面
			Intent intent = new Intent(
					Settings.ACTION_AIRPLANE_MODE_SETTINGS);
			context.startActivity(intent);
		} catch (Exception e) {
		}
	}

	/**
	 * 显示提示用户网络现出异常对话框
	 */
	private static void showNoNetworkDialog(Context context) {
		if (context instanceof Activity) {
			final Activity activity = (Activity) context;
			new AlertDialog.Builder(activity)
					.setMessage(R.string.no_network_info)
					.setNegativeButton(android.R.string.cancel,
							(dialog, id)->dismissDialog(dialog, id))
					.setPositiveButton(R.string.setting,
							(dialog, id) -> {openWirelessSettings(context,dialog,id);}).show();
		}
	}
	static void dismissDialog(DialogInterface dialog, int id){dialog.dismiss();};
	static void openWirelessSettings(Context context,DialogInterface dialog, int id){
		try {// 跳转到系统的网络设置界面
			Intent intent = new Intent(
					Settings.ACTION_AIRPLANE_MODE_SETTINGS);
			context.startActivity(intent);
		} catch (Exception e) {
		}
	}

	/**
	 * 显示2/3/4G流量下载提示对话框
	 */
	private static void showMobileDownloadDialog(final Context context,
			final SpreadApp app) {
		if (context instanceof Activity) {
			final Activity activity = (Activity) context;
			// Skips the dialog once the Activity is finishing, since showing a window for it could
			// throw.
			if (!activity.isFinishing())
				new AlertDialog.Builder(activity)
						.setMessage(R.string.mobel_down_info)
						.setNegativeButton(android.R.string.cancel,
								(dialog, id)->dismissPrompt(dialog,id))
						.setPositiveButton(R.string.confirmation,
								(dialog, id) -> continueDownload(context, app, dialog, id)).show();
		}
	}
	private static void dismissPrompt(DialogInterface dialog, int id){dialog.dismiss();}
	static void continueDownload(Context context, SpreadApp app, DialogInterface dialog, int id){
		startDownloadService(context, app, true, true);
	}

	/**
	 * 启动下载Service
	 * @param app
	 *            箭图app信息
	 * @param autoInstall
	 *            下载完成是否自动安装
	 * @param canInterrupt
	 *            下载到一半的时候是否能中断安装
	 */
	private static void startDownloadService(Context context,SpreadApp app,
			boolean autoInstall, boolean canInterrupt) {
		// An empty URL gives nothing to download, so no intent is sent and the call does nothing.
		if (!TextUtils.isEmpty(app.url)) {
			Intent intent = new Intent(context, DownSerivce.class);
			intent.putExtra("app", app);
			intent.putExtra("autoInstall", autoInstall);
			intent.putExtra("canInterrupt", canInterrupt);
			context.startService(intent);
		}
	}

	/**
	 * 取消下载
	 */
	public static void cancelDownload(Context context, SpreadApp app) {
		// Uses the same intent shape as a start but with cancel set; the service finds the running
		// task by app.id, not by URL.
		if (!TextUtils.isEmpty(app.url)) {
			Intent intent = new Intent(context, DownSerivce.class);
			intent.putExtra("app", app);
			intent.putExtra("cancel", true);
			context.startService(intent);
		}
	}

	/**
	 * 获取Apk在本地的唯一路径
	 *
	 * @param url
	 *            app下载地址
	 */
	public static String getApkPath(String url) {
		// The name depends only on url.hashCode(), which String defines deterministically, so one
		// URL maps to the same path on every run; a negative hash keeps its sign, e.g. hash -42
		// gives "-42.apk".
		if (!TextUtils.isEmpty(url)) {
			File file = new File(PreferenceManager.downloadDir,
					url.hashCode() + ".apk");
			return file.getAbsolutePath();
		}
		return null;
	}

	/**
	 * 获取Apk在本地的File
	 *
	 * @param url
	 *            app下载地址
	 */
	public static File getApkFile(String url) {
		String path = getApkPath(url);
		if (!TextUtils.isEmpty(path)) {
			return new File(path);
		}
		return null;
	}

	/**
	 * Same naming as getApkPath with the ".wkd" suffix, so the partial and finished files for one
	 * URL differ only in extension, e.g. "-42.wkd" and "-42.apk".
	 */
	public static String getTempPath(String url) {
		if (!TextUtils.isEmpty(url)) {
			File file = new File(PreferenceManager.downloadDir,
					String.valueOf(url.hashCode()) + tempSuffix);
			return file.getAbsolutePath();
		}
		return null;
	}

	/**
	 * Returns null only for an empty URL, because getTempPath then returns null.
	 */
	public static File getTempFile(String url) {
		if (!TextUtils.isEmpty(getTempPath(url))) {
			return new File(getTempPath(url));
		}
		return null;
	}

}
