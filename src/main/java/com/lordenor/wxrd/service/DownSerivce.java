package com.lordenor.wxrd.service;

import android.app.IntentService;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.bi;
import android.text.TextUtils;
import android.util.SparseArray;

import com.lidroid.xutils.c.a.d;
import com.lidroid.xutils.c.c;
import com.lidroid.xutils.c.e;
import com.lidroid.xutils.c.h;
import com.lordenor.wxrd.R;
import com.lordenor.wxrd.model.DownInfo;
import com.lordenor.wxrd.network.b_2;
import com.lordenor.wxrd.util.cj;

import java.io.File;
import java.text.NumberFormat;

/**
 * 下载服务
 */
public class DownSerivce extends IntentService {

	/** 全部下载文件 */
	public static SparseArray<DownInfo> httpHandlers = new SparseArray<DownInfo>();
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
		if (new File(targetPath).exists()) {
			context.startActivity(cj.c(targetPath));
			stopSelf();
		} else {
			if (!TextUtils.isEmpty(url)) {
				final int hashCode = url.hashCode();
				final String unTargetPath = DownManager.getUnTargetPath(url);
				boolean cancel = intent.getBooleanExtra("cancel", false);
				if (cancel) {
					manager.cancel(hashCode);
					DownInfo downInfo = httpHandlers.get(hashCode);
					if (downInfo != null) {
						if (downInfo.callBack != null) {
							downInfo.callBack.onCancelled();
						}
						httpHandlers.remove(hashCode);
						downInfo.httpHandler.b();
					}
				} else {
					bi builder = new bi(context);
					builder.a(title);
					builder.a(2130837598);
					builder.a(getParseIntent(context, title, url, false));
					DownInfo downInfo = httpHandlers.get(hashCode);
					if (downInfo != null) {
						e state = downInfo.httpHandler.a();
						switch (state) {
							case WAITING:
							case STARTED:
							case LOADING:
								addActoin(context, title, url, builder, R.drawable.state_pause);
								downInfo.httpHandler.b();
								builder.b(getString(2131492972, (int) (downInfo.current * 1.0f / downInfo.total * 100) + "%"));
								builder.a((int) downInfo.total, (int) downInfo.current, false);
								manager.notify(hashCode, builder.a());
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

	private void addActoin(Context context, String title, String url, bi builder, int src) {
		builder.a(src, getString(R.string.state_cancel), getParseIntent(context, title, url, false));
		builder.a(R.drawable.abc_ic_clear_holo_light, getString(R.string.cancel), getParseIntent(context, title, url, true));
	}

	private PendingIntent getParseIntent(Context context, String title, String url, boolean cancel) {
		downIntent = new Intent(context, DownSerivce.class);
		downIntent.putExtra("title", title);
		downIntent.putExtra("url", url);
		downIntent.putExtra("cancel", cancel);
		PendingIntent pendingIntent = PendingIntent.getService(context, REQUEST_CODE++, downIntent, PendingIntent.FLAG_CANCEL_CURRENT);
		return pendingIntent;
	}

	private void startDown(final String url, final String unTargetPath, final bi builder) {
		final int hashCode = url.hashCode();
		c<File> httpHandler = b_2.a(url, unTargetPath, new d<File>() {

			@Override
			public void onSuccess(h<File> responseInfo) {
				manager.cancel(hashCode);
				File targetFile = new File(DownManager.getTargetPath(url));
				responseInfo.a.renameTo(targetFile);
				Intent intent = cj.c(targetFile.getAbsolutePath());
				if (null != intent) {
					builder.a(PendingIntent.getActivity(getApplicationContext(), 0, intent, 0));
					startActivity(intent);
				}
				DownInfo downInfo = httpHandlers.get(hashCode);
				if (downInfo != null && downInfo.callBack != null) {
					downInfo.callBack.onSuccess(responseInfo);
				}
				httpHandlers.remove(hashCode);
				stopSelf();
			}

			@Override
			public void onStart() {
				super.onStart();
				getApplicationContext().sendBroadcast(new Intent(DownManager.ACTION_DOWNLOAD_COMPLETE));
				DownInfo downInfo = httpHandlers.get(hashCode);
				if (downInfo != null && downInfo.callBack != null) {
					downInfo.callBack.onStart();
				}
			}

			@Override
			public void onLoading(long total, long current, boolean isUploading) {
				super.onLoading(total, current, isUploading);
				builder.b(getString(2131492970, NumberFormat.getPercentInstance().format(current * 1.0f / total)));
				builder.a((int) total, (int) current, false);
				DownInfo downInfo = httpHandlers.get(hashCode);
				if (downInfo != null) {
					downInfo.total = total;
					downInfo.current = current;
					if (downInfo.callBack != null) {
						downInfo.callBack.onLoading(total, current, isUploading);
					}
				}
				manager.notify(hashCode, builder.a());

			}

			@Override
			public void onFailure(com.lidroid.xutils.b.b_2 error, String msg) {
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
		httpHandlers.append(hashCode, new DownInfo(httpHandler));
		manager.notify(hashCode, builder.a());
	}
}
