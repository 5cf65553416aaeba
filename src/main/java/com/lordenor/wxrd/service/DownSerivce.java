/*
 * Runs downloads one at a time in a background IntentService and shows each as a notification
 * whose actions send intents back to this same service. Each request carries title, url and a
 * cancel flag, and the URL's hashCode keys both the notification id and the shared httpHandlers
 * entry. A request without the cancel flag toggles: it starts a download when none is tracked,
 * pauses a running one by cancelling its handler while keeping the entry, and restarts a cancelled
 * or failed one. A cancel request drops the entry and the notification. On success the partial
 * file is moved to the final path, an install intent is launched and a completion broadcast is
 * sent.
 */
package com.lordenor.wxrd.service;

import android.app.IntentService;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;
import android.util.SparseArray;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lordenor.wxrd.R;
import com.lordenor.wxrd.bean.SpreadApp;
import com.lordenor.wxrd.model.DownInfo;
import com.lordenor.wxrd.util.PackageUtils;

import java.io.File;
import java.text.NumberFormat;

/**
 * 下载服务
 */
public class DownSerivce extends IntentService {

	/** 全部下载文件 */
	public static SparseArray<DownInfo> httpHandlers = new SparseArray<DownInfo>();
	/**
	 * Incremented for every PendingIntent so each gets its own request code; intents differing
	 * only in extras would otherwise match, and FLAG_CANCEL_CURRENT would replace earlier ones,
	 * leaving the pause and cancel actions with the same extras.
	 */
	private static int REQUEST_CODE;
	NotificationManager manager;
	private Intent downIntent;

	public DownSerivce() {
		super("DownService");
	}

	@Override
	public void onCreate() {
		super.onCreate();
		manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		final String title = intent.getStringExtra("title");
		final String url = intent.getStringExtra("url");
		Context context = getApplication();
		final String targetPath = DownManager.getTargetPath(url);
		// A file already at the final path means nothing needs downloading, so the install screen
		// opens instead.
		if (new File(targetPath).exists()) {
			context.startActivity(PackageUtils.buildInstallIntent(new SpreadApp(title, url), targetPath));
			stopSelf();
		} else {
			if (!TextUtils.isEmpty(url)) {
				// One key for notification id and map entry, so every request for the same URL
				// acts on one download.
				final int hashCode = url.hashCode();
				final String unTargetPath = DownManager.getUnTargetPath(url);
				boolean cancel = intent.getBooleanExtra("cancel", false);
				if (cancel) {
					manager.cancel(hashCode);
					DownInfo downInfo = httpHandlers.get(hashCode);
					// The entry is removed before the handler is cancelled, so if the handler's
					// own onCancelled runs afterwards it finds no entry and the listener is not
					// told twice.
					if (downInfo != null) {
						if (downInfo.callBack != null) {
							downInfo.callBack.onCancelled();
						}
						httpHandlers.remove(hashCode);
						downInfo.httpHandler.cancel();
					}
				} else {
					NotificationCompat.Builder builder = new NotificationCompat.Builder(context);
					builder.setContentTitle(title);
					builder.setSmallIcon(R.drawable.down_notify_icon);
					builder.setContentIntent(getParseIntent(context, title, url, false));
					DownInfo downInfo = httpHandlers.get(hashCode);
					if (downInfo != null) {
						HttpHandler.State state = downInfo.httpHandler.getState();
						// States not listed here fall through without posting a notification.
						switch (state) {
							case WAITING:
							case STARTED:
							case LOADING:
								// Pausing cancels the handler but keeps the entry with its last
								// total and current, so the next tap finds it CANCELLED and
								// resumes. With current 250 of total 1000 the text shows 25%.
								addActoin(context, title, url, builder, R.drawable.state_pause);
								downInfo.httpHandler.cancel();
								builder.setContentText(getString(R.string.down_parse_info, (int) (downInfo.current * 1.0f / downInfo.total * 100) + "%"));
								builder.setProgress((int) downInfo.total, (int) downInfo.current, false);
								manager.notify(hashCode, builder.build());
								break;
							case CANCELLED:
							case FAILURE:
								addActoin(context, title, url, builder, R.drawable.state_load);
								startDown(url, unTargetPath, builder);
								break;
						}
					} else {
						addActoin(context, title, url, builder, R.drawable.state_load);
						startDown(url, unTargetPath, builder);
					}
				}
			}
		}
	}

	/**
	 * The first action, with the given icon, sends a non-cancel request and so toggles pause and
	 * resume; the second sends a cancel request.
	 */
	private void addActoin(Context context, String title, String url, NotificationCompat.Builder builder, int src) {
		builder.addAction(src, getString(R.string.state_cancel), getParseIntent(context, title, url, false));
		builder.addAction(R.drawable.abc_ic_clear_holo_light, getString(R.string.cancel), getParseIntent(context, title, url, true));
	}

	private PendingIntent getParseIntent(Context context, String title, String url, boolean cancel) {
		downIntent = new Intent(context, DownSerivce.class);
		downIntent.putExtra("title", title);
		downIntent.putExtra("url", url);
		downIntent.putExtra("cancel", cancel);
		PendingIntent pendingIntent = PendingIntent.getService(context, REQUEST_CODE++, downIntent, PendingIntent.FLAG_CANCEL_CURRENT);
		return pendingIntent;
	}

	/**
	 * Downloads into the unfinished path, records the new handler under the URL's hash and posts
	 * the first notification; the callbacks keep updating this same builder.
	 */
	private void startDown(final String url, final String unTargetPath, final NotificationCompat.Builder builder) {
		final int hashCode = url.hashCode();
		HttpHandler<File> httpHandler = new HttpUtils().download(url, unTargetPath, true, false, new RequestCallBack<File>() {

			@Override
			public void onSuccess(ResponseInfo<File> responseInfo) {
				manager.cancel(hashCode);
				File targetFile = new File(DownManager.getTargetPath(url));
				// Only here does the file reach the final path that onHandleIntent checks for.
				responseInfo.result.renameTo(targetFile);
				Intent intent = PackageUtils.buildInstallIntent(new SpreadApp(), targetFile.getAbsolutePath());
				if (null != intent) {
					builder.setContentIntent(PendingIntent.getActivity(getApplicationContext(), 0, intent, 0));
					startActivity(intent);
				}
				DownInfo downInfo = httpHandlers.get(hashCode);
				if (downInfo != null && downInfo.callBack != null) {
					downInfo.callBack.onSuccess(responseInfo);
				}
				httpHandlers.remove(hashCode);
				// Lets listeners elsewhere in the app learn that a download finished.
				getApplicationContext().sendBroadcast(new Intent(DownManager.ACTION_DOWNLOAD_COMPLETE));
				stopSelf();
			}

			@Override
			public void onStart() {
				super.onStart();
				DownInfo downInfo = httpHandlers.get(hashCode);
				if (downInfo != null && downInfo.callBack != null) {
					downInfo.callBack.onStart();
				}
			}

			@Override
			public void onLoading(long total, long current, boolean isUploading) {
				super.onLoading(total, current, isUploading);
				// 250 of 1000 formats as 25%; total and current are saved in the entry so a pause
				// can redraw the same bar.
				builder.setContentText(getString(R.string.down_info, NumberFormat.getPercentInstance().format(current * 1.0f / total)));
				builder.setProgress((int) total, (int) current, false);
				DownInfo downInfo = httpHandlers.get(hashCode);
				if (downInfo != null) {
					downInfo.total = total;
					downInfo.current = current;
					if (downInfo.callBack != null) {
						downInfo.callBack.onLoading(total, current, isUploading);
					}
				}
				manager.notify(hashCode, builder.build());

			}

			@Override
			public void onFailure(HttpException error, String msg) {
				DownInfo downInfo = httpHandlers.get(hashCode);
				if (downInfo != null && downInfo.callBack != null) {
					downInfo.callBack.onFailure(error, msg);
				}
			}

			@Override
			public void onCancelled() {
				super.onCancelled();
				DownInfo downInfo = httpHandlers.get(hashCode);
				if (downInfo != null && downInfo.callBack != null) {
					downInfo.callBack.onCancelled();
				}
			}
		});
		// The notification id equals this key, so later notify calls replace this notification
		// rather than adding another.
		httpHandlers.append(hashCode, new DownInfo(httpHandler));
		manager.notify(hashCode, builder.build());
	}
}
