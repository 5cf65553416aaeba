/*
 * Sends HTTP requests through one shared xUtils HttpUtils client and reports each reply to one of
 * three listener kinds. request, requestWithFiles and sendRequest all pass through call. call
 * picks GET or POST from config.path, builds query or body parameters with NetUtils, sends the
 * request and hands the reply to the listener. Each request is logged as a NetInfo through
 * insertResult: once before sending with status -1, then again with 1 or 0 when the reply or error
 * arrives. In-flight handlers are kept in the static mHttpHandlers map under config.host so cancel
 * can stop them, and both callbacks remove the entry when they finish.
 */
package com.lordenor.wxrd.network.impl;

import android.text.TextUtils;
import android.util.Pair;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lordenor.wxrd.App;
import com.lordenor.wxrd.bean.error.NetMethod;
import com.lordenor.wxrd.event.RequestNetEvent;
import com.lordenor.wxrd.network.HttpInterface;
import com.lordenor.wxrd.network.HttpManager;
import com.lordenor.wxrd.network.NetUtils;
import com.solvatia.core.control.preference.config.NetConfig;
import com.lordenor.wxrd.provider.BusProvider;
import com.lordenor.wxrd.record.RecordManager;
import com.lordenor.wxrd.record.db.DbTable;
import com.lordenor.wxrd.record.model.NetInfo;
import com.lordenor.wxrd.util.Loger;
import com.lordenor.wxrd.util.JsonUtils;
import com.lordenor.wxrd.util.ExceptionUtils;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class XHttp implements HttpInterface{
	/**
	 * Timeout in milliseconds, 15 * 1000 = 15000, passed to the HttpUtils constructor.
	 */
	private static final int TIME_OUT = 15 * 1000;
	/**
	 * Every XHttp instance shares this one client. The static block below sets it up once, when
	 * the class loads: at most 12 request threads, no automatic retries, and response text decoded
	 * as UTF-8.
	 */
	private final static HttpUtils http = new HttpUtils(TIME_OUT);
	static {
		http.configRequestThreadPoolSize(12);
		http.configRequestRetryCount(0);
		http.configResponseTextCharset("utf-8");
	}

	@Override
	public void requestWithFiles(final NetConfig config, final HttpManager.ResponseParamsListener fullCallback, final Object[] params,final File[] files) {
		// Only the full listener is set, so replies arrive with the parsed map and the raw text.
		// Files are attached only when config.path is "post".
		call(config,fullCallback,null,null,params,files);
	}
	
	@Override
	public void request(final NetConfig config, final HttpManager.ResponseListener callback, final Object... params) {
		// Only the plain listener is set, so it receives success, the code and the "items" string.
		// No files are sent.
		call(config,null,callback,null,params,null);
	}
	
	/**
	 * params holds values whose names NetUtils.buildRequestParams pairs from config. sendRequest
	 * fills config.hosts with those names at the same indexes. If more than one listener is set,
	 * fullCallback is chosen before callback. htmlCallback is checked first only on a non-empty
	 * reply.
	 */
	private void call(final NetConfig config,final HttpManager.ResponseParamsListener fullCallback,final HttpManager.ResponseListener callback,final HttpManager.ResponseResultListener htmlCallback,final Object[] params,final File[] files) {
		final RequestParams requestParams = new RequestParams();
		final HttpRequest.HttpMethod httpMethod;
		// Only the exact lowercase text "post" selects POST. Null, empty or any other path,
		// including "POST", sends GET.
		if ("post".equals(config.path)) {
			httpMethod = HttpRequest.HttpMethod.POST;
		} else {
			httpMethod = HttpRequest.HttpMethod.GET;
		}
		String requestUrl;
		final ArrayList<Pair<String, String>> list = NetUtils.buildRequestParams(config, params);
		final String url = NetUtils.resolveUrlWithFallback(config.protocol, 48, "http://www.app-host.example");
		// method mirrors httpMethod as text so the later branches can compare strings.
		final String method = HttpRequest.HttpMethod.GET == httpMethod ? "get" : "post";
		if(list != null && !list.isEmpty()) {
			int size = list.size();
			for(int i = 0; i < size; i++) {
				final Pair<String,String> pair = list.get(i);
				// GET puts every pair in the query string; POST puts them in the form body.
				if ("get".equals(method)) requestParams.addQueryStringParameter(pair.first, pair.second); else requestParams.addBodyParameter(pair.first, pair.second);
			}
		}
		if("post".equals(method) && files != null && config.ports != null){
			// Files pair with config.ports by index, and only as many as both arrays hold are
			// sent. With 3 files and 2 ports, the third file is dropped.
			int size = Math.min(files.length, config.ports.length);
			for(int i = 0; i < size; i++) {
				requestParams.addBodyParameter(config.ports[i], files[i]);
			}
		}
		
		// a GET url's query string is moved into the request params
		if("get".equals(method)) {
			// Only a url with exactly one "?" and text on both sides is split; otherwise it is
			// sent unchanged. Each "&" piece must be exactly name=value with both parts non-empty,
			// so from "?a=1&b=&c=2=3" only a=1 is kept.
			String [] temps = url.split("\\?");
			if(temps != null && 2 == temps.length && !TextUtils.isEmpty(temps[0]) && !TextUtils.isEmpty(temps[1])) {
				requestUrl = temps[0];
				final String params_string = temps[1];
				final String [] params_array = params_string.split("\\&");
				if(params_array != null) {
					for(final String param:params_array) {
						final String[] final_array = param.split("\\=");
						if(final_array != null && 2 == final_array.length && !TextUtils.isEmpty(final_array[0]) && !TextUtils.isEmpty(final_array[1])) {
							requestParams.addQueryStringParameter(final_array[0], final_array[1]);
							// Also added to list, so the recorded parameter text includes the
							// pairs taken from the url.
							list.add(new Pair<String,String>(final_array[0], final_array[1]));
						}
					}
				}
			}else{
				requestUrl = url;
			}
		} else {
			requestUrl = url;
		}
		
		// config.host is the key in mHttpHandlers. An empty key means the request is not tracked
		// and cancel cannot reach it.
		final String key = config.host;
		final long currentTimeMillis = System.currentTimeMillis();
		// Recorded request text, built from the full url (still holding any query string) plus
		// every pair in list.
		final String backup = getRequestUrlByParams(url, list);
		Pair<String, String> params_pair = getParamsFromUrl(list);
		// Month and day only, formatted as MM:dd.
		String date = (new SimpleDateFormat("MM:dd")).format(currentTimeMillis);
		final NetInfo info = new NetInfo(currentTimeMillis,config.name,config.host, -1, TextUtils.isEmpty(config.path) ? "get":config.path,backup,params_pair != null ? params_pair.first:null,params_pair != null ? params_pair.second:null,date,null);
		// With status -1 the record store skips this call, so before sending it only posts the
		// debug event.
		insertResult(config,info,-1,backup,null);// 本地未发出
		// The callback closes over info, so the later insertResult calls update and post the same
		// NetInfo object again.
		HttpHandler<String> handler = http.send(httpMethod, requestUrl, requestParams,new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> response) {
				String response_string = response.result;				
				// An empty body counts as failure with status 0. In that case the first of
				// fullCallback, callback and htmlCallback that is set is told.
				if (!TextUtils.isEmpty(response_string)) {
					info.duration = System.currentTimeMillis() - currentTimeMillis;
					insertResult(config,info,1,backup,response_string);
					// htmlCallback receives the raw body without JSON parsing.
					if(htmlCallback != null){
						htmlCallback.onResult(response_string);
					}else {
						final Map<String, String> parse = JsonUtils.toMap(response_string);
						if (parse != null) {
							final String error_code = parse.get("error_code");
							final String items = parse.get("items");
							int code = JsonUtils.toInt(error_code);
							// "success" is true only when its text is "true" in any case; a
							// missing field means false. The code comes from the "error_code"
							// field through JsonUtils.toInt.
							boolean success = Boolean.valueOf(parse.get("success"));
							if(fullCallback != null) {
								fullCallback.onSuccess(success, code, parse, response_string);
							}else if(callback != null) {
								callback.onSuccess2(success, code, items);
							}
						} else {
							// The body is not a JSON map. The first argument, false, marks a reply
							// that arrived but could not be used, while onFailure passes true for
							// a request that failed outright.
							if (fullCallback != null) {
								fullCallback.onFail(false, new Exception("Non"));
							}else if(callback != null) {
								callback.onFail(false, new Exception("Non"));
							}
						}
					}
				} else {
					// For example, an empty reply with status 200 gives "Non-Code:200".
					String error = "Non-Code:"+response.statusCode;
					Loger.warn("请求失败:"+error);
					info.duration = System.currentTimeMillis() - currentTimeMillis;
					insertResult(config,info,0,backup,error);
					if (fullCallback != null) {
						fullCallback.onFail(false, new Exception(error));
					}else if(callback != null) {
						callback.onFail(false, new Exception(error));
					}else if(htmlCallback != null) {
						htmlCallback.onFail(false, new Exception(error));
					}
				}
				
				// Drops the finished handler so cancel and the map only hold requests still in
				// flight.
				if(!TextUtils.isEmpty(key)) {
					mHttpHandlers.remove(key);
				}
			}

			@Override
			public void onFailure(HttpException error, String flag) {
				// Listeners are told before the result is recorded, which is the reverse of the
				// success path.
				if (fullCallback != null) {
					fullCallback.onFail(true, error);
				}else if(callback != null){
					callback.onFail(true, error);
				}else if(htmlCallback != null){
					htmlCallback.onFail(true, error);
				}
				Loger.warn(error.toString());
				info.duration = System.currentTimeMillis() - currentTimeMillis;
				insertResult(config,info,0,backup,error.toString());
				if(!TextUtils.isEmpty(key)) {
					mHttpHandlers.remove(key);
				}
			}
		});
		if(!TextUtils.isEmpty(key)) {
			mHttpHandlers.put(key, handler);
		}
	}

	/**
	 * Writes status and result into info, then saves it to the record store only when recording is
	 * on, config is non-null and status is 0 or higher, so the -1 call made before sending never
	 * reaches the store. Status 0 is also reported to ExceptionUtils unless config.host is
	 * "exception_record" or "article_count_time". The placeholder replaces an empty result only in
	 * that report; info keeps the raw result. In debug builds every call, including -1, posts a
	 * RequestNetEvent.
	 */
	final void insertResult(NetConfig config,final NetInfo info,final int status,final String backup,final String result) {
		info.status = status;
		info.result = result;
		final RecordManager recordManager = RecordManager.getInstance();
		if (recordManager.isEnabled() && config != null && status >= 0) {
			String message = result;
			if(TextUtils.isEmpty(result)) {
				message = "{\"message\"=\"服务器无返回数据_Client\"}";
			}
			recordManager.save(App.getAppContext(), DbTable.URI_NET, info);
			if (status == 0)
				if (!"exception_record".equals(config.host) && !"article_count_time".equals(config.host)) {
					Loger.error("记录网络异常:"+backup);
					ExceptionUtils.info(backup, config.path, null, message, config.name);
				}
			Loger.debug(this,backup);
		}

		if(App.isDebug()) {
			BusProvider.post(new RequestNetEvent(info));
		}
	}
	
	/**
	 * Joins all names, and separately all values, with a single backslash: [(a,1),(b,2)] gives
	 * (a\b, 1\2). A null or empty list gives two empty strings, never null.
	 */
	private Pair<String, String> getParamsFromUrl(ArrayList<Pair<String, String>> list){
		String key = new String();
		String value = new String();
		if(list != null && !list.isEmpty()) {
			int size = list.size();
			for(int i = 0; i < size; i++) {
				Pair<String, String> pair = list.get(i);
				key = key + pair.first + (size - 1 == i ? "":"\\");
				value = value + pair.second + (size - 1 == i ? "":"\\");
			}
		}
		return new Pair<String, String>(key, value);
	}
	private String getRequestUrlByParams(final String url,final ArrayList<Pair<String, String>> list){
		String backup = url;
		if(list != null && !list.isEmpty()) {
			int size = list.size();
			for(int i = 0; i < size; i++) {
				Pair<String, String> pair = list.get(i);
				backup = backup + pair.first + "=" + pair.second + (size - 1 == i ? "":"&");
			}
		}
		return backup;
	}
	
	/**
	 * Static, so all instances share it. A second request with the same host key replaces the
	 * first entry, so cancel can reach only the newer one.
	 */
	static final HashMap<String, HttpHandler<String>> mHttpHandlers = new HashMap<String, HttpHandler<String>>();
	
	@Override
	public void sendRequest(final String flag, final String url,final @NetMethod.Method String method, final ArrayList<Pair<String, String>> list,final HttpManager.ResponseResultListener htmlCallback) {
		// Builds a one-off NetConfig from the arguments: protocol holds the url, name holds flag,
		// and hosts holds the pair names, with their values in params at the same indexes. Any
		// method other than exact "get" becomes "post".
		final NetConfig config = new NetConfig();
		config.cacheEnabled = false;
		config.retryEnabled = false;
		config.protocol = url;
		config.name = flag;
		config.path = "get".equals(method) ? "get":"post";
		Object[] params = null;
		if(list != null && !list.isEmpty()) {
			int size = list.size();
			config.hosts = new String[size];
			params = new Object[size];
			for(int i = 0; i < size; i++) {
				Pair<String, String> pair = list.get(i);
				config.hosts[i] = pair.first;
				params[i] = pair.second;
			}
		}
		call(config,null,null,htmlCallback,params,null);
	}

	@Override
	public void cancel(String action) {
		// Looks up the key that call stored, config.host. This method does not remove the entry
		// itself.
		HttpHandler<String> h = mHttpHandlers.get(action);
		if(h != null) {
			h.cancel();
			Loger.debug("Action:"+action+" 移除任务:"+action);
		}
	}

	@Override
	public void uploadFile(final String url,final File file, final  HttpManager.ResponseParamsListener fullCallback) {
		// Downloads url into the given file's path, with autoResume true and autoRename false. An
		// empty url or null file does nothing. fullCallback is not called: success does nothing
		// and a failure is only logged.
		if(!TextUtils.isEmpty(url) && file != null) {
			http.download(url, file.getAbsolutePath(), true,false,new RequestCallBack<File>() {

				@Override
				public void onSuccess(ResponseInfo<File> response) {
				}

				@Override
				public void onFailure(HttpException error, String msg) {
					Loger.error("Download:"+error.toString());
					Loger.warn("下载文件:"+file.getName()+"失败"+"\nError:"+error.toString());
				}
				
			});
		}
	}
}
