/*
 * Downloads article lists for offline reading, then saves each stored article's body to a local
 * file. startOffline runs on its own single-thread executor and calls initOfflineData once per
 * category bean. Each response is inserted into the hotspot table by insertDatabase, and a shared
 * CountDownLatch sized to the bean count makes startOffline wait for all of them. cacheData then
 * queues one task per stored article. Each task writes the body through writeContent, fetches the
 * cover, marks the row offline and reports progress to OfflineRateManager. The static
 * isStopOffline flag, taken from the intent, is checked by the request loop and by every caching
 * task.
 */
package com.lordenor.wxrd.service;

import com.lordenor.wxrd.network.HttpManager;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;

import com.lordenor.wxrd.bean.Article;
import com.lordenor.wxrd.bean.HomeRecommendList;
import com.lordenor.wxrd.bean.OfflineDownloadListBean;
import com.lordenor.wxrd.db.HotSpotTable;
import com.lordenor.wxrd.db.DbHelper;
import com.lordenor.wxrd.db.MyTable;
import com.lordenor.wxrd.util.ArticleUtils;
import com.lordenor.wxrd.util.JsonUtils;
import com.lordenor.wxrd.util.Loger;
import com.solvatia.core.control.preference.preference.PreferenceManager;

import android.util.Pair;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class OfflineDownManager {

	private ExecutorService singleThreadExecutor;
	private static OfflineDownManager manager;
	private static final int PAGE_SIZE = 30;
	/**
	 * Static and read before each request and each caching task, so a stop intent skips the work
	 * not yet started.
	 */
	static boolean isStopOffline;
	private ExecutorService startOffLineExecutor;
	/**
	 * Set when a Wi-Fi check fails; nothing here clears it, and callers read it through isPause().
	 */
	boolean isPause;
	/**
	 * Pause in milliseconds after each cached article, so 30 articles spend at least 30 x 200 =
	 * 6000 ms sleeping.
	 */
	long sleepTime = 200l;

	public OfflineDownManager() {
		singleThreadExecutor = Executors.newSingleThreadExecutor();
		startOffLineExecutor = Executors.newSingleThreadExecutor();
	}

	final void cacheData(final Context context) {
		final ContentResolver contentResolver = context.getContentResolver();
		if (contentResolver != null) {
			final ArrayList<Article> list = new Article().getLists(null, null, null);
			Loger.d(this, "开始缓存数据__________________" + (list != null ? list.size() : "无缓存数据"));
			if (list != null && !list.isEmpty()) {
				final int size = list.size();
				Loger.d(this, "开启服务:检测线程池是否运行" + (singleThreadExecutor != null));
				// shutdown() lets tasks already queued on the old executor finish, while the new
				// items go to a fresh executor.
				if (singleThreadExecutor != null) {
					singleThreadExecutor.shutdown();
					singleThreadExecutor = null;
				}
				singleThreadExecutor = Executors.newSingleThreadExecutor();
				for (int i = 0; !isStopOffline && i < size; i++) {

					final int index = i;
					singleThreadExecutor.execute(new Runnable() {
						@Override
						public void run() {
							// An article is processed only while no stop is requested and Wi-Fi is
							// up; otherwise it is skipped, not retried.
							if (!isStopOffline && HttpManager.isWifiConnected(context)) {
								Article article = list.get(index);
								Loger.d(this, "开始缓存第:" + index + "条数据");
								OfflineRateManager.getInstance().onRate(article.position, article.catName);
								File tempFile = writeContent(article.title, article.content);
								ArticleUtils.downloadCover(article.thumb);
								ContentValues values = new ContentValues();
								// The row whose url matches the article is marked offline only
								// when the file was written.
								if (tempFile != null) {
									values.put("content", tempFile.getAbsolutePath());
									values.put("isoffline", true);
									contentResolver.update(HotSpotTable.HOTSPOT_URI, values, "url=?",
											new String[] { article.url });
								}
								// Completion fires from the last article's task alone, and only if
								// that task passed the stop and Wi-Fi check.
								if (size - 1 == index) {
									OfflineRateManager.getInstance().onComplete();
								}
								SystemClock.sleep(sleepTime);
							} else if (!HttpManager.isWifiConnected(context)) {
								isPause = true;
							}
						}
					});
				}

			} else {
				OfflineRateManager.getInstance().onComplete();
			}
		}
	}

	/**
	 * 把文章内容写入缓存目录下的文件; 内容为空或写入失败时返回 null
	 */
	static File writeContent(String title, String content) {
		if (content == null) return null;
		// The name comes from the title's hash, so equal titles share a file; title "abc" hashes
		// to 96354 and gives offline_96354.html, and a null title is hashed as the string "null".
		File file = new File(PreferenceManager.cacheDir, "offline_" + String.valueOf(title).hashCode() + ".html");
		try (FileOutputStream out = new FileOutputStream(file)) {
			out.write(content.getBytes("UTF-8"));
			return file;
		} catch (IOException e) {
			Loger.recordInfo(e.toString());
			return null;
		}
	}

	public static OfflineDownManager getInstance() {
		// Lazy singleton: the second null check inside the lock stops two threads that both saw
		// null from each creating an instance.
		if (manager == null) {
			synchronized (OfflineDownManager.class) {
				if (manager == null) {
					manager = new OfflineDownManager();
				}
			}
		}
		return manager;
	}

	final void initOfflineData(final Context context, final OfflineDownloadListBean bean, final CountDownLatch latch) {
		// Requests up to PAGE_SIZE (30) items for this bean's category; a failure counts the
		// shared latch down at once.
		if (HttpManager.isWifiConnected(context)) {
			HttpManager.requestWithParams(null, "offline_data", new HttpManager.ResponseParamsListener() {

				@Override
				public void onFail(boolean isDiyTime, Exception error) {
					latch.countDown();
					Loger.info(this, "count_" + latch.getCount());
				}

				@Override
				public void onSuccess(boolean isDiyTime, int statusCode, Map<String, String> headers,
						final String result) {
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
		HomeRecommendList maps = JsonUtils.parse(result, HomeRecommendList.class);
		if (maps != null && maps.success) {
			Loger.d(this, "info_success");
			ArrayList items = maps.items;
			if (items != null && !items.isEmpty()) {
				Loger.d(this, "item_size:" + items.size());
				Loger.d("开始插入数据库");
				// Inserted before the latch counts down, so cacheData finds these rows.
				DbHelper.bulkInsertWithCount(MyTable.URI_HOTSPOT, () -> items, null, new Pair<>("a", bean.catId)).toBlocking().first();
			}
		} else {
			Loger.d(this, "info_fail" + bean.catId);
		}
		// Reached for success, parse failure and empty results alike, so each bean's response
		// releases one latch count.
		latch.countDown();
		Loger.info(this, "count_" + latch.getCount());
	}

	public boolean isPause() {
		return isPause;
	}

	public void startOffline(final Context context, final Intent intent) {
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
						// One count per category bean; await returns once every request has either
						// been inserted or failed.
						CountDownLatch latch = new CountDownLatch(size);
						for (int i = 0; !isStopOffline && i < size; i++) {
							initOfflineData(context, list.get(i), latch);
						}

						try {
							latch.await();
						} catch (InterruptedException e) {
						}

						Loger.d(this, "开始缓存数据__________________await");
						cacheData(context);

					} else if (intent.getBooleanExtra("down", true)) {
						cacheData(context);
					}
				}

			});

		} else {
			Loger.d(this, "结束缓存任务__________");
			// The running work is not interrupted; it ends because the loops and tasks check
			// isStopOffline.
			startOffLineExecutor.shutdown();
		}
	}

}
