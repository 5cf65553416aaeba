/*
 * Sends HTTP requests through one shared OkHttp client, wrapped in RxJava observables, and returns
 * parsed JSON results on the Android main thread. A caller sets up an instance through the chained
 * setters. callItems then copies the named NetConfig and merges extra pairs into its parameter
 * names. It subscribes an observable that checks connectivity, runs request on the io scheduler
 * and maps the "items" field into a typed list. request builds the URL, headers and multipart
 * form, enqueues the call, parses the body into HttpResponse and records each outcome through
 * insertResult; subscriptions and actions are cached per tag in static maps for later
 * cancellation.
 */
package com.lordenor.wxrd.rxhttp;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;
import android.util.Pair;

import com.google.gson.Gson;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.MultipartBuilder;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;
import com.squareup.okhttp.Response;
import com.squareup.okhttp.ResponseBody;
import com.lordenor.wxrd.App;
import com.lordenor.wxrd.bean.error.NetMethod;
import com.lordenor.wxrd.network.NetUtils;
import com.lordenor.wxrd.network.download.OkDownloadEnqueueListener;
import com.lordenor.wxrd.network.download.OkDownloadManager;
import com.lordenor.wxrd.network.download.OkDownloadRequest;
import com.lordenor.wxrd.record.RecordManager;
import com.lordenor.wxrd.record.db.DbTable;
import com.lordenor.wxrd.record.model.NetInfo;
import com.lordenor.wxrd.rxhttp.helper.NetStatusHandler;
import com.lordenor.wxrd.rxhttp.helper.NetStatusSubscriber;
import com.lordenor.wxrd.rxhttp.helper.NetStatusSubscriberListener;
import com.lordenor.wxrd.util.ExceptionUtils;
import com.lordenor.wxrd.util.JsonUtils;
import com.lordenor.wxrd.util.Loger;
import com.lordenor.wxrd.util.RunUtils;
import com.solvatia.core.BaseApp;
import com.solvatia.core.control.logcat.Logcat;
import com.solvatia.core.control.preference.config.NetConfig;
import com.solvatia.core.control.preference.preference.ConfigManager;
import com.solvatia.core.model.entity.DebugConfig;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Action3;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class RxNet {
	/**
	 * Shared Gson, used only for the JSON round trip that deep-copies a NetConfig in callItems.
	 */
	private static final Gson GSON = new Gson();

	/**
	 * Integer values for progressMode; FRAME_VIEW_AND_TITLE_BAR is the bitwise union of the two
	 * single modes.
	 */
	public static final class ProgressMode{
		public  static final int NONE = 0;
		public  static final int FRAME_VIEW = 1;
		public  static final int TITLE_BAR = 2;
		public  static final int FRAME_VIEW_AND_TITLE_BAR = 3;   // 1  | 2

		/**
		 * Annotation with no members, marking int values meant to be one of the ProgressMode
		 * constants.
		 */
		public @interface Flavour{}
	}

	private static final String TAG = "RxNet";

	/**
	 * Static, so every instance shares this client and the timeouts set below.
	 */
	private static final OkHttpClient mClient = new OkHttpClient();

	static {
		// Connect and write give up after 10 seconds, read after 30, for every request sent by any
		// instance.
		mClient.setConnectTimeout(10, TimeUnit.SECONDS);
		mClient.setWriteTimeout(10, TimeUnit.SECONDS);
		mClient.setReadTimeout(30, TimeUnit.SECONDS);

	}

	/**
	 * Per-request settings written by the chained setters and read when callItems runs.
	 */
	private String action;
	private Object objectTag;
	/**
	 * Set only when the tag object is a Context or an Activity; otherwise these stay null.
	 */
	private Context contextTag;
	private Activity activityTag;
	@ProgressMode.Flavour
	private int progressMode = -1;
	private Object[] paramsValue;
	private ArrayList<Pair<String, String>> pairs;
	private boolean isRefresh;
	private HttpAction httpAction;
	private Action1<HttpResponse> httpResponseAction1;
	private File[] files;

	/**
	 * Returns a new instance because the setters change fields; reusing one instance would carry
	 * earlier params, pairs and files into the next call.
	 */
	public static RxNet with(){
		RxNet rxNet = new RxNet();
		return rxNet;
	}

	/**
	 * Call tag first: the shared mainHandler receives activityTag at once, and that is null if tag
	 * was not called yet or the tag is not an Activity.
	 */
	public RxNet setProgressMode(@ProgressMode.Flavour int progressMode) {
		this.progressMode = progressMode;
		mainHandler.loadViews(activityTag, progressMode);
		return this;
	}

	/**
	 * The static caches use the tag's toString as their key, so removeTags and removeObserverables
	 * must later get an object with the same string.
	 */
	public RxNet tag(Object objectTag){
		this.objectTag = objectTag;
		if(objectTag instanceof Context){
			contextTag = (Context) objectTag;
		}
		if(objectTag instanceof Activity){
			activityTag = (Activity) objectTag;
		}
		return this;
	}

	public RxNet setRefresh(boolean isRefresh){
		this.isRefresh = isRefresh;
		return this;
	}

	/**
	 * Values are positional: value i is sent under the parameter name at config.hosts[i].
	 */
	public RxNet setParamsValue(Object... paramsValue) {
		this.paramsValue = paramsValue;
		return this;
	}

	/**
	 * Each pair adds a name and a value after paramsValue; findValues does the merge.
	 */
	public RxNet setPairs(ArrayList<Pair<String, String>> pairs) {
		this.pairs = pairs;
		return this;
	}

	public RxNet setAction(String action) {
		this.action = action;
		return this;
	}

	public RxNet setHttpAction(HttpAction httpAction) {
		this.httpAction = httpAction;
		return this;
	}

	public RxNet setFiles(File[] files) {
		this.files = files;
		return this;
	}

	public RxNet setHttpResponseAction1(Action1<HttpResponse> httpResponseAction1) {
		this.httpResponseAction1 = httpResponseAction1;
		return this;
	}



	/**
	 * action3 receives the parsed list, whether "hasnext" is 1, and the full response map;
	 * failures and empty lists go to httpAction instead, which may be null.
	 */
	public<T> void callItems(String action,final Class<T> clazz,final Action3<ArrayList<T>,Boolean,Map<String,String>> action3){
		// 复制一份, 附加的参数名不改动 ConfigManager 缓存的配置
		final NetConfig config = GSON.fromJson(GSON.toJson(ConfigManager.getInstance().getNetConfig(action)), NetConfig.class);
		// Must run on the copy, because findValues grows config.hosts in place.
		final Object[] finalValues = findValues(config);
		// Kept for onRefresh, which issues the same action again with the same class and callback.
		final String sign = action;
		Subscription subscription = Observable.create(new Observable.OnSubscribe<HttpResponse>() {
            @Override
            public void call(Subscriber<? super HttpResponse> subscriber) {
				// Code -1 here later becomes the true flag that onError passes to httpAction.
				if (!checkNetWork()) {
					subscriber.onError(new HttpException(null, "NO_NETWORK", -1));
				} else {
					// Runs on the io scheduler; request returns after enqueueing, and the OkHttp
					// callback signals the subscriber.
					request(subscriber, config, finalValues, files);
				}
				Loger.d("net:" + Thread.currentThread().getName());
            }
        }).subscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread())
				.map(new Func1<HttpResponse, Pair<ArrayList<T>, HttpResponse>>() {
					@Override
					public Pair<ArrayList<T>, HttpResponse> call(HttpResponse httpResponse) {
						// Runs on the main thread, since observeOn comes before map; the "items"
						// string is parsed into a list of clazz.
						ArrayList<T> items = JsonUtils.toList(httpResponse.itemValue,clazz);
						return new Pair(items,httpResponse);
					}
				}).subscribe(new NetStatusSubscriber(new NetStatusSubscriberListener<Pair<ArrayList<T>, HttpResponse>>() {
			@Override
			public void onNext(Pair<ArrayList<T>, HttpResponse> arrayListHttpResponsePair) {
				HttpResponse httpResponse = arrayListHttpResponsePair.second;
				// A null or empty list is reported as an error with category 5, so action3 never
				// receives an empty list.
				if(arrayListHttpResponsePair.first == null || arrayListHttpResponsePair.first.isEmpty()){
					if(httpAction != null){
						httpAction.call(false,new HttpException(null,"条目数据数据为空", httpResponse.code, 5));
					}
				}else {
					Map<String, String> map = httpResponse.params;
					// Only a value that JsonUtils.toInt turns into 1 counts as more pages.
					boolean hasnext = 1 == JsonUtils.toInt(map.get("hasnext"));
					action3.call(arrayListHttpResponsePair.first,hasnext,map);
				}
			}

			@Override
			public void onError(HttpException httpException) {
				if(httpAction != null){
					// The flag is true only for the NO_NETWORK error, the one created with code
					// -1.
					httpAction.call(httpException.code == -1,httpException);
				}
			}

			@Override
			public void onRefresh() {
				// Reads the current field values, so setter changes made after the first call also
				// apply to the refresh.
				callItems(sign,clazz,action3);
			}
		},mainHandler,isRefresh));
		// A null objectTag caches nothing in either map.
		cacheTag(objectTag,action);
		cacheSubscritions(objectTag,subscription);
	}

    /**
     * Example: paramsValue {a,b}, hosts {"x","y"}, pairs [(k,v)] gives hosts {"x","y","k"} and
     * values {a,b,v}. hosts is resized to the new length, so each pair name lands at its value's
     * index. Without pairs, paramsValue itself is returned, possibly null.
     */
    private Object[] findValues(NetConfig config) {
        Object[] finalValue = null;
        if(pairs != null && !pairs.isEmpty()){
            int index = paramsValue != null ? paramsValue.length : 0;
            int newLength = index + pairs.size();
            // Arrays.copyOf cannot take a null array.
            if (config.hosts == null) {
                config.hosts = new String[]{};
            }
            config.hosts = Arrays.copyOf(config.hosts,newLength);
            // If paramsValue is null, index is 0, and the new array holds only the pair values.
            finalValue = paramsValue != null ? Arrays.copyOf(paramsValue,newLength) : new Object[newLength];
            for (int i = index; i < newLength; i++) {
                Pair<String, String> pair = pairs.get(i - index);
                config.hosts[i] = pair.first;
                finalValue[i] = pair.second;
            }
        }
        if(finalValue == null){
            finalValue = paramsValue;
        }
        return finalValue;
    }

	/**
	 * Action names per tag string; entries are removed only by removeTags.
	 */
	private static final HashMap<String,ArrayList<String>> mRequestTags = new HashMap<>();

	private void cacheTag(Object tag,String action){
		if(tag != null){
			String key = tag.toString();
			ArrayList<String> strings = mRequestTags.get(key);
			if(strings == null){
				strings = new ArrayList<>();
				mRequestTags.put(key,strings);
			}
			// Duplicates are kept: two callItems calls with one tag add the action twice.
			strings.add(action);
		}
	}

	private static final HashMap<String,ArrayList<Subscription>> mRequestObservables = new HashMap<>();

	/**
	 * Uses the same key as cacheTag, so one tag reaches both caches.
	 */
	private void cacheSubscritions(Object tag,Subscription subscription){
		if(tag != null){
			String key = tag.toString();
			ArrayList<Subscription> subscritions = mRequestObservables.get(key);
			if(subscritions == null){
				subscritions = new ArrayList<>();
				mRequestObservables.put(key,subscritions);
			}
			subscritions.add(subscription);
		}
	}

	/**
	 * Removes the whole entry first, then passes each cached action to removeCall through
	 * RunUtils.runSafely, one call each.
	 */
	public void removeTags(Object object){
		if(object != null){
			String key =object.toString();
			ArrayList<String> strings = mRequestTags.remove(key);
			if(strings != null && !strings.isEmpty()){
				for(String tag:strings){
					RunUtils.runSafely(()->removeCall(tag));
				}
			}
		}
	}

	/**
	 * The map entry is removed before unsubscribing, so a second call with the same tag finds
	 * nothing.
	 */
	public void removeObserverables(Object object){
		if(object != null){
			String key =object.toString();
			ArrayList<Subscription> subscritions = mRequestObservables.remove(key);
			if(subscritions != null && !subscritions.isEmpty()){
				for(Subscription subscription :subscritions){
					subscription.unsubscribe();
				}
			}
		}
	}

	/**
	 * Shared by all instances and passed to every NetStatusSubscriber, so loadViews from one
	 * instance changes the handler the others use.
	 */
	private static final NetStatusHandler mainHandler = new NetStatusHandler();

	private void request(final Subscriber<? super HttpResponse> subscriber,final NetConfig config, Object[] paramsValue,File[] files){
        Request.Builder builder = new Request.Builder();
        MultipartBuilder multipartBuilder = new MultipartBuilder();
	multipartBuilder.type(MultipartBuilder.FORM);

	// NetUtils builds the name and value pairs for the query or form from config and the
	// positional values.
	final ArrayList<Pair<String, String>> requestParams = NetUtils.buildRequestParams(config,paramsValue);
	// Only a path exactly equal to "post" sends a POST; anything else, null included, sends a GET.
	String methed = "post".equals(config.path) ? "post":"get";
	// getNetConfig gives the base value for config.host, and NetUtils combines it with
	// config.protocol.
	Pair<Integer, String> integerStringPair = getNetConfig(config.host);
	final String requestUrl = NetUtils.resolveUrlWithFallback(config.protocol, integerStringPair.first,
			integerStringPair.second);
	String url = requestUrl;
	// For online configs, NetUtils supplies device parameters that are sent as headers, and all
	// params are folded into one signed value "p".
	if (config != null && config.online) {
		ArrayList<Pair<String, String>> deviceParams = NetUtils.buildDeviceParams(config.timeout);
		for (int i = 0; i < deviceParams.size(); i++) {
			Pair<String, String> pair = deviceParams.get(i);
			builder.addHeader(pair.first, pair.second);
		}
	}
	if (requestParams != null && !requestParams.isEmpty()) {
		if (config != null && config.online) {
			String value = NetUtils.computeSignedValue(requestParams);
			if ("get".equals(methed)) {
				// Appended with no separator, so any separator needed must already end requestUrl.
				url += "p=";
				url += value;
			} else if ("post".equals(methed)) {
				multipartBuilder.addFormDataPart("p", value);
				// Files attach by position: file i goes under ports[i]; null names and indexes
				// past the end of files are skipped.
				if (files != null && config.ports != null) {
					String[] ports = config.ports;
					if (files != null) {
						int length = ports.length;
						for (int i = 0; i < length; i++) {
							if (ports[i] == null || i >= files.length) {
								continue;
							}
							multipartBuilder.addFormDataPart(ports[i], files[i].getName(), RequestBody.create(MEDIA_TYPE, files[i]));
						}
					}
				}
			}
		} else {
			// When the config is not online, parameters go out as a plain query string or as
			// multipart fields added by addPostParamValue.
			if ("get".equals(methed)) {
				url = NetUtils.appendParams(url, requestParams);
			} else if ("post".equals(methed)) {
				addPostParamValue(config, paramsValue, files, requestParams, multipartBuilder);
			}
		}
	}
	// The request tag is config.host, the same value passed to removeCall once the response is
	// handled.
	builder.tag(config.host);
	if("get".equals(methed)){
		builder.url(url);
	}else if("post".equals(methed)){
		builder.url(url);
		builder.post(multipartBuilder.build());
	}
	// enqueue returns at once; both callbacks run on an OkHttp worker thread and signal the
	// subscriber from there.
	mClient.newCall(builder.build()).enqueue(new Callback() {
		@Override
		public void onFailure(Request request, IOException e) {
			Logcat.tag(TAG).debug("url: " + NetUtils.appendParams(requestUrl, requestParams));
			Logcat.tag(TAG).debug("failure: " + e.toString());
			Logcat.tag(TAG).error(e ,e.getMessage());
			insertResult(config, 0, requestUrl, e.getMessage(), requestParams);
			subscriber.onError(new HttpException(e.getMessage(), "onFailure", 0));

		}

		@Override
		public void onResponse(Response response) {
			// Lines are joined without line breaks; if reading fails, the text read so far is
			// still processed.
			String result = new String();
			try {
				ResponseBody body = response.body();
				InputStream is = body.byteStream();
				BufferedReader br = new BufferedReader(new InputStreamReader(is));
				String line;
				while ((line = br.readLine()) != null) {
					result += line;
				}
				body.close();
			} catch (Exception e) {
				Logcat.tag(TAG).error(e,"onResponse()");
			}
			// Logging happens only when requestParams is non-null.
			if (requestParams != null) {
				Logcat.tag(TAG).info("url: " + NetUtils.appendParams(requestUrl, requestParams));
				Logcat.tag(TAG).debug(result);
				Logcat.tag(TAG).json(result);
			}


			HttpResponse httpResponse = new HttpResponse();
			// Error codes: 1 for an empty body, 3 when the body is not a JSON map, 4 when the
			// server reports failure.
			if(TextUtils.isEmpty(result)){
				insertResult(config, 0, requestUrl, result, requestParams);
				subscriber.onError(new HttpException(result,"Request_Fail", 1));
			}else{
				Map<String, String> map = JsonUtils.toMap(result);
				if(map == null){
					insertResult(config, 0, requestUrl, result, requestParams);
					subscriber.onError(new HttpException(result,"No_Data", 3));
				}else {
					httpResponse.result = result;
					httpResponse.params = map;
					// Boolean.valueOf is true only for "true", ignoring case; any other value,
					// null included, gives false.
					Boolean success = Boolean.valueOf(map.get("success"));
					httpResponse.success = success;
					httpResponse.code = JsonUtils.toInt(map.get("error_code"));
					httpResponse.next = Boolean.valueOf(map.get("hasnext"));
					httpResponse.itemValue = map.get("items");
					httpResponse.message = map.get("message");
					// The config's logging flag forces success; the request(String, ...) overload
					// sets it, so any JSON map response goes to onNext.
					boolean isResultSuccess = success || config.logging;
					if (!isResultSuccess) {
						insertResult(config, 0, requestUrl, result, requestParams);
						subscriber.onError(new HttpException(result,httpResponse.message == null ?"DATA_FAIL" : httpResponse.message, httpResponse.code,4));
					} else {
						subscriber.onNext(httpResponse);
						// Successful results are recorded with success 1, after the subscriber has
						// the data.
						insertResult(config, 1, requestUrl, result, requestParams);
					}
				}
			}
			subscriber.onCompleted();
			removeCall(config.host);

		}
	});
}

	/**
	 * 发布或则测试环境切换
	 * */
	private Pair<Integer,String> getNetConfig(String action) {
		// Starts at 48 and becomes 71 only when the debug config is enabled and its debugHosts
		// list contains the given key.
		int host = 48;
		if(!TextUtils.isEmpty(action)) {
			DebugConfig debugConfig = BaseApp.getDebugConfig();
			if (debugConfig != null && debugConfig.enabled) {
				ArrayList<String> list = debugConfig.debugHosts;
				if (list != null && !list.isEmpty() && list.contains(action)) {
					host = 71;
				}
			}
		}
		// The base string is the same in both cases; only the integer changes.
		String formal = "http://www.api-host.example";
		return new Pair<Integer, String>(host,formal);
	}

	/**
	 * Adds three groups in order: positional values under the config.hosts names, then
	 * requestParams if cacheEnabled, then files by ports. With retryEnabled, null values and the
	 * string "-1" are left out. Otherwise every value is added, and a null positional value throws
	 * at toString.
	 */
	private void addPostParamValue(NetConfig config, Object[] valueDatas, File[] files, ArrayList<Pair<String, String>> requestParams, MultipartBuilder multipartBuilder) {
        String[] hosts = config.hosts;
        if (hosts != null && valueDatas != null) {
            int length = hosts.length;
            for (int i = 0; i < length; i++) {
                // Null names and names past the end of valueDatas are skipped, so hosts may be
                // longer than the values.
                if (hosts[i] == null || i >= valueDatas.length) {
                    continue;
                }
                if (config.retryEnabled) {
                    Object value = valueDatas[i];
                    if (value != null && !"-1".equals(value.toString())) {
                        multipartBuilder.addFormDataPart(hosts[i], valueDatas[i].toString());
                    }
                } else {
                    multipartBuilder.addFormDataPart(hosts[i], valueDatas[i].toString());
                }
            }
        }
        if (config.cacheEnabled && requestParams != null) {
            int length = requestParams.size();
            for (int i = 0; i < length; i++) {
                Pair<String, String> pair = requestParams.get(i);
                String key = pair.first;
                String value = pair.second;
                if (config.retryEnabled) {
                    if (value != null && !"-1".equals(value)) {
                        multipartBuilder.addFormDataPart(key, value);
                    }
                } else {
                    multipartBuilder.addFormDataPart(key, value);
                }
            }
        }
        if (files != null && config.ports != null) {
            String[] ports = config.ports;
            if (ports != null && files != null) {
                int length = ports.length;
                for (int i = 0; i < length; i++) {
                    if (ports[i] == null || i >= files.length) {
                        continue;
                    }
                    multipartBuilder.addFormDataPart(ports[i], files[i].getName(), RequestBody.create(MEDIA_TYPE, files[i]));
                }
            }
        }
    }

	private static final MediaType MEDIA_TYPE = MediaType.parse("image/*");

	/**
	 * Builds a one-off config: action becomes the protocol, the pairs are split into names and
	 * values, and logging is set true. Nothing is sent until someone subscribes. The observable is
	 * neither tagged nor cached, and it has no observeOn, so results arrive on the OkHttp thread.
	 */
	public Observable<HttpResponse> request(String action, @NetMethod.Method String method, ArrayList<Pair<String, String>> paramsList){
        final NetConfig config = new NetConfig();
        config.retryEnabled = false;
        config.cacheEnabled = false;
        config.logging = true;
        config.protocol = action;
        // Any method other than "get" becomes a POST.
        config.path = "get".equals(method)  ? "get" : "post";
        Object[] paramsValue = null;
        if (paramsList != null && !paramsList.isEmpty()) {
            int size = paramsList.size();
            config.hosts = new String[size];
            paramsValue = new Object[size];
            for (int i = 0; i < size; i++) {
                Pair<String, String> pair = paramsList.get(i);
                config.hosts[i] = pair.first;
                paramsValue[i] = pair.second;
            }
        }
		final Object[] paramsValues = paramsValue;
        return Observable.create(new Observable.OnSubscribe<HttpResponse>() {
            @Override
            public void call(Subscriber<? super HttpResponse> subscriber) {
				if (!checkNetWork()) {
					subscriber.onError(new HttpException(null, "NO_NETWORK", -1));
				} else {
					request(subscriber, config, paramsValues,null);
				}
            }
        }).subscribeOn(Schedulers.io());
    }


    public void removeCall(final String tag) {
    }

	/**
	 * Does nothing when url is empty or file is null; otherwise the download is queued in
	 * OkDownloadManager with the file's absolute path.
	 */
	public void down(String url, File file,OkDownloadEnqueueListener listener){
		if(!TextUtils.isEmpty(url) &&  file != null){
			Context context = App.getAppContext();
			OkDownloadRequest request = new OkDownloadRequest.Builder().url(url).filePath(file.getAbsolutePath()).build();
			OkDownloadManager.getInstance(context).enqueue(true, request,listener);
		}
	}

	/**
	 * success is 1 or 0. A record is stored only when RecordManager is enabled and config is
	 * non-null. Failures also go to ExceptionUtils, except when the host is "exception_record".
	 */
	private void insertResult(final NetConfig config,final int success ,final String url , final String reponse,final ArrayList<Pair<String, String>> params) {
		RecordManager manager = RecordManager.getInstance();
		if (manager.isEnabled() && config != null) {
			String requestUrl = NetUtils.appendParams(url, params);
			Pair<String, String> paramsFromUrl = getParamsFromUrl(params);
			// "MM:dd" keeps month and day with no year, for example "03:07".
			String day = (new SimpleDateFormat("MM:dd")).format(System.currentTimeMillis());
			// An empty path is recorded as "get".
			NetInfo info = new NetInfo(System.currentTimeMillis(), config.name, config.host, success, TextUtils.isEmpty(config.path) ? "get" : config.path, requestUrl, paramsFromUrl.first, paramsFromUrl.second, day, reponse);
			manager.save(App.getAppContext(), DbTable.URI_NET, info);
			if (success == 0 && !"exception_record".equals(config.host)) {
				ExceptionUtils.info(requestUrl, config.path, null, reponse, config.name);
			}
		}
    }


	/**
	 * Joins names and values with "|": [(a,1),(b,2)] gives ("a|b","1|2"); a null or empty list
	 * gives two empty strings.
	 */
	private Pair<String, String> getParamsFromUrl(ArrayList<Pair<String, String>> params) {
        String key = new String();
        String value = new String();
        if (params != null && !params.isEmpty()) {
            int size = params.size();
            for (int i = 0; i < size; i++) {
                Pair<String, String> pair = params.get(i);
                key += pair.first + (size - 1 == i ? "" : "|");
                value += pair.second + (size - 1 == i ? "" : "|");
            }
        }
        return new Pair<>(key, value);
    }

	/**
	 * True when Wi-Fi or mobile reports connected; no other network type is checked.
	 */
	public static boolean checkNetWork() {
		Context context = App.getAppContext();
		boolean wifi = isWIFI(context);
		boolean moble = isMoble(context);
		return wifi || moble;
	}

	public static boolean isWIFI(Context context) {
		// getNetworkInfo returns null when the device lacks that network type, which counts as not
		// connected.
		ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = connectivity.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		return info != null && info.isConnected();
	}

	public static boolean isMoble(Context context) {
		ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = connectivity.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
		return info != null && info.isConnected();

	}

	/**
	 * Holds the same settings as RxNet, and build hands it to the private constructor.
	 */
	public static class Builder {
		private String action;
		private Object objectTag;
		private Context contextTag;
		private Activity activityTag;
		@ProgressMode.Flavour
		private int progressMode = -1;
		private Object[] paramsValue;
		private ArrayList<Pair<String, String>> pairs;
		private boolean isRefresh;
		private HttpAction httpAction;
		private Action1<HttpResponse> httpResponseAction1;
		private File[] files;

		public Builder setProgressMode(@ProgressMode.Flavour int progressMode) {
			this.progressMode = progressMode;
			// As in RxNet, call tag first so that activityTag is set when the shared handler loads
			// its views.
			mainHandler.loadViews(activityTag, progressMode);
			return this;
		}

		public Builder tag(Object objectTag) {
			this.objectTag = objectTag;
			if (objectTag instanceof Context) {
				contextTag = (Context) objectTag;
			}
			if (objectTag instanceof Activity) {
				activityTag = (Activity) objectTag;
			}
			return this;
		}

		public Builder setRefresh(boolean isRefresh) {
			this.isRefresh = isRefresh;
			return this;
		}

		public Builder setParamsValue(Object... paramsValue) {
			this.paramsValue = paramsValue;
			return this;
		}

		public Builder setPairs(ArrayList<Pair<String, String>> pairs) {
			this.pairs = pairs;
			return this;
		}

		public Builder setAction(String action) {
			this.action = action;
			return this;
		}

		public Builder setHttpAction(HttpAction httpAction) {
			this.httpAction = httpAction;
			return this;
		}

		public Builder setFiles(File[] files) {
			this.files = files;
			return this;
		}

		public Builder setHttpResponseAction1(Action1<HttpResponse> httpResponseAction1) {
			this.httpResponseAction1 = httpResponseAction1;
			return this;
		}

		public RxNet build() {
			return new RxNet(this);
		}

	}

	private RxNet(Builder b){

	}

	/**
	 * Private, so instances come only from with() or Builder.build().
	 */
	private RxNet(){

	}


}
