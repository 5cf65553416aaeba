/*
 * Fetches channel article lists and caches both the lists and their article pages on the device,
 * and also holds helpers for item types, validation, favorites, sharing and dislikes.
 * requestArticles sends the list request; on success cacheArticlesResult stores the list in the
 * hotspot table, notifies the listener and then calls clearExpiredCache. clearExpiredCache deletes
 * old rows and, on Wi-Fi, starts cacheArticleAt, which downloads uncached article pages one after
 * another. cacheTimes is the shared in-memory index of cached pages: loadCacheTimes fills it from
 * the article table, saveCacheEntry adds to it and removeCacheIds trims it. The loader methods
 * return RxJava observables that run their query on an io thread and deliver the result on the
 * main thread.
 */
package com.lordenor.wxrd.util;

import android.content.ContentResolver;
import android.database.Cursor;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Pair;
import android.view.View;

import cn.callerio.news.listener.CallBackParamListener;

import com.quavanor.wxkd.R;
import com.lordenor.wxrd.App;
import com.lordenor.wxrd.bean.Article;
import com.lordenor.wxrd.bean.ArticleCache;
import com.lordenor.wxrd.bean.FaveriteBean;
import com.lordenor.wxrd.bean.LastArticleConfig;
import com.lordenor.wxrd.bean.RefreshChannelTime;
import com.lordenor.wxrd.bean.SearchInfo;
import com.lordenor.wxrd.db.DbData;
import com.lordenor.wxrd.db.DbHelper;
import com.lordenor.wxrd.db.MyTable;
import com.lordenor.wxrd.event.InitUserDataEvent;
import com.lordenor.wxrd.network.HttpManager;
import com.lordenor.wxrd.network.NetWorkConfig;
import com.lordenor.wxrd.provider.BusProvider;
import com.lordenor.wxrd.rxhttp.HttpAction;
import com.lordenor.wxrd.rxhttp.HttpException;
import com.lordenor.wxrd.rxhttp.HttpResponse;
import com.lordenor.wxrd.rxhttp.RxHttp;
import com.lordenor.wxrd.widget.DismissExpandableListView;
import com.lordenor.wxrd.widget.DismissListView;
import com.solvatia.core.control.logcat.Logcat;
import com.solvatia.core.control.preference.preference.PrefernceUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;
import rx.functions.Action1;
import rx.functions.Func0;
import rx.schedulers.Schedulers;

/**
 * 缓存文章的入口
 *
 */
public class ArticleUtils {

	/**
	 * In-memory index of cached article pages, keyed by the hashCode of an article id and holding
	 * the time the page was cached. cacheArticleAt reads it to skip pages that are already cached,
	 * and clearExpiredCache compares its values against the cut-off time.
	 */
	static final ConcurrentHashMap<Integer, Long> cacheTimes = new ConcurrentHashMap<>();

	public static void loadCacheTimesAsync() {
		RunUtils.runAsync(ArticleUtils::loadCacheTimes);
	}

	/** 加载缓存时间 */
	static void loadCacheTimes() {
		// Clearing first makes the map mirror the table exactly, so entries for deleted rows go
		// away. Readers on other threads can see a partly filled map until the loop ends.
		cacheTimes.clear();
		Cursor cursor = App.getAppResolver().query(MyTable.URI_ARTICLE, new String[] { "id", "ct" }, null, null, null);
		if (null != cursor) {
			while (cursor.moveToNext()) {
				// The id column holds the same int hash that saveCacheEntry writes, so keys match
				// those computed from article.id.hashCode().
				cacheTimes.put(cursor.getInt(0), cursor.getLong(1));
			}
			cursor.close();
		}
		Loger.info("缓存个数:" + cacheTimes.size());
	}

	public static void downloadCover(String cover) {
		if (!TextUtils.isEmpty(cover)) {
			File track = NetWorkConfig.getCacheFile(cover);
			// The download only runs when the cache file for this URL does not exist yet, so each
			// cover is fetched at most once while its file stays on disk. Both outcomes are only
			// logged.
			if (null != track && !track.exists()) {
				HttpManager.uploadFile(cover, track, new HttpManager.ResponseParamsListener() {
					@Override
					public void onSuccess(boolean result, int code, Map<String, String> map, String body) {
						Loger.recordVerbose("下载封面完成_result:" + (result ? "成功" : "失败"));
					}

					@Override
					public void onFail(boolean result, Exception e) {
						Loger.recordVerbose("下载封面失败");
					}
				});
			}
		}
	}

	/**
	 * Ten worker threads used by cacheArticleAt to write fetched pages to the database off the
	 * callback thread.
	 */
	static final ExecutorService threadPool = Executors.newFixedThreadPool(10);

	public interface RequestListener<T> {
		public void onResult(boolean result, T article, String result_data, HttpException e);
	}

	/**
	 * 请求新闻的方法
	 * @param tag 请求的 tag
	 * @param Id 频道的ID
	 * @param minTime 下拉刷新的时间
	 * @param maxTime 上啦加载更多的时间
	 * @param req 其他参数
	 * @param pos 其他参数
	 * @param listener 请求完成之后的回调
	 */
	@SuppressWarnings("unchecked")
	public static void requestArticles(Object tag, String Id, long minTime, long maxTime, String req, String pos, 
									   RequestListener<ArrayList<Article>> listener) {
		// Any failure goes straight to the listener with a false result and no data. Success goes
		// through cacheArticlesResult, which stores the list before it notifies the listener.
		HttpAction failed = (result, e) -> notifyArticlesFail(listener, result, e);
		RxHttp.<Article>callItems(tag, "article_list", Article.class,
				(data, result, map) -> cacheArticlesResult(Id, minTime, listener, data, result, map), failed, Id, minTime, maxTime, req, pos);
	}

	/** 文章数据缓存结果回调 */
	static void cacheArticlesResult(String Id, long minTime, RequestListener listener,
									ArrayList<Article> data, Boolean result, Map<String, String> map) {

		// The "banners" entry of the response map reaches the listener unchanged as result_data.
		String result_data = map.get("banners");
		Loger.debug("Id:" + Id + "minTime:" + minTime + " maxTime:" + minTime + "缓存文章:" + data.size() + "条");
		Func0<List<Article>> func = () -> fillArticles(data, Id);

		Action1<List<Article>> finish = (articles) -> notifyArticleResult(listener, data, result_data, Id, articles);

		// DbHelper.saveLazy gets the fill function that produces the rows for the hotspot table
		// and an action to run with them afterwards. notifyArticleResult therefore runs with the
		// same list after the fill step has stamped it.
		DbHelper.saveLazy(MyTable.URI_HOTSPOT, func, finish);
	}

	private static List fillArticles(ArrayList<Article> data, String id) {
		int size = data.size();
		for (int i = 0; i < size; i++) {
			Article article = data.get(i);
			// Tags every row with the channel id. clearExpiredCache and loadLastArticleConfig
			// select rows by this column ("a=?").
			article.a = id;
			// Normalising behot_time here puts stored rows on the same scale that
			// clearExpiredCache uses for its cut-off.
			article.behot_time = DateUtils.normalizeMillis(article.behot_time);
		}
		return data;
	}

	@SuppressWarnings("unchecked")
	static void notifyArticleResult(RequestListener listener, ArrayList<Article> data, String result_data, String Id, List articles) {
		// The result is true only when the server returned at least one article; an empty list
		// still counts as a completed request with a false result.
		if (null != listener)
			listener.onResult(null != data && !data.isEmpty(), data, result_data, null);

		// Cleanup and Wi-Fi preloading run after every successful list load. They are keyed on the
		// newest article of this batch.
		clearExpiredCache(articles, Id);
	}

	private static void notifyArticlesFail(RequestListener listener, boolean result, HttpException e) {
		Loger.debug("initArticles:Fail");
		if (null != listener)
			listener.onResult(false, null, null, e);
	}

	/**
	 * 获取条目的类型
	 * @param article
	 * @return
	 */
	public static int getItemType(Article article) {
		int type;
		// Maps an article to a list view type. For example, article_type 1 with display_type 2 and
		// image_type 3 gives 7. article_type 2 with an empty thumb gives 6, and with a thumb it
		// falls through to the default branch.
		switch (article.article_type) {
		case 1:
			if (2 == article.display_type) {
				type = 3 == article.image_type ? 7 : 8;
			} else {
				type = 3 == article.image_type ? 1 : 0;
			}
			break;
		case 2:
			if (TextUtils.isEmpty(article.thumb)) {
				type = 6;
				break;
			}
			// 有缩略图时按普通文章处理
		default:
			// In the default branch ctype 3 always gives 11. Otherwise image_type 0, 1, 2 and 3
			// give 6, 3, 4 and 5, and any other image_type gives 6.
			type = 3 == article.ctype ? 11 : article.image_type == 0 ? 6 : article.image_type == 1 ? 3 : article.image_type == 2 ? 4 : article.image_type == 3 ? 5 : 6;
			break;
		}

		return type;
	}

	/**
	 * 检查文章是否有效
	 * @param article
	 * @return
	 */
	public static boolean isArticleValid(Article article) {
		// Follows the same branches as getItemType, so each view type is only assigned to articles
		// that carry the fields it needs.
		switch (article.article_type) {
		case 1:
			if (2 == article.display_type) {
				// Articles of type 1 shown with display_type 2 need both a download URL and a
				// package name; other type 1 articles only need a url.
				return !(TextUtils.isEmpty(article.download_url) || TextUtils.isEmpty(article.pkg));
			} else {
				return !TextUtils.isEmpty(article.url);
			}
		case 2:
			if (TextUtils.isEmpty(article.thumb)) {
				return !(TextUtils.isEmpty(article.id) || TextUtils.isEmpty(article.url));
			}
			// 有缩略图时按普通文章检查
		default:
			// In the default branch, image_type 0 to 3 is valid without further checks. Otherwise
			// a non-empty special_id passes, and failing that both id and url must be present.
			if (article.image_type >= 0 && article.image_type <= 3) {
				return true;
			}
			return !TextUtils.isEmpty(article.special_id) ? !TextUtils.isEmpty(article.special_id) : !(TextUtils.isEmpty(article.id) || TextUtils.isEmpty(article.url));
		}
	}

	/** 清理过期的缓存 */
	public static void clearExpiredCache(final List<Article> articles, final String posId) {
		Observable.create(new Observable.OnSubscribe<ArrayList<Integer>>() {

			@Override
			public void call(Subscriber<? super ArrayList<Integer>> s) {
				// The newest-first order of the list is relied on below: its first element sets
				// the cut-off time.
				if (null == articles || articles.isEmpty()) return;
				//WIFI情况下做数据预加载
				if (RxHttp.isWIFI(App.getAppContext())) {
					// Starts the sequential page preload before the deletes. cacheArticleAt only
					// waits while a page request is in flight; for articles it skips, it moves on
					// in this same call.
					cacheArticleAt(articles, 0, posId);
				}
				long min_behot_time = DateUtils.normalizeMillis(articles.get(0).behot_time);
				// The default window is 9,000,000 ms, which is 2.5 hours. A positive stored
				// preference replaces it.
				long time = 9000000L;
				long clear_cache_time = PrefernceUtils.getLong(45);
				if (0L < clear_cache_time) {
					time = clear_cache_time;
				}
				// For example, a first behot_time of 10,000,000,000 with the default window gives
				// a startTime of 9,991,000,000; rows older than that are deleted.
				long startTime = min_behot_time - time;
				Loger.recordVerbose("列表顶部内容时间:" + min_behot_time + " 清理时间戳:" + time + " time:" + clear_cache_time + " currentTime:" + System.currentTimeMillis() + " startTime:" + startTime);
				ContentResolver resolver = App.getAppResolver();
				//清理个频道的缓存
				if (!TextUtils.isEmpty(posId)) {
					// Deletes only this channel's list rows, and only when a channel id is given.
					// Cached pages are deleted for every channel on the next line.
					resolver.delete(MyTable.URI_HOTSPOT, "behot_time<? and a=?", new String[] { String.valueOf(startTime), posId });
				}
				//清理一定时间之前的已经缓存的页面
				resolver.delete(MyTable.URI_ARTICLE, "ct<?", new String[] { String.valueOf(startTime) });

				if (null == cacheTimes || cacheTimes.isEmpty()) {
					return;
				}
				// Ids are collected here and removed on a separate thread, so the map is not
				// changed while this loop iterates over it. Any exception during the scan is
				// ignored, and the ids found so far are still emitted.
				ArrayList<Integer> idsToRemove = new ArrayList<>();
				try {
					Set<Map.Entry<Integer, Long>> set = cacheTimes.entrySet();
					for (Map.Entry<Integer, Long> e : set) {
						if (null != e) {
							final int k = e.getKey();
							final Long v = e.getValue();
							if (null != v && v < startTime) {//缓存已经过期需要清理
								idsToRemove.add(k);
							}
						}
					}
				} catch (Exception e) {
				}
				if (!idsToRemove.isEmpty())
					s.onNext(idsToRemove);

				s.onCompleted();
			}
		}).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
				.subscribe(o -> removeCacheIdsAsync(o), ArticleUtils::printError);
	}

	static void removeCacheIdsAsync(ArrayList<Integer> idsToRemove) {
		// Runs removeCacheIds through RunUtils.runSafely, called from the main-thread subscriber.
		RunUtils.runSafely(() -> removeCacheIds(idsToRemove));
	}

	private static void removeCacheIds(ArrayList<Integer> idsToRemove) {
		int size = idsToRemove.size();
		for (int i = 0; i < size; i++) {
			Integer v = idsToRemove.get(i);
			if (null != v)
				cacheTimes.remove(v);
		}
	}

	private static void printError(Throwable e) {
		e.printStackTrace();
	}

	/** 从 index 开始依次缓存文章页面 */
	private static void cacheArticleAt(final List<Article> articles, final int index, final String posIdForCache) {
		int size = articles.size();
		// Walks the list one index at a time. Each step either sends a single page request and
		// continues from its callback, or moves straight on to the next index.
		if (index < size) {
			final Article article = articles.get(index);
			final String articleUrl;
			boolean requested = false;
			switch (article.item_type) {
			case 3:
			case 4:
			case 5:
			case 6:
				// Only item types 3 to 6 marked with is_cache 1 and having an id are considered.
				// All other articles are skipped.
				if (1 == article.is_cache && !TextUtils.isEmpty(article.id)) {//可以缓存的文章信息
					final int hashCode = article.id.hashCode();
					final Long value = cacheTimes.get(hashCode);
					// A missing or negative timestamp in cacheTimes means the page is not cached.
					// Any non-negative value skips the article.
					if (!TextUtils.isEmpty(article.url) && (null == value || value < 0)) {//未缓存过的需要进行缓存
						articleUrl = NetWorkConfig.appendExtraParams(article.url, false) + "&from=" + posIdForCache;
						// Adds the channel id as "from" and a "notwifi" value equal to a stored
						// int preference plus one.
						String realUrl = articleUrl + "&notwifi=" + (PrefernceUtils.getInt(130) + 1);
						Logcat.log("realUrl-articleUrl--->"+realUrl);
						// Setting this flag hands the next step to the HTTP callbacks. Without it
						// the bottom of the method would also start the next index, running two
						// chains in parallel.
						requested = true;
						HttpManager.get("缓存文章:" + article.id, realUrl, null, new HttpManager.ResponseResultListener() {
							@Override
							public void onResult(String result) {
								// Writing the page is handed to the pool, while the next fetch is
								// scheduled one second later on a Handler. Success and failure
								// both continue the chain after that same delay.
								threadPool.execute(() -> saveCacheEntry(hashCode, article, result));
								//成功后继续缓存
								new Handler().postDelayed(() -> cacheNextAfterSuccess(articles, index, posIdForCache), 1000);
							}

							@Override
							public void onFail(boolean result, Exception e) {
								new Handler().postDelayed(() -> cacheNextAfterFail(articles, index, posIdForCache), 1000);
							}

							void saveCacheEntry(int hashCode, Article article, String data) {
								long ct = System.currentTimeMillis();
								//标识已缓存历史
								cacheTimes.put(hashCode, ct);
								//写入缓存 缓存数据
								DbHelper.insert2(new ArticleCache(hashCode, ct, article.title, article.url, data));
							}

							void cacheNextAfterFail(List<Article> article, int index, String posId) {
								cacheArticleAt(article, index + 1, posId);
							}

							void cacheNextAfterSuccess(List<Article> article, int index, String posId) {
								cacheArticleAt(article, index + 1, posId);
							}
						});
					}
				}
				break;
			default:
				break;
			}
			if (!requested) {
				// Moves on immediately when this article was skipped. For a run of skipped
				// articles this recursion goes one stack frame deeper per article.
				cacheArticleAt(articles, index + 1, posIdForCache);
			}
		} else {
			Loger.info("缓存文章结束" + size + "条");
		}
	}


	/**
	 * 执行减少任务的调用
	 * @param listView 当前的ListView
	 * @param curView 删除的View
	 * @param index 索引
	 * @param posId 频道的ID
	 */
	public static void dislikeItem(DismissListView listView, View curView, int index,String posId) {
		// The row is dismissed before the request is sent and the response is ignored, so the item
		// stays hidden even if the "dislike_item" call fails.
		listView.dismiss(curView, index);
		HttpManager.requestWithListener(null, "dislike_item", new HttpManager.ResponseListener() {

			@Override
			public void onSuccess2(boolean result, int code, String body) {

			}

			@Override
			public void onFail(boolean result, Exception e) {

			}
		}, posId);
	}

	/**
	 * 执行减少任务的调用
	 * @param listView 当前的ListView
	 * @param curView 删除的View
	 * @param groupPosition 组的索引
	 * @param pos 位置的索引
	 * @param posId 频道的ID
	 */
	public static void dislikeExpandableItem(DismissExpandableListView listView, View curView, int groupPosition, int pos,String posId) {
		// Same as dislikeItem, but for a row addressed by group and child position in an
		// expandable list.
		listView.dismiss(curView, groupPosition, pos);
		HttpManager.requestWithListener(null, "dislike_item", new HttpManager.ResponseListener() {

			@Override
			public void onSuccess2(boolean result, int code, String body) {

			}

			@Override
			public void onFail(boolean result, Exception e) {

			}
		}, posId);
	}

	public interface InitArticleListener {
		void onArticles(ArrayList<Article> articles, boolean fromDB);
	}

	/** 去掉已经安装的文章 */
	public static void initArticles(final ArrayList<Article> articles, final InitArticleListener listener) {
		// Type 1 articles whose package is already installed are removed from the caller's list in
		// place on an io thread. The same list is then delivered to the listener on the main
		// thread, with fromDB false.
		Observable.create(new Observable.OnSubscribe<Pair<Boolean, ArrayList<Article>>>() {
			@Override
			public void call(Subscriber<? super Pair<Boolean, ArrayList<Article>>> s) {
				boolean hasWidget = false;
				for (Iterator<Article> it = articles.iterator(); it.hasNext(); ) {
					Article article = it.next();
					if (1 == article.article_type) {
						// PackageUtils.isPackageInstalled is only checked for article_type 1;
						// other articles are always kept.
						if (PackageUtils.isPackageInstalled(article.pkg)) {
							it.remove();
						}
						hasWidget = true;
					}
				}
				s.onNext(new Pair<Boolean, ArrayList<Article>>(hasWidget, articles));
				s.onCompleted();
			}
		}).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(o -> notifyInitArticles(listener, o), ArticleUtils::printInitError);
	}

	/** 回调操作已在主线程 */
	static void notifyInitArticles(InitArticleListener listener, Pair<Boolean, ArrayList<Article>> o) {
		if (null != listener) {
			listener.onArticles(o.second, false);
		}
	}

	private static void printInitError(Throwable e) {
		e.printStackTrace();
	}

	/**
	 * 执行收藏的数据
	 * @param Id 文章的 ID
	 * @param callBack 执行文章收藏后的回调
	 */
	public static void favoriteArticle(final String Id, final CallBackParamListener callBack) {
		RxHttp.call(null, "favorite_article", (params) -> onFavoriteResponse(callBack, params), ArticleUtils::printFavoriteError, Id);
	}

	private static void onFavoriteResponse(CallBackParamListener callBack, HttpResponse params) {
		// An empty response body does nothing: no callback and no toast.
		if (!TextUtils.isEmpty(params.result)) {
			FaveriteBean _Article = JsonUtils.fromJson(params.result, FaveriteBean.class);
			if (null != _Article && _Article.success) {
				if (null != callBack)
					callBack.onCallback(1 == _Article.flag);
			} else {
				// When parsing fails or success is false, the server's message is shown, or a
				// fixed fallback text when that message is empty.
				ToastUtils.showToast(null != _Article && !TextUtils.isEmpty(_Article.message) ? _Article.message : "收藏失败，请重试");
			}
		}
	}

	private static void printFavoriteError(boolean b, HttpException e) {
		e.printStackTrace();
	}

	/**
	 * 执行分享
	 * @param Id 文章的 ID
	 * @param platform 发布的平台
	 * @param type 分享的类型
	 * @param onClickListener 分享成功后执行
	 */
	public static void shareArticle(final String Id, final String platform, final int type, final Runnable onClickListener) {
		HttpManager.requestWithParams(null, "share_article", new HttpManager.ResponseParamsListener() {

			@Override
			public void onFail(boolean result, Exception e) {

			}

			@Override
			public void onSuccess(boolean result, int code, Map<String, String> key_value, String body) {
				// Only a successful response runs onClickListener. A failed response shows the
				// server message or the share_error string instead.
				if (result) {
					int score = JsonUtils.parseInt(key_value.get("score"));
					if (score > 0) {
						// A positive score also posts InitUserDataEvent, and the score is shown
						// after the success text. A score of zero or less only shows the plain
						// success prompt.
						BusProvider.post(new InitUserDataEvent());
						ToastUtils.showInfoPrompt(App.getStr(R.string.wx_shareacitivy_share_suc) + score);
					} else {
						ToastUtils.showSuccessPrompt(App.getStr(R.string.wx_shareacitivy_share_suc2));
					}
					if (null != onClickListener)
						onClickListener.run();
				} else {
					String message = null != key_value ? key_value.get("message") : null;
					ToastUtils.showToast(TextUtils.isEmpty(message) ? App.getStr(R.string.share_error) : message);
				}

			}

		}, Id, platform, type);
	}

	/**
	 * 分享到第三方平台
	 * @param Id
	 * @param platform
	 * @param type
	 */
	public static void shareArticleToPlatform(final String Id, final String platform, final int type) {
		// The four recognised platform labels map to 1, 2, 5 and 4, in the order they are checked.
		// Any other label, including null, sends 0.
		int share_platform = 0;
		if ("朋友圈".equals(platform)) {
			share_platform = 1;
		} else if ("微信".equals(platform)) {
			share_platform = 2;
		} else if ("手机QQ".equals(platform)) {
			share_platform = 5;
		} else if ("QQ空间".equals(platform)) {
			share_platform = 4;
		}
		HttpManager.requestWithParams(null, "share_article_v4", new HttpManager.ResponseParamsListener() {

			@Override
			public void onFail(boolean result, Exception e) {
			}

			@Override
			public void onSuccess(boolean result, int code, Map<String, String> key_value, String body) {
			}

		}, Id, share_platform, type);
	}
	
	/**
	 * 执行签到分享的任务
	 * @param onClickListener
	 */
	public static void signShare(final Runnable onClickListener) {
		HttpManager.requestWithParams(null, "sign_share", new HttpManager.ResponseParamsListener() {

			@Override
			public void onFail(boolean result, Exception e) {
				
			}

			@Override
			public void onSuccess(boolean result, int code, Map<String, String> key_value, String body) {
				if (result) {
					// Same handling as shareArticle, except that no InitUserDataEvent is posted
					// when the score is positive.
					int score = JsonUtils.parseInt(key_value.get("score"));
					if (score > 0) {
						ToastUtils.showInfoPrompt(App.getStr(R.string.wx_shareacitivy_share_suc) + score);
					} else {
						ToastUtils.showSuccessPrompt(App.getStr(R.string.wx_shareacitivy_share_suc2));
					}
					if (null != onClickListener)
						onClickListener.run();
				} else {
					String message = null != key_value ? key_value.get("message") : null;
					ToastUtils.showToast(TextUtils.isEmpty(message) ? App.getStr(R.string.share_error) : message);
				}
			}
			
		});
	}


	/** 在这里注入了 itemType */
	public static ArrayList<Article> filterValidArticles(ArrayList<Article> articles) {
		// The caller's list is filtered in place and the same object is returned. A null or empty
		// list is returned unchanged.
		if (null != articles && !articles.isEmpty()) {
			Article article;
			for (Iterator<Article> iterator = articles.iterator(); iterator.hasNext(); ) {
				article = iterator.next();
				if (isArticleValid(article)) {
					// Sets both change_type and item_type to the computed view type.
					article.change_type = article.item_type = getItemType(article);
				} else {
					iterator.remove();
					Loger.debug("文章不合法,被移除");
					// Each removed article is reported through ExceptionUtils.fatal with its
					// toString().
					ExceptionUtils.fatal("文章不合法被移除", article.toString());
				}
			}
		}
		return articles;
	}

	/**
	 * 设置搜索条目的类型
	 * @param articles
	 * @return
	 */
	public static ArrayList<SearchInfo> setSearchItemTypes(ArrayList<SearchInfo> articles) {
		if (null != articles && !articles.isEmpty()) {
			SearchInfo article;
			int size = articles.size();
			for (int i = 0; i < size; i++) {
				article = articles.get(i);
				// SearchInfo is passed to getItemType(Article), so the same mapping applies.
				// Unlike filterValidArticles, there is no validity check and change_type is left
				// unchanged.
				article.item_type = getItemType(article);
			}
		}
		return articles;
	}

	public static void removeChannelTimeAsync(String Id) {
		RunUtils.runAsync(() -> removeChannelTime(Id));
	}

	private static void removeChannelTime(final String Id) {
		// Upserts a RefreshChannelTime built from only the id into the row whose id matches, with
		// no completion action.
		DbHelper.upsert((DbData) new RefreshChannelTime(Id), "id=?", new String[] { Id }, (Action0) null);
	}

	/** 读取频道最新一条文章的时间戳和ID */
	public static Observable<LastArticleConfig> loadLastArticleConfig(String Id) {
		return Observable.create(new Observable.OnSubscribe<LastArticleConfig>() {
			@Override
			public void call(Subscriber<? super LastArticleConfig> s) {
				// Sorting by behot_time descending with limit 1 returns the channel's newest row.
				// Columns are then read by position from HOTSPOT_ORDER_COLUMNS.
				Cursor cursor = App.getAppResolver().query(MyTable.URI_HOTSPOT, MyTable.HOTSPOT_ORDER_COLUMNS, "a=?", new String[] { Id }, "behot_time DESC limit 1 offset 0");
				if (null != cursor && cursor.moveToFirst()) {
					long behot_time = cursor.getLong(0);
					long article_id = cursor.getLong(1);
					int article_pos = cursor.getInt(2);
					// A stored article id of 0 becomes a null id.
					LastArticleConfig config = new LastArticleConfig(behot_time, article_id == 0 ? null : String.valueOf(article_id), article_pos);
					s.onNext(config);
					cursor.close();
				} else {
					if (null != cursor) {
						cursor.close();
					}
					// A channel with no stored rows gives the marker config (-1, null, -1) instead
					// of an empty stream, so subscribers always get exactly one value.
					LastArticleConfig config = new LastArticleConfig(-1, null, -1);
					s.onNext(config);
				}
				s.onCompleted();
			}
		}).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
	}

	/** 读取当前频道最后一次更新的时间 */
	public static Observable<Long> loadChannelTime(String Id) {
		return Observable.create(new Observable.OnSubscribe<Long>() {
			@Override
			public void call(Subscriber<? super Long> s) {
				Loger.debug("call_thread:" + Thread.currentThread().getName());
				// The time comes from column index 1 of REFRESH_CHANNEL_TIME_COLUMNS; a channel
				// with no row emits 0.
				Cursor cursor = App.getAppResolver().query(MyTable.URI_REFRESH_CHANNEL_TIME, MyTable.REFRESH_CHANNEL_TIME_COLUMNS, "id=?", new String[] { Id }, null);
				if (null != cursor && cursor.moveToFirst()) {
					long time = cursor.getLong(1);
					s.onNext(time);
					cursor.close();
				} else {
					if (null != cursor) {
						cursor.close();
					}
					s.onNext(0l);
				}
				s.onCompleted();
			}
		}).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
	}

	public static boolean isCacheExpired(String kind, long time) {
		int timeStrLenght = String.valueOf(time).length();
		// A positive time of up to 10 digits is taken as seconds and scaled to milliseconds. For
		// example, 1,500,000,000 becomes 1,500,000,000,000, while a 13-digit value is used as is.
		long cachedTime = time > 0 && timeStrLenght <= 10 ? time * 1000 : time;
		// The stored limit is in seconds. A missing or non-positive value falls back to 1,800,000
		// ms, which is 30 minutes.
		long expired_time = PrefernceUtils.getLong(34);
		if (expired_time <= 0) {
			expired_time = 1800000L;
		} else {
			expired_time *= 1000L;
		}
		long temp = System.currentTimeMillis() - cachedTime;
		// Expired means strictly more than the limit has passed since the cached time; kind does
		// not affect the result.
		return temp > expired_time;
	}
}
