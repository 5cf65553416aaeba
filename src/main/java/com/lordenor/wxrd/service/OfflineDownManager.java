package com.lordenor.wxrd.service;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;

import com.lordenor.wxrd.bean.Article;
import com.lordenor.wxrd.bean.HomeRecommendList;
import com.lordenor.wxrd.bean.OfflineDownloadListBean;
import com.lordenor.wxrd.db.HotSpotTable;
import com.lordenor.wxrd.network.b_2;
import com.lordenor.wxrd.network.g;
import com.lordenor.wxrd.util.bc;
import com.lordenor.wxrd.util.cf;
import com.lordenor.wxrd.util.t;

import java.io.File;
import java.util.ArrayList;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Singleton that fetches article lists per category, then caches each stored article and reports
 * progress through OfflineRateManager.
 */
public class OfflineDownManager {

	private ExecutorService singleThreadExecutor;
	private static OfflineDownManager manager;
	private static final int PAGE_SIZE = 30;
	static boolean isStopOffline;
	private ExecutorService startOffLineExecutor;
	boolean isPause;
	/**
	 * Milliseconds each caching task sleeps after one article, so 30 articles add 30 × 200 = 6000
	 * ms of pauses.
	 */
	long sleepTime = 200l;

	public OfflineDownManager() {
		singleThreadExecutor = Executors.newSingleThreadExecutor();
		startOffLineExecutor = Executors.newSingleThreadExecutor();
	}

	final void cacheData(final Context context) {
		final ContentResolver contentResolver = context.getContentResolver();
		if (contentResolver != null) {
			final ArrayList<Article> list = t.a(HotSpotTable.HOTSPOT_URI, new Article(),
					HotSpotTable.HOTSPOT_SELECTION, null);
			cf.a(this).a("开始缓存数据__________________" + (list != null ? list.size() : "无缓存数据"));
			if (list != null && !list.isEmpty()) {
				final int size = list.size();
				cf.a(this).a("开启服务:检测线程池是否运行" + (singleThreadExecutor != null));
				// Shutting down the old executor does not cancel tasks already queued on it; new
				// work goes only to the fresh executor.
				if (singleThreadExecutor != null) {
					singleThreadExecutor.shutdown();
					singleThreadExecutor = null;
				}
				singleThreadExecutor = Executors.newSingleThreadExecutor();
				// isStopOffline is checked here and again inside each task, so a stop request
				// halts queuing and turns already-queued tasks into no-ops.
				for (int i = 0; !isStopOffline && i < size; i++) {

					final int index = i;
					singleThreadExecutor.execute(new Runnable() {
						@Override
						public void run() {
							// When the network check fails the article is skipped and isPause is
							// set; nothing retries it.
							if (!isStopOffline && b_2.a(context)) {
								Article article = list.get(index);
								cf.a(this).a("开始缓存第:" + index + "条数据");
								OfflineRateManager.getInstance().onRate(article.position, article.catName);
								File tempFile = t.a(article.title, article.content);
								t.a(article.thumb);
								ContentValues values = new ContentValues();
								// Only rows whose content was written to a file are marked
								// isoffline; the thumbnail call runs either way.
								if (tempFile != null) {
									values.put("content", tempFile.getAbsolutePath());
									values.put("isoffline", true);
									contentResolver.update(HotSpotTable.HOTSPOT_URI, values, "url=?",
											new String[] { article.url });
								}
								// Completion is reported only by the task for the last index, and
								// only if that task passes the stop and network check.
								if (size - 1 == index) {
									OfflineRateManager.getInstance().onComplete();
								}
								SystemClock.sleep(sleepTime);
							} else if (!b_2.a(context)) {
								isPause = true;
							}
						}
					});
				}

			} else {
				// A missing or empty table still reports completion, so the listener is not left
				// waiting.
				OfflineRateManager.getInstance().onComplete();
			}
		}
	}

	public static OfflineDownManager getInstance() {
		if (manager == null) {
			synchronized (OfflineDownManager.class) {
				if (manager == null) {
					manager = new OfflineDownManager();
				}
			}
		}
		return manager;
	}

	/**
	 * Each request callback counts the latch down once, on failure or after insertDatabase,
	 * because startOffline waits for zero before caching.
	 */
	final void initOfflineData(final Context context, final OfflineDownloadListBean bean, final CountDownLatch latch) {
		if (b_2.a(context)) {
			b_2.a("offline_data", new g() {

				@Override
				public void onFail(boolean isDiyTime, Exception error) {
					latch.countDown();
					cf.a(this).b("count_" + latch.getCount());
				}

				@Override
				public void onSuccess(boolean isDiyTime, int statusCode, Map<String, String> headers,
						final String result) {
					// Parsing and inserting run on their own executor rather than on the callback
					// thread.
					Executors.newSingleThreadExecutor().execute(new Runnable() {
						@Override
						public void run() {
							insertDatabase(result, bean, latch);
						}
					});
				}

			}, Integer.valueOf(bean.catId), Integer.valueOf(PAGE_SIZE));
		} else {
			isPause = true;
			for (int i = 0; i < latch.getCount(); i++) {
				latch.countDown();
			}
		}
	}

	final void insertDatabase(final String result, final OfflineDownloadListBean bean, final CountDownLatch latch) {
		HomeRecommendList maps = bc.a(result, HomeRecommendList.class);
		if (maps != null && maps.success) {
			cf.a(this).a("info_success");
			ArrayList items = maps.items;
			if (items != null && !items.isEmpty()) {
				cf.a(this).a("item_size:" + items.size());
				cf.a().a("开始插入数据库");
				t.a(items, bean);
			}
		} else {
			cf.a(this).a("info_fail" + bean.catId);
		}
		// Counted down whether parsing succeeded or not, so a bad response does not hold up the
		// await.
		latch.countDown();
		cf.a(this).b("count_" + latch.getCount());
	}

	public boolean isPause() {
		return isPause;
	}

	public void startOffline(final Context context, final Intent intent) {
		// The same Intent both starts and stops work: a "stop" extra of true sets the static flag
		// that every loop and task checks.
		isStopOffline = intent.getBooleanExtra("stop", false);
		if (!isStopOffline) {
			if (startOffLineExecutor != null) {
				startOffLineExecutor.shutdown();
				startOffLineExecutor = null;
			}
			startOffLineExecutor = Executors.newSingleThreadExecutor();
			startOffLineExecutor.execute(new Runnable() {

				@Override
				public void run() {
					ArrayList<OfflineDownloadListBean> list = intent
							.getParcelableArrayListExtra("OfflineDownloadList");
					if (list != null && !list.isEmpty()) {
						int size = list.size();
						CountDownLatch latch = new CountDownLatch(size);
						for (int i = 0; !isStopOffline && i < size; i++) {
							initOfflineData(context, list.get(i), latch);
						}

						try {
							// An interrupt ends the wait early, and caching then starts anyway.
							latch.await();
						} catch (InterruptedException e) {
						}

						cf.a(this).a("开始缓存数据__________________await");
						cacheData(context);

					} else if (intent.getBooleanExtra("down", true)) {
						cacheData(context);
					}
				}

			});

		} else {
			cf.a(this).a("结束缓存任务__________");
			startOffLineExecutor.shutdown();
		}
	}

}
