/*
 * Wraps Android package, activity and process services in static helpers, most of which find the
 * app's own identity through App.getAppContext(). The market flow starts in showMarketChooser and
 * either opens the single matching store directly or goes through a chooser dialog into
 * onMarketChosen. That handler also sends a "review_app" request and, on a positive score,
 * refreshes user data and shows a prompt. Each launch in that flow passes through
 * openMarketActivity into launchResolvedMarket, using a details URI for this app's own package.
 * The other helpers query installed packages, running tasks, processes and services, read manifest
 * metadata, build install and share intents, and restart the app, and several return a default
 * instead of throwing.
 */
package com.lordenor.wxrd.util;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Process;
import android.provider.Settings;
import android.text.TextUtils;

import com.quavanor.wxkd.R;
import com.lordenor.wxrd.App;
import com.lordenor.wxrd.activity.SplashActivity;
import com.lordenor.wxrd.bean.SpreadApp;
import com.lordenor.wxrd.event.InitUserDataEvent;
import com.lordenor.wxrd.list.adapter.AppChooseAdapter;
import com.lordenor.wxrd.network.HttpManager;
import com.lordenor.wxrd.provider.BusProvider;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class PackageUtils {

	private static Uri buildMarketUri(String packageName) {
		return Uri.parse("market://details?id=" + packageName);
	}

	/**
	 * Lets the system resolve the market URI; returns false only when no activity handles it,
	 * because ActivityNotFoundException is caught and ignored.
	 */
	public static boolean launchMarketApp(Activity activity) {
		boolean result = false;
		try {
			final String packageName = getAppPackageName();
			activity.startActivity(new Intent(Intent.ACTION_VIEW,
					buildMarketUri(packageName)));
			result = true;
		} catch (ActivityNotFoundException e) {
		}
		return result;
	}

	/**
	 * 打开第三方应用市场
	 * 
	 * @param context
	 */
	public static void showMarketChooser(final Context context) {
		// Finds every activity that can open this app's market page and branches on the count.
		// Zero shows a toast, one opens that store directly, and more show a dialog built from
		// AppChooseAdapter.
		Intent intent = new Intent(Intent.ACTION_VIEW,
				buildMarketUri(getAppPackageName()));
		PackageManager pm = context.getPackageManager();
		List<ResolveInfo> list = pm.queryIntentActivities(intent, 0);
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		// The copy is handed to both the adapter and the click callback, so a clicked row index
		// maps to the same entry that was shown.
		final ArrayList<ResolveInfo> mList = new ArrayList<ResolveInfo>();
		if (list != null) {
			mList.addAll(list);
		}
		if (list.isEmpty()) {
			ToastUtils.showToast(R.string.sorry_no_market);
		} else if (1 == list.size()) {
			final ResolveInfo info = mList.get(0);
			openMarketActivity(info, context);
		} else {
			builder.setTitle(R.string.choice_market);

			final AppChooseAdapter adapter = new AppChooseAdapter(context,
					mList);
			// The dialog's "which" is the clicked row index into mList.
			builder.setAdapter(adapter, (dialog, which) -> onMarketChosen(mList, context, dialog, which)).show();
		}
	}

	/**
	 * Dismisses the dialog, opens the market at position which, then sends "review_app" with no
	 * params. The request goes out right after the launch call returns and does not wait for the
	 * user to come back from the market.
	 */
	static void onMarketChosen(ArrayList mList, Context context, DialogInterface dialog, int which) {
		dialog.dismiss();
		final ResolveInfo info = (ResolveInfo) mList.get(which);
		openMarketActivity(info, context);
		HttpManager.requestWithParams(null, "review_app",
				new HttpManager.ResponseParamsListener() {

					@Override
					public void onSuccess(boolean success, int what,
                                          Map<String, String> params, String orginalResult) {
						if (!success) {
							return;
						}
						// Only a positive score refreshes user data and shows review_success with
						// the score filled in; for example, a score of 5 puts 5 into that message.
						int score = JsonUtils.toInt(params.get("score"));
						if (score > 0) {
							BusProvider.post(new InitUserDataEvent());
							ToastUtils.showInfoPrompt(App.getStr(
									R.string.review_success, score));
						}
					}

					// Failures are ignored and nothing is shown to the user.
					@Override
					public void onFail(boolean fromCache, Exception e) {
					}
				});
	}

	private static void openMarketActivity(final ResolveInfo info,
                                           final Context context) {
		// The launch runs inside RunUtils.runSafely instead of directly in the dialog callback.
		RunUtils.runSafely(() -> launchResolvedMarket(info, context));
	}

	/**
	 * Targets the chosen store explicitly by package and activity name, so the system shows no
	 * chooser of its own. NEW_TASK allows a context that is not an Activity to start it, and
	 * RESET_TASK_IF_NEEDED resets an existing market task.
	 */
	static void launchResolvedMarket(ResolveInfo info, Context context) {
		ActivityInfo activityInfo = info.activityInfo;
		ComponentName name = new ComponentName(
				activityInfo.applicationInfo.packageName, activityInfo.name);
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
		intent.setComponent(name);
		intent.setData(buildMarketUri(getAppPackageName()));
		context.startActivity(intent);
	}

	public static void openSystemSettings(Context context) {
		// A null context is a no-op, and any failure to start Settings is silently ignored.
		if (context == null)
			return;
		try {
			final String action = Settings.ACTION_SETTINGS;
			Intent intent = new Intent(action);
			context.startActivity(intent);
		} catch (Exception e) {
		}
	}

	public static boolean canResolveIntent(Context context, Intent intent,
                                           boolean checkSignature) {
		// True when some activity matches the intent as a default. When checkSignature is set,
		// that activity's package must also share this app's signature, because checkSignatures
		// returns SIGNATURE_MATCH (0) only in that case.
		boolean result = false;
		PackageManager packageManager = context.getApplicationContext()
				.getPackageManager();
		ResolveInfo info = packageManager.resolveActivity(intent,
				PackageManager.MATCH_DEFAULT_ONLY);
		if (info != null && info.activityInfo != null) {
			result = true;
		} else {
			return result;
		}
		if (!checkSignature)
			return result;
		result = packageManager.checkSignatures(context.getPackageName(),
				info.activityInfo.packageName) == 0;
		return result;
	}

	public static String getAppVersionName() {
		// Reads this app's own PackageInfo; returns null if the lookup fails.
		String versionName = null;
		try {
			Context cxt = App.getAppContext();
			PackageManager pkgMgr = cxt.getPackageManager();
			PackageInfo pkgInfo = pkgMgr.getPackageInfo(cxt.getPackageName(),
					0);
			versionName = pkgInfo.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return versionName;
	}

	public static int getAppVersionCode() {
		// -1 means the PackageInfo lookup failed.
		int versionCode = -1;
		try {
			Context cxt = App.getAppContext();
			PackageManager pkgMgr = cxt.getPackageManager();
			PackageInfo pkgInfo = pkgMgr.getPackageInfo(cxt.getPackageName(),
					0);
			versionCode = pkgInfo.versionCode;
		} catch (PackageManager.NameNotFoundException e) {
		}
		return versionCode;
	}

	public static String getAppPackageName() {
		return App.getAppContext().getPackageName();
	}

	public static String getAppName() {
		return App.getAppContext().getString(R.string.app_name);
	}

	public static boolean isPackageInRunningTasks(String packageName) {
		// Scans up to 100 running tasks for a base activity from packageName. On newer Android
		// versions getRunningTasks reports only the caller's own tasks.
		ActivityManager am = (ActivityManager) App.getAppContext()
				.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningTaskInfo> taskList = am.getRunningTasks(100);
		for (ActivityManager.RunningTaskInfo task : taskList) {
			if (task != null
					&& !TextUtils.isEmpty(task.baseActivity.getPackageName())
					&& task.baseActivity.getPackageName().equals(packageName)) {
				return true;
			}
		}
		return false;
	}

	public static boolean isAppInForeground() {
		// Asking for one task checks only the top task against this app's package.
		ActivityManager am = (ActivityManager) App.getAppContext()
				.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningTaskInfo> taskList = am.getRunningTasks(1);
		for (ActivityManager.RunningTaskInfo task : taskList) {
			if (task != null
					&& !TextUtils.isEmpty(task.baseActivity.getPackageName())
					&& task.baseActivity.getPackageName().equals(
							getAppPackageName())) {
				return true;
			}
		}
		return false;
	}

	/**
	 * 获得当前应用程序的信息
	 * 
	 * @return
	 */
	public static ApplicationInfo getAppInfo() {
		// GET_META_DATA is needed so that metaData is filled in for getMetaDataString and
		// getMetaDataBoolean; returns null on lookup failure.
		ApplicationInfo appInfo = null;
		try {
			Context cxt = App.getAppContext();
			PackageManager packageManager = cxt.getPackageManager();
			appInfo = packageManager.getApplicationInfo(cxt.getPackageName(),
					PackageManager.GET_META_DATA);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return appInfo;
	}

	/**
	 * 安装一个应用程序
	 * 
	 * @param context
	 * @param apkFile
	 */
	public static void installApk(Context context, File apkFile) {
		// Does nothing without a context or when the file does not exist.
		if (context == null || !apkFile.exists()) {
			return;
		}
		Intent intent = new Intent();
		intent.setAction(Intent.ACTION_VIEW);
		intent.addCategory(Intent.CATEGORY_DEFAULT);
		intent.setType("application/vnd.android.package-archive");
		intent.setData(Uri.fromFile(apkFile));
		// NEW_TASK lets a context that is not an Activity start the installer.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		// setType and setData each clear the other field, so only this combined call leaves both
		// the file URI and the APK MIME type in place.
		intent.setDataAndType(Uri.fromFile(apkFile),
				"application/vnd.android.package-archive");
		context.startActivity(intent);
	}

	/**
	 * 获取元数据文本
	 * 
	 * @param metaDataKey
	 * @return
	 */
	public static String getMetaDataString(String metaDataKey) {
		// Returns null when the app info cannot be read or the key is absent.
		String value = null;
		ApplicationInfo appInfo = getAppInfo();
		if (appInfo != null) {
			Bundle metaData = appInfo.metaData;
			value = metaData.getString(metaDataKey);
		}
		return value;
	}

	/**
	 * 获取元数据布尔值
	 * 
	 * @param metaDataKey
	 * @return
	 */
	public static boolean getMetaDataBoolean(String metaDataKey) {
		// Returns false when the app info cannot be read or the key is absent, since
		// Bundle.getBoolean defaults to false.
		boolean value = false;
		ApplicationInfo appInfo = getAppInfo();
		if (appInfo != null) {
			Bundle metaData = appInfo.metaData;
			value = metaData.getBoolean(metaDataKey);
		}
		return value;
	}

	/**
	 * Starts the launcher activity of packageName. If there is no launch intent or the lookup
	 * throws, nothing happens.
	 */
	public static void launchApp(String packageName) {
		Context cxt = App.getAppContext();
		if (cxt != null) {
			PackageManager manager = cxt.getPackageManager();
			Intent intent = null;
			try {
				intent = manager.getLaunchIntentForPackage(packageName);
			} catch (Exception e) {
				e.printStackTrace();
			}
			if (intent != null) {
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				cxt.startActivity(intent);
			}
		}
	}

	/**
	 * 判断某个应用程序是否已安装
	 * 
	 * @param packageName
	 * @return
	 */
	public static boolean isPackageInstalled(String packageName) {
		// GET_UNINSTALLED_PACKAGES also matches packages that were removed but kept their data; an
		// empty name or null context gives false.
		boolean hasInstalled = false;
		Context context = App.getAppContext();
		if (!TextUtils.isEmpty(packageName) && context != null) {
			try {
				ApplicationInfo info = context.getPackageManager()
						.getApplicationInfo(
								packageName,
								PackageManager.GET_UNINSTALLED_PACKAGES);
				if (info != null) {
					hasInstalled = true;
				}
			} catch (PackageManager.NameNotFoundException e) {
			}
		}
		return hasInstalled;
	}

	public static Intent buildInstallIntent(SpreadApp data, String apkFilePath) {
		// Builds the same install intent as installApk, returns null for an empty path, and does
		// not check that the file exists.
		Intent intent = null;
		if (!TextUtils.isEmpty(apkFilePath)) {
			File file = new File(apkFilePath);
			intent = new Intent();
			intent.setAction(Intent.ACTION_VIEW);
			intent.addCategory(Intent.CATEGORY_DEFAULT);
			intent.setType("application/vnd.android.package-archive");
			intent.setData(Uri.fromFile(file));
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.setDataAndType(Uri.fromFile(file),
					"application/vnd.android.package-archive");
			// When data.from is not -1, building the intent also reports a "down" ad event with
			// count 1 for data.id.
			if (-1 != data.from) {
				ServerUtils.collectAdEvent(data.from, "down", 1, data.id);
			}
		}
		return intent;
	}

	/**
	 * 是否为主线进程
	 * 
	 * @param context
	 * @return
	 */
	public static boolean isMainProcessByPid(Context context) {
		// Counts this process as main only when its pid equals the first entry of
		// getRunningAppProcesses; a null or empty list gives false.
		ActivityManager am = ((ActivityManager) context
				.getSystemService(Context.ACTIVITY_SERVICE));
		List<ActivityManager.RunningAppProcessInfo> listAppProcesses = am
				.getRunningAppProcesses();
		if (listAppProcesses != null && !listAppProcesses.isEmpty()) {
			boolean isMain = Process.myPid() == listAppProcesses.get(0).pid;
			return isMain;
		}
		return false;
	}

	/**
	 * 得到栈顶包名
	 * 
	 * @param pos
	 * @return
	 */
	public static String getTopTaskPackageName(int pos) {
		String currentPackageName = null;
		ActivityManager manager = (ActivityManager) App.getAppContext()
				.getSystemService(Context.ACTIVITY_SERVICE);
		// Asks for pos + 1 tasks so that index pos can exist; for example, pos 0 fetches one task
		// and returns the top task's base package. Returns null if fewer tasks come back or the
		// task has no base activity.
		List<ActivityManager.RunningTaskInfo> runningTaskList = manager
				.getRunningTasks(pos + 1);
		if (runningTaskList != null && pos < runningTaskList.size()) {
			ActivityManager.RunningTaskInfo task = runningTaskList.get(pos);
			if (task != null && task.baseActivity != null) {
				currentPackageName = task.baseActivity.getPackageName();
			}
		}
		return currentPackageName;
	}

	/** android平台版本号定义 */
	public static int getSdkVersion() {
		int version = 0;
		try {
			// Boxes SDK_INT; 0 is returned only if this throws.
			version = Integer.valueOf(android.os.Build.VERSION.SDK_INT);
		} catch (Exception e) {
		}
		return version;
	}

	/**
	 * 重新启动应用
	 */
	public static void restartApp() {
		Context context = App.getAppContext();
		// Closes every tracked activity, then starts SplashActivity in a new task before killing
		// this process. The start must come first, because nothing after killProcess runs.
		com.lordenor.wxrd.ActivityManager.getInstance().finishAllActivities();
		Intent intent = new Intent(App.getAppContext(), SplashActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
		Process.killProcess(Process.myPid());
	}

	/**
	 * 根据进程pid获取进程名
	 * 
	 * @param context
	 * @param pid
	 * @return
	 */
	public static String getProcessName(Context context, int pid) {
		// Linear search of running processes by pid; returns null when the list is null or nothing
		// matches.
		ActivityManager am = ((ActivityManager) context
				.getSystemService(Context.ACTIVITY_SERVICE));
		List<ActivityManager.RunningAppProcessInfo> listAppProcesses = am
				.getRunningAppProcesses();
		if (listAppProcesses != null) {
			for (ActivityManager.RunningAppProcessInfo processInfo : listAppProcesses) {
				if (processInfo.pid == pid) {
					return processInfo.processName;
				}
			}
		}
		return null;
	}

	/**
	 * 是否是主进程，通过进程名判断
	 * 
	 * @param context
	 * @return
	 */
	public static boolean isMainProcessByName(Context context) {
		int pid = Process.myPid();
		String processName = getProcessName(context, pid);
		// The main process is named after the package, so a process declared with another
		// android:process name returns false.
		return context.getPackageName().equals(processName);
	}

	public static boolean isProcessRunning(Context context, String processName) {
		// Looks for an exact process-name match; the loop keeps going after a hit, but the result
		// stays true.
		boolean isRunning = false;
		ActivityManager am = (ActivityManager) context
				.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningAppProcessInfo> processInfos = am.getRunningAppProcesses();
		for (ActivityManager.RunningAppProcessInfo info : processInfos) {
			if (info.processName.equals(processName)) {
				isRunning = true;
			}
		}
		return isRunning;
	}

	/**
	 * 判断service是否运行
	 */
	public static boolean isServiceRunning(Context mContext, Class<?> clazz) {
		ActivityManager manager = (ActivityManager) mContext
				.getSystemService(Context.ACTIVITY_SERVICE);
		// Asks for up to Integer.MAX_VALUE entries so that no running service is left out by the
		// limit, then compares fully qualified class names.
		List<ActivityManager.RunningServiceInfo> mServiceList = manager
				.getRunningServices(Integer.MAX_VALUE);
		if (mServiceList == null || mServiceList.size() == 0) {
			return false;
		}
		for (ActivityManager.RunningServiceInfo service : mServiceList) {
			if (service.service.getClassName().equals(clazz.getName())) {
				return true;
			}
		}
		return false;
	}

	public static void openAppSettings(Context context) {
		Intent intent = new Intent();
		intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
		// Opens this app's details page in system settings, addressed by a URI such as
		// package:a.b.
		Uri uri = Uri.fromParts("package", getAppPackageName(), null);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setData(uri);
		context.startActivity(intent);
	}

	/** 判断是否有指定权限 */
	public static boolean hasPermission(Context context, String permission) {
		// checkCallingOrSelfPermission grants when either the calling process or this process
		// holds the permission.
		int result = context.checkCallingOrSelfPermission(permission);
		return (result == PackageManager.PERMISSION_GRANTED);
	}

	/**
	 * 系统 分享
	 * 
	 * @param titile
	 * @param shareText
	 */
	public static void shareText(Context context, String titile, String shareText) {
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("text/plain");
		intent.putExtra(Intent.EXTRA_TEXT, shareText);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		// Wraps the plain-text send intent in a system chooser titled with titile.
		context.startActivity(Intent.createChooser(intent, titile));
	}

	public static List<String> getNonSystemPackages(Context context) {
		List<String> thirdPartyPackages = new ArrayList<String>();
		PackageManager packageManager = context.getPackageManager();
		List<PackageInfo> packageInfos = packageManager.getInstalledPackages(0);
		for (int i = 0; i < packageInfos.size(); i++) {
			PackageInfo packageInfo = packageInfos.get(i);
			// return package of non-system apps
			if ((packageInfo.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) <= 0)
				thirdPartyPackages.add(packageInfo.packageName);
		}
		return thirdPartyPackages;
	}
}
