/*
 * Runs app downloads on the IntentService worker thread, keyed everywhere by app.id, which is also
 * the notification id and the key into the static downInfos. A start intent builds a progress
 * notification and enqueues an OkDownloadRequest that writes to the temporary path. The anonymous
 * adapter updates the notification, mirrors sizes into the DownInfo and forwards each callback to
 * DownInfo.listener when one is bound. The notification's actions are PendingIntents back to this
 * service, so pause/continue and cancel re-enter onHandleIntent; on finish the temporary file is
 * renamed to the apk path and the installer may be launched.
 */
package com.lordenor.wxrd.download;

import android.app.IntentService;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;
import android.util.SparseArray;

import com.quavanor.wxkd.R;
import com.lordenor.wxrd.App;
import com.lordenor.wxrd.bean.SpreadApp;
import com.lordenor.wxrd.db.DbHelper;
import com.lordenor.wxrd.event.DownloadCallbackEnqueueEvent;
import com.lordenor.wxrd.event.StartDownEvent;
import com.lordenor.wxrd.network.NetWorkConfig;
import com.lordenor.wxrd.network.download.OkDownloadEnqueueListener;
import com.lordenor.wxrd.network.download.OkDownloadEnqueueListenerAdapter;
import com.lordenor.wxrd.network.download.OkDownloadError;
import com.lordenor.wxrd.network.download.OkDownloadManager;
import com.lordenor.wxrd.network.download.OkDownloadRequest;
import com.lordenor.wxrd.provider.BusProvider;
import com.lordenor.wxrd.util.PackageUtils;
import com.lordenor.wxrd.util.RunUtils;
import com.lordenor.wxrd.util.RxStickyBus;
import com.solvatia.core.control.preference.preference.PrefernceUtils;

import java.io.File;
import java.text.NumberFormat;

public class DownSerivce extends IntentService {
	/**
	 * Shared by every service instance and outside caller; an entry lives from enqueue until
	 * finish, cancel or a pause removes it.
	 */
	public static SparseArray<DownInfo> downInfos = new SparseArray<DownInfo>();
	public static SparseArray<DownTaskHolder> taskHolders = new SparseArray<DownTaskHolder>();
	public static SparseArray<OkDownloadEnqueueListener> listeners = new SparseArray<OkDownloadEnqueueListener>();
	NotificationManager notificationManager;
	/**
	 * Static so request codes keep rising across service instances; see buildPendingIntent.
	 */
	private static int requestCounter = 0;
	private OkDownloadManager downloadManager;
	private Intent serviceIntent;
	private static final String CHANNEL_ID = "download";

	public DownSerivce() {
		super("DownService");
	}

	@Override
	public void onCreate() {
		super.onCreate();
		// 获取下载管理类的实例
		downloadManager = OkDownloadManager.getInstance(getApplicationContext());
		notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		// Android 8起通知须属于某个渠道，否则下载进度不显示
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			notificationManager.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
					getString(R.string.now_downloading), NotificationManager.IMPORTANCE_LOW));
		}
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		SpreadApp app = intent.getParcelableExtra("app");
		// Missing flags default to true, so cancel and notification intents, which carry neither,
		// act as autoInstall and canInterrupt.
		boolean autoInstall = intent.getBooleanExtra("autoInstall", true);
		boolean canInterrupt = intent.getBooleanExtra("canInterrupt", true);
		if (null == app) {
			return;
		}
		Context application = getApplication();
		String path = DownManager.getApkPath(app.url);
		// Checked before the cancel flag, so once the apk exists any intent for this app, a cancel
		// included, only offers installation (autoInstall defaults to true) and stops.
		if (new File(path).exists()) {
			if (autoInstall) {
				application.startActivity(PackageUtils.buildInstallIntent(app,
						path));
			}
			this.stopSelf();
			return;
		}
		final String tempPath = DownManager.getTempPath(app.url);
		boolean cancel = intent.getBooleanExtra("cancel", false);
		if (cancel) {
			// The notification goes first so it disappears even when no DownInfo is stored for
			// this id.
			notificationManager.cancel(app.id);
			DownInfo info = downInfos.get(app.id);
			if (null != info) {
				if (null != info.listener) {
					info.listener.onCancel();
				}
				// Removed before cancelling, so any adapter callbacks the cancel triggers no
				// longer find the entry and do not notify the listener a second time.
				downInfos.remove(app.id);
				downloadManager.cancel(info.request, info.listenerAdapter);
			}
		} else {
			NotificationCompat.Builder builder = new NotificationCompat.Builder(
					application, CHANNEL_ID);
			File cacheFile = null;
			if (!TextUtils.isEmpty(app.title))
				builder.setContentTitle(app.title);
			if (!TextUtils.isEmpty(app.image))
				cacheFile = NetWorkConfig.getCacheFile(app.image);
			if (null != cacheFile && cacheFile.exists()) {
				builder.setSmallIcon(android.R.drawable.stat_sys_download);
				builder.setLargeIcon(BitmapFactory
						.decodeFile(cacheFile.getAbsolutePath()));
			} else {
				builder.setSmallIcon(android.R.drawable.stat_sys_download);
				builder.setLargeIcon(BitmapFactory.decodeResource(
						App.getAppResource(), R.drawable.ic_launcher));
			}
			builder.setContentIntent(buildPendingIntent(application, app, false));

			DownInfo info = downInfos.get(app.id);
			boolean hasInfo = null != info;
			// Only an existing task with canInterrupt set is toggled; otherwise a fresh request is
			// enqueued and its DownInfo replaces any stored one.
			if (hasInfo && canInterrupt) {
				switch (info.request.getStatus()) {
				// Status 0 cancels the request, drops its entry and reposts the notification with
				// the continue icon and the last saved percent; tapping it sends a plain intent
				// that finds no entry and enqueues again.
				case 0:
					addActions(application, app, builder, R.drawable.ic_cab_done_cont);
					downInfos.remove(app.id);
					downloadManager.cancel(info.request, info.listenerAdapter);
					if (null != info.listener) {
						info.listener.onCancel();
					}
					// e.g. 2,500,000 of 10,000,000 bytes gives 0.25 * 100 = 25, shown as "25%".
					final String percent = (int)(info.downloadedSize * 1F / info.totalSize * 100F) + "%";
					final String desc = getString(R.string.down_parse_info, percent);
					builder.setContentText(desc);
					builder.setProgress((int) info.totalSize, (int) info.downloadedSize, false);
					notificationManager.notify(app.id, builder.build());
					break;
				// Statuses 1 and 2 enqueue a new request for the same temporary path, which
				// replaces the stored DownInfo.
				case 1:
				case 2:
					addActions(application, app, builder, R.drawable.ic_cab_done_pause);
					enqueueDownload(app, tempPath, builder, autoInstall,canInterrupt);
					break;
				default:
					break;
				}
			} else {
				addActions(application, app, builder, R.drawable.ic_cab_done_pause);
				enqueueDownload(app, tempPath, builder, autoInstall,canInterrupt);
			}
		}
	}

	/**
	 *
	 * @param context
	 *            应用程序全局可访问的Context
	 * @param app
	 *            下载的app的网络实体
	 * @param builder
	 *            通知的Builder
	 * @param resId
	 *            暂停或继续下载对应的图标id
	 */
	private void addActions(Context context, SpreadApp app,
			NotificationCompat.Builder builder, int resId) {
		// Both actions target this service: the first sends a plain intent that goes through the
		// status switch, the second sends cancel set to true.
		builder.addAction(resId, getString(R.string.down_parse),
				buildPendingIntent(context, app, false));
		builder.addAction(R.drawable.ic_cab_done_cancel,
				getString(R.string.cancel),
				buildPendingIntent(context, app, true));
	}

	private void enqueueDownload(final SpreadApp app, final String tempPath,
			final NotificationCompat.Builder builder,
			final boolean autoInstall, final boolean canInterrupt) {
		final File tempFile = new File(tempPath);
		OkDownloadRequest request = new OkDownloadRequest.Builder().url(app.url)
				.filePath(tempPath).build();
		OkDownloadEnqueueListenerAdapter listener = new OkDownloadEnqueueListenerAdapter() {
			@Override
			public void onFinish() {
				super.onFinish();
				if (null != notificationManager) {
					notificationManager.cancel(app.id);
				}
				// Renaming to the apk path makes later start intents take the early install branch
				// instead of downloading again.
				File apkFile = new File(DownManager.getApkPath(app.url));
				if (apkFile != null && tempFile != null) {
					tempFile.renameTo(apkFile);
					Intent intent = PackageUtils.buildInstallIntent(app,
							apkFile.getAbsolutePath());
					// The install intent may be null, in which case nothing is launched.
					if (autoInstall && intent != null) {
						builder.setContentIntent(PendingIntent.getActivity(
								DownSerivce.this.getApplicationContext(), 0,
								intent, 0));
						DownSerivce.this.startActivity(intent);
					}
					DownInfo info = downInfos.get(app.id);
					if (null != info && null != info.listener) {
						info.listener.onFinish();
					}
					// Recorded only when the app has a package name; the config key is the package
					// name's hash and the value joins "true_" with the id, e.g. "true_7" for id 7.
					if (!TextUtils.isEmpty(app.pkg)) {
						RunUtils.runSafely(()->{
							PrefernceUtils.putString2(53, app.pkg);
							DbHelper.saveConfig(String.valueOf(app.pkg.hashCode()),"true_" + app.id);
						});
					}
					// Removed only after the listener lookup above, which still needs the entry.
					downInfos.remove(app.id);
					DownSerivce.this.stopSelf();
				}
			}

			@Override
			public void onError(OkDownloadError error) {
				super.onError(error);
				DownInfo info = downInfos.get(app.id);
				if (null != info && null != info.listener) {
					info.listener.onError(error);
				}
			}

			@Override
			public void onProgress(int progressCount, long downloadedSize, long count) {
				super.onProgress(progressCount, downloadedSize, count);
				// The percent formatter scales the fraction by 100 for the current locale, e.g.
				// 512 of 2048 bytes gives "25%".
				String progress = NumberFormat.getPercentInstance().format(
						downloadedSize * 1F / count);
				String desc = getString(R.string.down_info, progress);
				builder.setContentText(desc);
				builder.setProgress((int) count, (int) downloadedSize, false);
				// Keeps the latest sizes so a later pause can show the same percent.
				DownInfo info = downInfos.get(app.id);
				if (null != info) {
					info.totalSize = count;
					info.downloadedSize = downloadedSize;
					if (null != info.listener) {
						info.listener.onProgress(progressCount, downloadedSize, count);
					}
				}
				if (null != notificationManager) {
					notificationManager.notify(app.id, builder.build());
				}
			}

			@Override
			public void onStart(int settingCode) {
				super.onStart(settingCode);
				// StartDownEvent is posted on both start and restart.
				BusProvider.post(new StartDownEvent());
				DownInfo info = downInfos.get(app.id);
				if (null != info && null != info.listener) {
					info.listener.onStart(settingCode);
				}
				if (null != notificationManager) {
					notificationManager.notify(app.id, builder.build());
				}
			}

			@Override
			public void onRestart() {
				super.onRestart();
				BusProvider.post(new StartDownEvent());
				DownInfo info = downInfos.get(app.id);
				if (null != info && null != info.listener) {
					info.listener.onRestart();
				}
				if (null != notificationManager) {
					notificationManager.notify(app.id, builder.build());
				}
			}

			@Override
			public void onCancel() {
				super.onCancel();
				DownInfo info = downInfos.get(app.id);
				if (null != info && null != info.listener) {
					info.listener.onCancel();
				}
			}

			@Override
			public void onPause() {
				super.onPause();
				DownInfo info = downInfos.get(app.id);
				if (null != info && null != info.listener) {
					info.listener.onPause();
				}
			}
		};
		// Enqueued before the DownInfo is stored, so a callback delivered during enqueue finds no
		// entry and is not forwarded.
		downloadManager.enqueue(canInterrupt, request, listener);
		final DownInfo info = new DownInfo(app.url, request, listener);
		downInfos.append(app.id, info);
		// One sticky-bus subscription per enqueue lets a caller attach its listener after the
		// download began; bindEnqueueListener takes an event only for this URL and only while no
		// listener is bound.
		RxStickyBus.getInstance().observeEvent(
				DownloadCallbackEnqueueEvent.class)
				.subscribe(o->{postEnqueueCallback(info, app, o);});
	}
	static void postEnqueueCallback(final DownInfo info,final SpreadApp app,final DownloadCallbackEnqueueEvent event) {
		RunUtils.runSafely(()->{bindEnqueueListener(info, app, event);});
	}
	static void bindEnqueueListener(DownInfo info, SpreadApp app, DownloadCallbackEnqueueEvent event){
		// The first matching event wins; later events for the same download are ignored.
		if (null == info.listener) {
			if (app.url.equals(event.url)) {
				info.listener = event.listener;
				downInfos.append(app.id, info);
			}
		}
	}

	/**
	 * PendingIntents are matched on component and request code, not extras, so each gets a fresh
	 * code from requestCounter; a repeated code could hand the cancel action the pause intent's
	 * extras.
	 */
	private PendingIntent buildPendingIntent(Context context, SpreadApp app,
			boolean cancel) {
		serviceIntent = new Intent(context, DownSerivce.class);
		serviceIntent.putExtra("app", app);
		serviceIntent.putExtra("cancel", cancel);
		// 不能相同
		PendingIntent fullScreenPendingIntent = PendingIntent.getService(
				context, requestCounter++, serviceIntent,
				Intent.FLAG_ACTIVITY_NEW_TASK);
		return fullScreenPendingIntent;
	}

	/**
	 * Reads taskHolders, not downInfos, and returns null when no holder is stored for the id.
	 */
	public static DownInfo getTaskInfo(int id) {
		DownTaskHolder taskHolder = taskHolders.get(id);
		return null == taskHolder ? null : taskHolder.getDownInfo();
	}

	public static void registerListener(int id,
			OkDownloadEnqueueListener listener) {
		// append replaces any listener already stored under this id.
		listeners.append(id, listener);
	}

	public static OkDownloadEnqueueListener getListener(int id) {
		return listeners.get(id);
	}
}
