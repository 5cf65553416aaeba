/*
 * A static network facade. It checks Wi-Fi or mobile connectivity, records each URL under a caller
 * tag, loads a NetConfig for the URL, and then, in that callback, creates the requested
 * HttpInterface class and passes the call to it. Two static maps hold state for all callers: the
 * tag-to-URL lists and a per-class constructor cache. A single OKHttp instance serves uploadFile,
 * cancelRequests, get and post directly.
 */
package com.lordenor.wxrd.network;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Pair;

import com.lordenor.wxrd.App;
import com.lordenor.wxrd.network.impl.OKHttp;
import com.lordenor.wxrd.record.RecordManager;
import com.solvatia.core.control.preference.config.NetConfig;
import com.solvatia.core.control.preference.preference.ConfigManager;
import com.solvatia.core.listener.Task;

import java.io.File;
import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 网络请求的管理类
 */
@Deprecated
public class HttpManager {

	/**
	 * Keyed by tag.toString(), so two tag objects with equal strings share one list.
	 * cancelRequests reads this map but does not remove entries.
	 */
	private final static HashMap<String, ArrayList<String>> tagRequests = new HashMap<String, ArrayList<String>>();
	private final static HashMap<Class<?>, Constructor<?>> constructorCache = new HashMap<Class<?>, Constructor<?>>();
	/**
	 * Used directly by uploadFile, cancelRequests, get and post; sendRequest instead creates a
	 * fresh client for each call.
	 */
	private final static OKHttp httpClient = new OKHttp();
	public final static int defaultTimeout = 10;

	/**
	 * 判断网络连接是否有效
	 */
	public static boolean isNetworkAvailable() {
		Context context = App.getAppContext();

		boolean wifi = isWifiConnected(context);
		boolean moble = isMobileConnected(context);
		return wifi || moble;
	}

	public static boolean isWifiConnected(Context context) {
		ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo networkInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		// getNetworkInfo returns null when the device lacks that transport, and that counts as not
		// connected.
		return networkInfo != null ? networkInfo.isConnected() : false;
	}

	public static boolean isMobileConnected(Context context) {
		ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo networkInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
		return networkInfo != null ? networkInfo.isConnected() : false;
	}

	/**
	 * 请求带回调接口的请求(简单封装)
	 * 
	 * @param url
	 * @param listener
	 * @param params
	 */
	public static <T extends HttpInterface> void requestWithClass(final Object tag, final String url, final ResponseListener listener, final Class<T> clazz,
			final Object... params) {
		sendRequest(tag, url, null, listener, clazz, params, null);
	}

	/**
	 * OK请求带监听的请求(简单封装)
	 * 
	 * @param url
	 * @param listener
	 * @param params
	 */
	public static void requestWithListener(final Object tag, final String url, final ResponseListener listener, final Object... params) {
		sendRequest(tag, url, null, listener, OKHttp.class, params, null);
	}

	/**
	 * 统一定义的发送网络请求(实际干活的)
	 * 
	 * @param url
	 * @param paramsListener
	 * @param listener
	 * @param clazz
	 * @param params
	 */
	public static <T extends HttpInterface> void sendRequest(final Object tag, final String url, final ResponseParamsListener paramsListener,
			final ResponseListener listener, final Class<T> clazz, final Object[] params, final File[] files) {

		if (isNetworkAvailable()) {
			if (!TextUtils.isEmpty(url)) {
				// The URL is recorded before the config is loaded, so cancelRequests can see it
				// while the load is still pending.
				addRequestTag(tag, url);
				ConfigManager.getInstance().loadNetConfig(url, new Task<NetConfig>() {

					@Override
					public void run(NetConfig result) {
						Constructor<?> c = null;
						try {
							// 按类缓存构造方法
							if (constructorCache.containsKey(clazz)) {
								c = constructorCache.get(clazz);
							}
							// getConstructor needs a public no-argument constructor. If there is
							// none, the exception is caught below and only recorded, and no
							// listener hears of it.
							if (c == null) {
								c = clazz.getConstructor();
								constructorCache.put(clazz, c);
							}

							// Each request gets its own client instance built from the cached
							// constructor.
							HttpInterface httpClient = (HttpInterface) c.newInstance();
							// With both listeners null, the ternary always picks a new
							// SimpleResponseParamsListener, so the response is fetched and thrown
							// away.
							if (paramsListener == null && listener == null) {
								httpClient.requestWithFiles(result, (paramsListener == null) ? new SimpleResponseParamsListener() : paramsListener, params, files);
							} else if (paramsListener != null) {
								httpClient.requestWithFiles(result, paramsListener, params, files);
							} else if (listener != null) {
								httpClient.request(result, listener, params);
							}
						} catch (Exception e) {
							// Any failure in construction or dispatch is recorded with code 0, and
							// the listener is not notified.
							RecordManager.getInstance().recordException(App.getAppContext() , 0 ,e);
						}
					}
				});
			}
		} else {
			// Offline reports isNetworkError true with a null exception, preferring
			// paramsListener. With no listeners the call is silently dropped.
			if (paramsListener != null) {
				paramsListener.onFail(true, null);
			} else if (listener != null) {
				listener.onFail(true, null);
			}
		}
	}

	public interface ResponseListener extends FailListener {
		/**
		 * 成功接口
		 * 
		 * @param isCache
		 *            是否返回的是缓存
		 * @param requestCode
		 *            请求码
		 * @param result
		 *            返回的内容
		 */
		void onSuccess2(final boolean isCache, int requestCode, String result);
	}

	/**
	 * A no-op base, so callers override only the callback they need.
	 */
	public static class SimpleResponseListener implements ResponseListener {
		@Override
		public void onSuccess2(final boolean isCache, final int requestCode, final String result) {
		}

		@Override
		public void onFail(boolean isNetworkError, Exception e) {
		}
	}

	public static void requestWithParams(final Object tag, final String url, final ResponseParamsListener listener, final Object... params) {
		sendRequest(tag, url, listener, null, OKHttp.class, params, null);
	}

	public static void requestWithFiles(final Object tag, final String url, final ResponseParamsListener listener, final Object[] params, File[] files) {
		sendRequest(tag, url, listener, null, OKHttp.class, params, files);
	}

	public interface ResponseParamsListener extends FailListener {
		/**
		 * 
		 * @param isCache
		 * @param requestCode
		 * @param headers
		 * @param result
		 */
		void onSuccess(final boolean isCache, final int requestCode, final Map<String, String> headers, String result);
	}

	public static class SimpleResponseParamsListener implements ResponseParamsListener {
		@Override
		public void onSuccess(final boolean isCache, final int requestCode, final Map<String, String> headers, String result) {
		}

		@Override
		public void onFail(boolean isNetworkError, Exception e) {
		}
	}

	public interface ResponseResultListener extends FailListener {
		void onResult(String result);
	}

	/**
	 * Skips the connectivity check and tag tracking, and goes straight to the shared client.
	 */
	public static void uploadFile(String url, File file, final ResponseParamsListener listener) {
		httpClient.uploadFile(url, file, listener);
	}

	/**
	 * A null tag is not tracked. Duplicate URLs are kept: tag "A" with u1, then u1 again, gives
	 * ["u1","u1"].
	 */
	private static void addRequestTag(Object tag, String url) {
		if (tag != null) {
			String tagKey = tag.toString();
			ArrayList<String> list = tagRequests.get(tagKey);
			if (list == null || list.isEmpty()) {
				list = new ArrayList<String>();
				tagRequests.put(tagKey, list);
			}
			list.add(url);
		}
	}

	/**
	 * Cancels each URL once per recorded entry through the shared client; an unknown or null tag
	 * does nothing.
	 */
	public static void cancelRequests(Object tag) {
		if (tag != null) {
			String tagKey = tag.toString();
			ArrayList<String> list = tagRequests.get(tagKey);
			if (list != null && !list.isEmpty()) {
				for (String url : list) {
					httpClient.cancel(url);
				}
			}

		}
	}

	/**
	 * The url argument goes into the interface's params slot. No connectivity check or tag
	 * tracking happens here.
	 */
	public static void get(String requestUrl, String url, ArrayList<Pair<String, String>> parameters, ResponseResultListener listener) {
		httpClient.sendRequest(requestUrl, url, "get", parameters, listener);
	}

	public static void post(String requestUrl, String url, ArrayList<Pair<String, String>> parameters, ResponseResultListener listener) {
		httpClient.sendRequest(requestUrl, url, "post", parameters, listener);
	}

	public interface FailListener {
		void onFail(boolean isNetworkError, Exception e);
	}

	/**
	 * Example: active mobile on LTE gives "4G", on GPRS/CDMA/EDGE "2G", on any other subtype "3G";
	 * Wi-Fi gives "WIFI"; no active network gives "NO". Any other active type, such as Ethernet,
	 * returns null.
	 */
	public static String getNetworkType(Context context) {
		ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = connectivityManager.getActiveNetworkInfo();
		String type = null;
		if (info != null) {
			switch (info.getType()) {
			case ConnectivityManager.TYPE_MOBILE:
				switch (info.getSubtype()) {
				case TelephonyManager.NETWORK_TYPE_GPRS:
				case TelephonyManager.NETWORK_TYPE_CDMA:
				case TelephonyManager.NETWORK_TYPE_EDGE:
					type = "2G";
					break;
				case TelephonyManager.NETWORK_TYPE_LTE:
					type = "4G";
					break;
				default:
					type = "3G";
					break;
				}
				break;
			case ConnectivityManager.TYPE_WIFI:
				type = "WIFI";
				break;
			}
		} else {
			type = "NO";
		}
		return type;

	}
}
