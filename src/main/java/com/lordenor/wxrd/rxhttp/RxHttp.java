/*
 * Wraps RxOKHttp requests in RxJava Observables that do their work on the io scheduler and deliver
 * results on the Android main thread. Before handing results to callbacks, they turn the JSON
 * response into a bean list, a single bean or the server's parameter map. The overloads of
 * callItems, callItem, call and callParams fill in defaults and all lead to one base method per
 * family. That base method builds the observable through the private call, subscribes it, and
 * stores the Subscription. A non-null tag keys two static maps by its toString(), so removeTags
 * and removeObserverables can later cancel everything started under that tag. Connectivity helpers
 * report whether Wi-Fi or mobile data is up.
 */
package com.lordenor.wxrd.rxhttp;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.util.Pair;

import com.lordenor.wxrd.App;
import com.lordenor.wxrd.bean.error.NetMethod;
import com.lordenor.wxrd.network.download.OkDownloadEnqueueListener;
import com.lordenor.wxrd.rxhttp.impl.RxOKHttp;
import com.lordenor.wxrd.util.JsonUtils;
import com.lordenor.wxrd.util.RunUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Action2;
import rx.functions.Action3;
import rx.schedulers.Schedulers;

public class RxHttp {
	/**
	 * Maps tag.toString() to every URL requested under that tag, in request order and with repeats
	 * kept. Only cacheTag writes to it, and removeTags reads it without removing the entry.
	 */
	private final static HashMap<String, ArrayList<String>> mRequestTags = new HashMap<>();
	/**
	 * Maps tag.toString() to the subscriptions started under that tag. Tags whose toString()
	 * values are equal share one bucket, so they are cancelled together.
	 */
	private final static HashMap<String, ArrayList<Subscription>> mRequestObservables = new HashMap<>();
	/**
	 * One shared client: every request, download and removeCall in this class goes through this
	 * instance.
	 */
	public final static RxOKHttp mHttp = new RxOKHttp();

	public interface FailListener {
		void onFail(boolean canIgnore, Exception ex);
	}

	public interface ResponseListener extends FailListener {
		void onSuccess(boolean hasnext, int code, String itemValue);
	}

	public interface ResponseParamsListener extends FailListener {
		void onSuccess(boolean hasnext, int code, Map<String, String> params, String itemValue);
	}

	/**
	 * Returns true when either the Wi-Fi or the mobile network reports connected; it uses the
	 * application context, so callers need none.
	 */
	public static boolean checkNetWork() {
		Context context = App.getAppContext();
		boolean isWifi = isWIFI(context);
		boolean isMoble = isMoble(context);
		boolean result = isWifi || isMoble;
		return result;
	}

	public static boolean isWIFI(Context context) {
		ConnectivityManager connectManager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo activeNetInfo = connectManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		// getNetworkInfo can return null for a network type the device does not have; that case
		// counts as not connected.
		return activeNetInfo != null ? activeNetInfo.isConnected() : false;
	}

	public static boolean isMoble(Context context) {
		ConnectivityManager connectManager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo activeNetInfo = connectManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
		return activeNetInfo != null ? activeNetInfo.isConnected() : false;
	}

	/**
	 * Bound to the main looper; the failure paths of callItem, call and callParams post their
	 * callback through it, while callItems calls its callback directly.
	 */
	static Handler mainHandler = new Handler(Looper.getMainLooper());

	/**
	 * 子线程处理，主线程回调
	 * 
	 * @param tag
	 * @param url
	 * @param itemClass
	 * @param action
	 *            回调：数据解析成beans 参数hasNext，requestParams，beans
	 * @param actionFail
	 *            回调：获取数据或数据解析失败
	 * @param fos
	 *            文件上传
	 * @param params
	 *            url的参数
	 */
	public static <T> void callItems(Object tag, final String url, final Class<T> itemClass,
			final Action3<ArrayList<T>, Boolean, Map<String, String>> action, final HttpAction actionFail,
			File[] fos, Object... params) {
		// Subscribes right away and hands the Subscription to cacheSubscritions. With a null tag
		// nothing is recorded, so removeObserverables cannot cancel the request.
		cacheSubscritions(
				tag,
				callOservable(tag, url, params, fos).map((response) -> {
					// Parsing runs inside map, so it happens on the io scheduler set below rather
					// than on the main thread.
					ArrayList<T> beans = JsonUtils.parseList(response.itemValue, itemClass);
					// The response travels with the beans so the subscriber still has the code and
					// params after the response has been turned into beans.
					return new Pair<>(beans, response);
				}).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(pair -> {
					HttpResponse response = pair.second;
					// A null or empty list counts as failure with canIgnore false, unlike
					// callItem, which passes true; the HttpException carries the response code and
					// the value 5.
					if (pair.first == null || pair.first.isEmpty()) {
						if (actionFail != null) {
							actionFail.call(false, new HttpException(null, "条目数据数据为空",
									response.code, 5));
						}
						return;
					}
					Map<String, String> requestParams = response.params;
					// hasNext is true only when the "hasnext" parameter parses to 1: "1" gives
					// true and "0" gives false. The params map is read without a null check.
					boolean hasNext = (1 == JsonUtils.parseInt(requestParams.get("hasnext")));
					// action is called without a null check, so every overload that reaches here
					// must pass a non-null action.
					action.call(pair.first, hasNext, requestParams);
				}, new ErrorAction() {

					@Override
					public void call(boolean canIgnore, HttpException ex) {
						if (actionFail != null) {
							actionFail.call(canIgnore, ex);
						}
					}
				}));
	}

	/**
	 * 子线程处理，主线程回调
	 * 
	 * @param tag
	 * @param url
	 * @param itemClass
	 * @param action
	 *            回调：数据解析成beans 参数hasNext，requestParams，beans
	 * @param actionFail
	 *            回调：获取数据或数据解析失败
	 * @param params
	 *            url的参数
	 */
	public static <T> void callItems(Object tag, final String url, final Class<T> itemClass,
			final Action3<ArrayList<T>, Boolean, Map<String, String>> action, final HttpAction actionFail,
			Object... params) {
		// A null File[] selects the overload with the fos parameter, so this request uploads no
		// files.
		callItems(tag, url, itemClass, action, actionFail, null, params);
	}

	/**
	 * 子线程处理，主线程回调
	 * 
	 * @param tag
	 * @param url
	 * @param itemClass
	 * @param action
	 *            回调：数据解析成beans 参数hasNext，requestParams，beans
	 * @param actionFail
	 *            回调：获取数据或数据解析失败
	 */
	public static <T> void callItems(Object tag, final String url, final Class<T> itemClass,
			final Action3<ArrayList<T>, Boolean, Map<String, String>> action, final HttpAction actionFail) {
		// The trailing null binds to the Object... parameter of the six-argument overload, so
		// params arrives as a null array.
		callItems(tag, url, itemClass, action, actionFail, null);
	}

	/**
	 * 子线程处理，主线程回调
	 * 
	 * @param url
	 * @param itemClass
	 * @param action
	 *            回调：数据解析成beans 参数hasNext，requestParams，beans
	 * @param actionFail
	 *            回调：获取数据或数据解析失败
	 * @param params
	 *            url的参数
	 */
	public static <T> void callItems(final String url, final Class<T> itemClass,
			final Action3<ArrayList<T>, Boolean, Map<String, String>> action, final HttpAction actionFail,
			Object... params) {
		// A null tag means neither the URL nor the subscription is recorded.
		callItems(null, url, itemClass, action, actionFail, params);
	}

	/**
	 * 子线程处理，主线程回调
	 * 
	 * @param url
	 * @param itemClass
	 * @param action
	 *            回调：数据解析成beans 参数hasNext，requestParams，beans
	 * @param params
	 *            url的参数
	 * 
	 */
	public static <T> void callItems(final String url, final Class<T> itemClass,
			final Action3<ArrayList<T>, Boolean, Map<String, String>> action, Object... params) {
		callItems(null, url, itemClass, action, null, params);
	}

	/**
	 * 子线程处理，主线程回调
	 * 
	 * @param url
	 * @param itemClass
	 * @param action
	 *            回调：数据解析成beans 参数hasNext，requestParams，beans
	 * @param actionFail
	 *            回调：获取数据或数据解析失败
	 */
	public static <T> void callItems(final String url, final Class<T> itemClass,
			final Action3<ArrayList<T>, Boolean, Map<String, String>> action, final HttpAction actionFail) {
		callItems(null, url, itemClass, action, actionFail, null);
	}

	/**
	 * 子线程处理，主线程回调
	 * 
	 * @param tag
	 * @param url
	 * @param itemClass
	 * @param action
	 *            回调：数据解析成beans 参数hasNext，requestParams，beans
	 */
	public static <T> void callItems(Object tag, final String url, final Class<T> itemClass,
			final Action3<ArrayList<T>, Boolean, Map<String, String>> action) {
		callItems(tag, url, itemClass, action, null);
	}

	/**
	 * 子线程处理，主线程回调
	 * 
	 * @param url
	 * @param itemClass
	 * @param action
	 *            回调：数据解析成beans 参数hasNext，requestParams，beans
	 */
	public static <T> void callItems(final String url, final Class<T> itemClass,
			final Action3<ArrayList<T>, Boolean, Map<String, String>> action) {
		// The cast selects the overload taking an HttpAction; an uncast null would also fit the
		// Object... overload, and the call would be ambiguous.
		callItems(url, itemClass, action, (HttpAction) null);
	}

	/**
	 * 子线程处理，主线程回调
	 * 
	 * @param tag
	 * @param url
	 * @param itemClass
	 * @param action
	 *            回调：数据解析成bean 参数bean，requestParams
	 * @param actionFail
	 *            回调：获取数据或数据解析失败
	 */
	public static <T> void callItem(Object tag, final String url, final Class<T> itemClass,
			final Action2<T, Map<String, String>> action, final HttpAction actionFail, Object... params) {
		cacheSubscritions(
				tag,
				callOservable(tag, url, params, (File[]) null).map(
						(response) -> {
							// Parsing happens on the io scheduler; a null result is handled in the
							// subscriber below.
							T bean = JsonUtils.parseObject(response.itemValue, itemClass);
							return new Pair<T, HttpResponse>(bean, response);
						}).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(pair -> {
							HttpResponse response = pair.second;
							// A missing bean is reported with canIgnore true and the response
							// code. Success passes only the bean and the response params to
							// action.
							if (pair.first == null) {
								if (actionFail != null) {
									actionFail.call(true, new HttpException(null, "条目数据为空",
											response.code, 5));
								}
								return;
							}
							action.call(pair.first, response.params);
						}, new ErrorAction() {

							@Override
							public void call(boolean canIgnore, HttpException ex) {
								// Posting to mainHandler makes the failure callback run on the
								// main looper, in a later message.
								mainHandler.post(() -> {
									if (actionFail != null) {
										actionFail.call(canIgnore, ex);
									}
								});
							}
						}));
	}

	public static <T> void callItem(Object tag, final String url, final Class<T> itemClass,
			final Action2<T, Map<String, String>> action, final HttpAction actionFail) {
		// The trailing null becomes a null params array for the varargs overload above.
		callItem(tag, url, itemClass, action, actionFail, null);
	}

	/**
	 * 子线程处理，主线程回调，
	 * 
	 * @param url
	 * @param itemClass
	 *            bean.class
	 * @param action
	 *            回调：数据解析成bean 参数bean，requestParams
	 * @param actionFail
	 *            回调：网络请求失败、数据解析失败
	 * @param params
	 */
	public static <T> void callItem(final String url, final Class<T> itemClass,
			final Action2<T, Map<String, String>> action, final HttpAction actionFail, Object... params) {
		callItem(null, url, itemClass, action, actionFail, params);
	}

	public static <T> void callItem(Object tag, final String url, final Class<T> itemClass,
			final Action2<T, Map<String, String>> action, Object... params) {
		callItem(tag, url, itemClass, action, null, params);
	}

	/**
	 * 子线程处理，主线程回调
	 * 
	 * @param url
	 * @param itemClass
	 *            itemClass
	 * @param action
	 *            回调：数据解析成bean 参数bean，requestParams
	 * @param params
	 */
	public static <T> void callItem(final String url, final Class<T> itemClass,
			final Action2<T, Map<String, String>> action, Object... params) {
		callItem(null, url, itemClass, action, null, params);
	}

	public static <T> void callItem(final String url, final Class<T> itemClass,
			final Action2<T, Map<String, String>> action, final HttpAction actionFail) {
		callItem(null, url, itemClass, action, actionFail, null);
	}

	public static <T> void callItem(Object tag, final String url, final Class<T> itemClass,
			final Action2<T, Map<String, String>> action) {
		// The cast resolves the same null ambiguity between HttpAction and Object... that
		// callItems has.
		callItem(tag, url, itemClass, action, (HttpAction) null);
	}

	public static <T> void callItem(final String url, final Class<T> itemClass,
			final Action2<T, Map<String, String>> action) {
		callItem(url, itemClass, action, (HttpAction) null);
	}

	/**
	 * 子线程处理
	 * 
	 * @param tag
	 * @param url
	 * @param action
	 *            回调：其他处理
	 * @param params1
	 */
	public static void call(Object tag, final String url, final Action1<HttpResponse> action,
			final HttpAction actionFail, final String[] files, final File[] fos, final ArrayList<Pair<String, String>> params,
			Object... params1) {
		// params1 are the request parameters. The pair list and the string array go on unchanged
		// to mHttp.call, together with the files.
		cacheSubscritions(
				tag,
				call(tag, url, params1, params, files, fos).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
						.subscribe(response -> {
							// A non-null HttpResponse goes to action without a null check on
							// action. Only a null response leads to the failure callback, with
							// canIgnore true and no response code.
							if (response != null) {
								action.call(response);
								return;
							}
							if (actionFail != null) {
								actionFail.call(true, new HttpException(null, "条目数据为空",
										5));
							}
						}, new ErrorAction() {

							@Override
							public void call(boolean canIgnore, HttpException ex) {
								mainHandler.post(() -> {
									if (actionFail != null) {
										actionFail.call(canIgnore, ex);
									}
								});
							}
						}));
	}

	/**
	 * 子线程处理
	 * 
	 * @param tag
	 * @param url
	 * @param action
	 *            回调：其他处理
	 * @param fos
	 */
	public static void call(Object tag, final String url, final Action1<HttpResponse> action,
			final HttpAction actionFail, final File[] fos, final ArrayList<Pair<String, String>> params,
			Object... objs) {
		// Passes null for the string array, so only the File[] and the pair list go on.
		call(tag, url, action, actionFail, null, fos, params, objs);
	}

	/**
	 * 子线程处理
	 * 
	 * @param url
	 * @param action
	 *            回调：其他处理
	 * @param fos
	 */
	public static void call(Object tag, final String url, final Action1<HttpResponse> action,
			final HttpAction actionFail, final File[] fos, Object... params) {
		// The null fills the pair-list slot, and params stays the trailing varargs array.
		call(tag, url, action, actionFail, fos, null, params);
	}

	/**
	 * 子线程处理，主线程回调
	 * 
	 * @param tag
	 * @param url
	 * @param action
	 *            回调：其他处理
	 * @param params
	 */
	public static void call(Object tag, final String url, final Action1<HttpResponse> action,
			final HttpAction actionFail, Object... params) {
		// Six arguments match the File[] overload, with fos null and params passed through as the
		// array.
		call(tag, url, action, actionFail, null, params);
	}

	/**
	 * 子线程处理，主线程回调
	 * 
	 * @param tag
	 * @param url
	 * @param action
	 *            回调：其他处理
	 * @param params
	 */
	public static void call(Object tag, final String url, final Action1<HttpResponse> action, Object... params) {
		call(tag, url, action, null, null, params);
	}

	/**
	 * 子线程处理，主线程回调
	 * 
	 * @param url
	 * @param action
	 *            回调：其他处理
	 * @param params
	 */
	public static void call(final String url, final Action1<HttpResponse> action, final HttpAction actionFail,
			Object... params) {
		call(null, url, action, actionFail, null, params);
	}

	/**
	 * 子线程处理，主线程回调
	 * 
	 * @param url
	 * @param action
	 *            回调：其他处理
	 * @param actionFail
	 *            回调：获取数据或数据解析失败
	 */
	public static void call(final String url, final Action1<HttpResponse> action, final HttpAction actionFail) {
		// This resolves to the overload taking tag, url, action, actionFail and Object..., with
		// params as a null array.
		call(null, url, action, actionFail, null);
	}

	/**
	 * 子线程处理，主线程回调
	 * 
	 * @param url
	 * @param action
	 *            回调：其他处理
	 */
	public static void call(Object tag, final String url, final Action1<HttpResponse> action) {
		// The trailing null binds to Object... params, because this overload has no HttpAction
		// parameter.
		call(tag, url, action, null);
	}

	/**
	 * 子线程处理，主线程回调
	 * 
	 * @param url
	 * @param action
	 *            回调：其他处理
	 */
	public static void call(final String url, final Action1<HttpResponse> action) {
		call(url, action, null);
	}

	/**
	 * 子线程处理
	 * 
	 * @param url
	 * @param tag
	 * @param params
	 */
	public static void call(Object tag, final String url, Object... params) {
		call(tag, url, null, params);
	}

	/**
	 * 子线程处理
	 * 
	 * @param url
	 * @param tag
	 */
	public static void call(Object tag, final String url) {
		// The cast makes the null an Object[] for the varargs overload; otherwise it would also
		// fit the overload taking an Action1.
		call(tag, url, (Object[]) null);
	}

	/**
	 * 子线程处理
	 * 
	 * @param url
	 */
	public static void call(final String url) {
		call((Object) null, url);
	}

	/**
	 * 子线程处理
	 * 
	 * @param tag
	 * @param url
	 * @param action
	 *            回调：返回服务器的参数
	 * @param actionFail
	 *            回调：获取数据或数据解析失败
	 * @param params
	 */
	public static void callParams(Object tag, final String url, final Action1<Map<String, String>> action,
			final HttpAction actionFail, final File[] fos, Object... params) {
		cacheSubscritions(
				tag,
				callOservable(tag, url, params, fos).map((response) -> response.params).subscribeOn(Schedulers.io())
						.observeOn(AndroidSchedulers.mainThread()).subscribe(params1 -> {
							// A null or empty map goes to the failure callback with canIgnore
							// true. For example, a response with no params fails even when its
							// body has content.
							if (params1 != null && !params1.isEmpty()) {
								action.call(params1);
								return;
							}
							if (actionFail != null) {
								actionFail.call(true, new HttpException(null, "条目数据为空",
										5));
							}
						}, new ErrorAction() {

							@Override
							public void call(boolean canIgnore, HttpException ex) {
								mainHandler.post(() -> {
									if (actionFail != null) {
										actionFail.call(canIgnore, ex);
									}
								});
							}
						}));
	}

	/**
	 * 子线程处理
	 * 
	 * @param tag
	 * @param url
	 * @param action
	 *            回调：返回服务器的参数
	 * @param actionFail
	 *            回调：获取数据或数据解析失败
	 * @param params
	 */
	public static void callParams(Object tag, final String url, final Action1<Map<String, String>> action,
			final HttpAction actionFail, Object... params) {
		// A null File[] selects the upload-capable overload with no files.
		callParams(tag, url, action, actionFail, null, params);
	}

	/**
	 * 子线程处理
	 * 
	 * @param url
	 * @param params
	 */
	public static void callParams(final String url, final Action1<Map<String, String>> action,
			final HttpAction actionFail, Object... params) {
		callParams(null, url, action, actionFail, null, params);
	}

	/**
	 * 子线程处理
	 * 
	 * @param url
	 */
	public static void callParams(final String url, final Action1<Map<String, String>> action,
			final HttpAction actionFail) {
		callParams(null, url, action, actionFail, null, (Object[]) null);
	}

	/**
	 * 子线程处理
	 * 
	 * @param tag
	 * @param url
	 * @param action
	 *            回调：返回服务器的参数
	 */
	public static void callParams(Object tag, final String url, final Action1<Map<String, String>> action) {
		callParams(tag, url, action, null, null, (Object[]) null);
	}

	/**
	 * 子线程处理
	 * 
	 * @param tag
	 * @param url
	 * @param params
	 */
	public static void callParams(Object tag, final String url, Object... params) {
		callParams(tag, url, null, null, null, params);
	}

	/**
	 * 子线程处理
	 * 
	 * @param tag
	 * @param url
	 */
	public static void callParams(Object tag, final String url) {
		// The cast picks the Object... overload over the one taking an Action1.
		callParams(tag, url, (Object[]) null);
	}

	/**
	 * 子线程处理
	 * 
	 * @param url
	 */
	public static void callParams(final String url) {
		callParams((Object) null, url);
	}

	/**
	 * 子线程处理
	 */
	public static Observable<HttpResponse> callObservable(final String url, Object... params) {
		// Returns the raw observable: no threads are set, the Subscription is never stored, and
		// the caller chooses its schedulers and its own cancellation.
		return callOservable(null, url, params, (File[]) null);
	}

	public static Observable<HttpResponse> callObservable(Object tag, final String url, Object... params) {
		// The tag records the URL for removeTags, but the later subscription is not stored for
		// removeObserverables.
		return callOservable(tag, url, params, (File[]) null);
	}

	private static Observable<HttpResponse> callOservable(Object tag, final String url, Object[] params,
			final File... files) {
		// Request parameters and files go on, with null for both the pair list and the string
		// array.
		return call(tag, url, params, null, null, files);
	}

	private static Observable<HttpResponse> call(Object tag, String urlAddress, Object[] params,
			final ArrayList<Pair<String, String>> methods, final String[] ignorbodys, final File... files) {
		// The observable is built before the URL is recorded, so cacheTag runs for every request
		// built here, whether or not it is later subscribed.
		Observable<HttpResponse> callObservable = mHttp.call(urlAddress, params, methods, ignorbodys, files);
		cacheTag(tag, urlAddress);
		return callObservable;
	}

	public static Observable<HttpResponse> call(final String url, @NetMethod.Method String method,
			ArrayList<Pair<String, String>> methods) {
		// Sends a request with an explicit method through mHttp.request; no tag is recorded and no
		// scheduler is applied.
		return mHttp.request(url, method, methods);
	}

	public static void down(File path, String url, OkDownloadEnqueueListener listener) {
		// mHttp.down takes the URL first and the target file second, the reverse of this method's
		// order.
		mHttp.down(url, path, listener);
	}

	private static void cacheTag(Object tag, String url) {
		if (tag == null)
			return;
		// The map is keyed by the tag's string form, so any object works as a tag. For example,
		// two requests to url1 under tag "A" leave ["url1", "url1"].
		ArrayList<String> urls = mRequestTags.get(tag.toString());
		if (urls == null) {
			urls = new ArrayList<>();
			mRequestTags.put(tag.toString(), urls);
		}
		urls.add(url);
	}

	private static void cacheSubscritions(Object tag, Subscription subscription) {
		if (tag == null)
			return;
		ArrayList<Subscription> subscriptions = mRequestObservables.get(tag.toString());
		if (subscriptions == null) {
			subscriptions = new ArrayList<Subscription>();
			mRequestObservables.put(tag.toString(), subscriptions);
		}
		// Walks backwards so that removing index i does not shift the elements still to be
		// visited. For example, [done, live, done] becomes [live] before the new subscription is
		// appended.
		for (int i = subscriptions.size() - 1; i >= 0; i--) {
			if (subscriptions.get(i).isUnsubscribed())
				subscriptions.remove(i);
		}
		subscriptions.add(subscription);
	}

	public static void removeTags(Object tag) {
		if (tag == null)
			return;
		// Entries are read but not removed, so URLs recorded earlier are requested for removal
		// again on the next call with the same tag.
		ArrayList<String> urls = mRequestTags.get(tag.toString());
		if (urls == null || urls.isEmpty()) {
			return;
		}
		for (String url : urls) {
			// Runs one removeCall per recorded URL, including repeats, and each goes through
			// RunUtils.runSafely separately.
			RunUtils.runSafely(() -> mHttp.removeCall(url));
		}
	}

	/**
	 * Unsubscribes every subscription recorded under the tag. The list is dropped from the map
	 * after this.
	 */
	public static void removeObserverables(Object tag) {
		if (tag == null)
			return;
		// Removing the list before unsubscribing means a later request under the same tag starts a
		// fresh list.
		ArrayList<Subscription> subscriptions = mRequestObservables.remove(tag.toString());
		if (subscriptions == null || subscriptions.isEmpty()) {
			return;
		}
		for (Subscription subscription : subscriptions) {
			subscription.unsubscribe();
		}
	}

	public static String getNetWorkState(Context context) {
		ConnectivityManager man = (ConnectivityManager) context.getSystemService(
				Context.CONNECTIVITY_SERVICE);
		// Only the currently active network is checked, unlike isWIFI and isMoble, which ask about
		// each network type.
		NetworkInfo info = man.getActiveNetworkInfo();

		String state = null;
		if (info != null) {
			switch (info.getType()) {
			case ConnectivityManager.TYPE_MOBILE:
				// The mobile subtype decides the label. GPRS, EDGE and CDMA give "2G", LTE gives
				// "4G", and any other subtype falls to "3G".
				switch (info.getSubtype()) {
				case TelephonyManager.NETWORK_TYPE_GPRS:
				case TelephonyManager.NETWORK_TYPE_EDGE:
				case TelephonyManager.NETWORK_TYPE_CDMA:
					state = "2G";
					break;
				case TelephonyManager.NETWORK_TYPE_LTE:
					state = "4G";
					break;
				default:
					state = "3G";
				}
				break;
			// An active network that is neither mobile nor Wi-Fi leaves state null, while no
			// active network at all returns "NO".
			case ConnectivityManager.TYPE_WIFI:
				state = "WIFI";
			}
		} else {
			state = "NO";
		}
		return state;
	}
}
