package com.lordenor.wxrd.service;

import com.lordenor.wxrd.network.HttpManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import com.lordenor.wxrd.R;
import com.solvatia.core.control.preference.preference.PreferenceManager;
import com.lordenor.wxrd.util.PackageUtils;
import com.lordenor.wxrd.util.PromptUtils;
import com.lordenor.wxrd.util.ToastUtils;

import java.io.File;

public class DownManager {

	/**
	 * Broadcast by DownSerivce from the download's onStart callback.
	 */
	public static final String ACTION_DOWNLOAD_COMPLETE = "download_complete";
	private final static String UN_REGREX = ".kd";

	public DownManager() {
	}

	public static File getTarget(String url) {
		String targetPath = getTargetPath(url);
		return !TextUtils.isEmpty(targetPath) ? new File(targetPath) : null;
	}

	public static String getTargetPath(String url) {
		// Returns null for a null or empty URL; otherwise the path of the finished file.
		return !TextUtils.isEmpty(url) ? new File(PreferenceManager.downloadDir, new File(url).getName()).getAbsolutePath() : null;
	}

	public static File getUnTarget(String url) {
		return !TextUtils.isEmpty(getUnTargetPath(url)) ? new File(getUnTargetPath(url)) : null;
	}

	public static String getUnTargetPath(String url) {
		// Same name as getTargetPath plus ".kd"; this is where the partial download is written and
		// resumed from.
		return !TextUtils.isEmpty(url) ? new File(PreferenceManager.downloadDir, new File(url).getName() + UN_REGREX).getAbsolutePath() : null;
	}

	/** 下载应用 */
	public static void downApkFile(final Context context, final String url) {
		// With Wi-Fi the download starts at once; on another network a dialog asks first, and with
		// no network the dialog opens system settings instead of downloading.
		if (HttpManager.isNetworkAvailable()) {
			if (HttpManager.isWifiConnected(context)) {
				downApp(context, url);
			} else {
				PromptUtils.showAppAlertAsync(context, R.string.down_wifi_des, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						downApp(context, url);
					}
				});
			}
		} else {
			PromptUtils.showAppAlertAsync(context, R.string.no_netwotk_des, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					PackageUtils.openSystemSettings(context);
				}
			});
		}
	}

	/**
	 * Starts DownSerivce with only the "url" extra, so the notification has no title; an empty URL
	 * starts nothing.
	 */
	static void downApp(final Context context, final String url) {
		if (!TextUtils.isEmpty(url)) {
			Intent intent = new Intent(context, DownSerivce.class);
			intent.putExtra("url", url);
			context.startService(intent);
		}
	}

	public static View.OnClickListener getJokeAdDownListener(final Context context, final String url) {
		return new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Only the finished file, not the ".kd" partial, counts as downloaded; otherwise a
				// toast is shown and the network-checked flow starts.
				String targetPath = getTargetPath(url);
				File file = new File(targetPath);
				if (file.exists()) {
					PackageUtils.installApk(context, file);
				} else {
					ToastUtils.showToast(R.string.tip_downapk);
					downApkFile(context, url);
				}
			}
		};
	}
}
