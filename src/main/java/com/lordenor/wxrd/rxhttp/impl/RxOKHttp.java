/*
 * Implements RxHttpInterface on one shared OkHttp client. call() takes a configured endpoint key
 * and merges positional args, extra name/value pairs and file field names into a private copy of
 * its NetConfig. It returns a cold Observable that, on the io scheduler, checks connectivity,
 * builds a GET or multipart POST and emits one HttpResponse parsed from the JSON body.
 * request(url, method, params) takes the same path with a config built on the spot. Each finished
 * call is recorded through insertResult, and failures reach the subscriber as HttpException codes
 * that NetStatusSubscriber uses to choose its empty or no-network view. down() hands file
 * downloads to OkDownloadManager.
 */
package com.lordenor.wxrd.rxhttp.impl;

import android.content.Context;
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
import com.lordenor.wxrd.network.impl.ReceivedCookiesInterceptor;
import com.lordenor.wxrd.record.RecordManager;
import com.lordenor.wxrd.record.db.DbTable;
import com.lordenor.wxrd.record.model.NetInfo;
import com.lordenor.wxrd.rxhttp.HttpException;
import com.lordenor.wxrd.rxhttp.HttpResponse;
import com.lordenor.wxrd.rxhttp.RxHttp;
import com.lordenor.wxrd.rxhttp.RxHttpInterface;
import com.lordenor.wxrd.util.ExceptionUtils;
import com.lordenor.wxrd.util.JsonUtils;
import com.lordenor.wxrd.util.Loger;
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
import java.util.Map;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Subscriber;
import rx.schedulers.Schedulers;

public class RxOKHttp implements RxHttpInterface {
    /**
     * Used here only to deep-copy NetConfig through a JSON round trip.
     */
    private static final Gson GSON = new Gson();
    public static final String TAG = "RxOKHttp";
    /**
     * Shared by every request. The static block runs once at class load, adding the cookie
     * interceptor and setting 10 s connect and write timeouts and a 30 s read timeout.
     */
    private static final OkHttpClient mClient = new OkHttpClient();

    static {
        mClient.interceptors().add(new ReceivedCookiesInterceptor());
        mClient.setConnectTimeout(10, TimeUnit.SECONDS);
        mClient.setWriteTimeout(10, TimeUnit.SECONDS);
        mClient.setReadTimeout(30, TimeUnit.SECONDS);
    }

    /**
     * Every uploaded file is sent with this media type, whatever its real content.
     */
    private static final MediaType MEDIA_TYPE = MediaType.parse("image/*");

    @Override
    public Observable<HttpResponse> call(String key, Object[] args, ArrayList<Pair<String, String>>
            extra, String[] fileKeys, File[] files) {
        // 复制一份, 附加的参数名与文件名不改动 ConfigManager 缓存的配置
        NetConfig config = GSON.fromJson(GSON.toJson(ConfigManager.getInstance().getNetConfig(key)), NetConfig.class);
        // Extra pairs go after args at matching indexes: names into config.hosts and values into
        // netValues, so hosts[i] names values[i]. Example: 2 args and 1 extra give length 3; hosts
        // is padded with nulls to 3 entries (or cut to 3 if it was longer), and the extra's name
        // and value both land at index 2.
        Object[] netValues = null;
        int valueLength;
        if (extra != null && !extra.isEmpty()) {
            if (null != args) {
                valueLength = args.length;
            } else {
                valueLength = 0;
            }
            int length = valueLength + extra.size();
            if (config.hosts == null) {
                config.hosts = new String[]{};
            }
            config.hosts = Arrays.copyOf(config.hosts, length);
            netValues = args != null ? Arrays.copyOf(args, length) : new Object[length];
            Pair<String, String> pair;
            for (int i = valueLength; i < length; i++) {
                pair = extra.get(i - valueLength);
                config.hosts[i] = pair.first;
                netValues[i] = pair.second;
            }
        }

        // File field names are appended after any existing ports entries, but files are matched to
        // ports from index 0. Example: ports ["a"] plus fileKeys ["b"] gives ["a","b"], so
        // files[0] is sent under "a" and files[1] under "b".
        if (fileKeys != null) {
            if (config.ports == null) {
                config.ports = new String[]{};
            }
            int oldLength = config.ports.length;
            int length = oldLength + fileKeys.length;
            config.ports = Arrays.copyOf(config.ports, length);
            for (int i = oldLength; i < length; i++) {
                config.ports[i] = fileKeys[i - oldLength];
            }
        }

        // Without extra pairs the caller's args array is used as is.
        final Object[] values = netValues == null ? args : netValues;
        // Nothing is sent until subscription, and each subscription issues a new request.
        // subscribeOn(io) keeps the connectivity check and request building off the calling
        // thread.
        return Observable.create(new Observable.OnSubscribe<HttpResponse>() {
            @Override
            public void call(Subscriber<? super HttpResponse> subscriber) {
                if (!RxHttp.checkNetWork()) {
                    // This path ends with onError alone and never calls onCompleted.
                    subscriber.onError(new HttpException(null, "NO_NETWORK", -1));
                } else {
                    request(subscriber, config, values, files);
                }
                Loger.d("net:" + Thread.currentThread().getName());
            }
        }).subscribeOn(Schedulers.io());
    }

    private void request(Subscriber<? super HttpResponse> subscriber, NetConfig config, Object[]
            values, File[] files) {
        Request.Builder builder = new Request.Builder();
        MultipartBuilder mBuilder = new MultipartBuilder();
        mBuilder.type(MultipartBuilder.FORM);
        ArrayList<Pair<String, String>> params = NetUtils.buildRequestParams(config, values);
        // getNetConfig picks its pair from config.host, and NetUtils resolves it together with
        // config.protocol into the base URL.
        Pair<Integer, String> hostConfg = getNetConfig(config.host);
        String url = NetUtils.resolveUrlWithFallback(config.protocol, hostConfg.first, hostConfg.second);
        // The method is "post" only when config.path is exactly "post"; any other value, including
        // null, produces a GET.
        final String method = "post".equals(config.path) ? "post" : "get";
        // Online configs get headers from buildDeviceParams and send one signed "p" value instead
        // of the plain parameters.
        if (config != null && config.online) {
            ArrayList<Pair<String, String>> deviceParams = NetUtils.buildDeviceParams(config.timeout);
            for (int i = 0; i < deviceParams.size(); i++) {
                Pair<String, String> pair = deviceParams.get(i);
                builder.addHeader(pair.first, pair.second);
            }
        }

        String requestUrl = url;
        // Everything below, file uploads included, runs only when params is non-empty.
        if (params != null && !params.isEmpty()) {
            if (config != null && config.online) {
                String value = NetUtils.computeSignedValue(params);
                if ("get".equals(method)) {
                    // "p=" is appended directly, so the base url must already end with its query
                    // separator.
                    requestUrl = url + "p=" + value;
                } else if ("post".equals(method)) {
                    mBuilder.addFormDataPart("p", value);
                    // Only indexes that have both a non-null port key and a file are sent; extra
                    // keys or extra files are ignored.
                    if (files != null && config.ports != null) {
                        String[] keys = config.ports;
                        if (keys != null && files != null) {
                            int size = keys.length;
                            for (int i = 0; i < size; i++) {
                                if (keys[i] != null && i < files.length) {
                                    mBuilder.addFormDataPart(keys[i], files[i].getName(),
                                        RequestBody.create
                                    (MEDIA_TYPE, files[i]));
                                }
                            }
                        }
                    }
                }
            } else {
                if ("get".equals(method)) {
                    requestUrl = NetUtils.appendParams(url, params);
                } else if ("post".equals(method)) {
                    addPostParamValue(config, values, files, params, mBuilder);
                }
            }
        }
        // The tag is config.host, the same value later passed to removeCall.
        builder.tag(config.host);
        // A GET sends no body; only a POST attaches the multipart form.
        if ("post".equals(method)) {
            builder.url(requestUrl);
            builder.post(mBuilder.build());
        } else {
            builder.url(requestUrl);
        }
        // enqueue runs the call asynchronously, and OkHttp invokes exactly one of the two
        // callbacks on its own thread.
        mClient.newCall(builder.build()).enqueue(new Callback() {
            @Override
            public void onFailure(Request request, IOException e) {
                Logcat.tag(TAG).error("url: " + NetUtils.appendParams(url, params), new Object[0]);
                Logcat.tag(TAG).error("failure: " + e.toString(), new Object[0]);
                Logcat.tag(TAG).exception(e, e.getMessage());
                insertResult(config, 0, url, e.getMessage(), params);
                subscriber.onError(new HttpException(e.getMessage(), "onFailure", 0));
            }

            @Override
            public void onResponse(Response response) {

                // Lines are concatenated without separators, so newlines in the body are dropped.
                // A read error is only logged, and whatever text was read so far is used. The HTTP
                // status code is never consulted; only the body decides the outcome.
                String body = new String();
                try {
                    ResponseBody saveBody = response.body();
                    InputStream in = saveBody.byteStream();
                    BufferedReader reader = new BufferedReader(new InputStreamReader(in));
                    String line = null;
                    while ((line = reader.readLine()) != null) {
                        body += line;
                    }
                    saveBody.close();

                } catch (Exception e1) {
                    Logcat.tag(TAG).exception(e1, "onResponse()");
                }
                if (params != null) {
                    Logcat.tag(TAG).info("url: " + NetUtils.appendParams(url, params), new Object[0]);
                } else {
                    Logcat.tag(TAG).info("url: " + url, new Object[0]);
                }
                Logcat.tag(TAG).json(body);
                HttpResponse mHttpResponse = new HttpResponse();
                // Outcome chain: an empty body gives "Request_Fail"; a body JsonUtils cannot turn
                // into a map gives "No_Data"; success false with config.logging off gives an error
                // carrying the server message or "DATA_FAIL"; every other case goes to onNext.
                // With logging on, as request(url, ...) sets it, success false still reaches
                // onNext.
                if (!TextUtils.isEmpty(body)) {
                    Map<String, String> map = JsonUtils.parseMap(body);
                    if (map != null) { //业务处理
                        mHttpResponse.result = body;
                        mHttpResponse.params = map;
                        // Boolean.valueOf yields true only for the text "true" (ignoring case), so
                        // a missing success field counts as failure.
                        mHttpResponse.success = Boolean.valueOf(map.get("success"));
                        mHttpResponse.code = JsonUtils.parseInt(map.get("error_code"));
                        mHttpResponse.next = Boolean.valueOf(map.get("hasnext"));
                        mHttpResponse.itemValue = map.get("items");
                        mHttpResponse.message = map.get("message");
                        if (!mHttpResponse.success && !config.logging) {
                            insertResult(config, 0, url, body, params);
                            subscriber.onError(new HttpException(body, mHttpResponse.message == null
                                    ? "DATA_FAIL" : mHttpResponse.message,
                                mHttpResponse.code, 4));
                        } else {
                            // The subscriber receives the response before it is recorded as result
                            // 1.
                            subscriber.onNext(mHttpResponse);
                            insertResult(config, 1, url, body, params);
                        }
                    } else {
                        insertResult(config, 0, url, body, params);
                        subscriber.onError(new HttpException(body, "No_Data", 3));
                    }
                } else {
                    insertResult(config, 0, url, body, params);
                    subscriber.onError(new HttpException(body, "Request_Fail", 1));
                }
                subscriber.onCompleted();
                removeCall(config.host);
            }
        });
    }

    /**
     * When a debug config is enabled and its debugHosts list contains host, the first pair is
     * returned; an empty host, disabled debugging or a host not in the list always gets the second
     * pair.
     */
    private Pair<Integer, String> getNetConfig(String host) {
        if (!TextUtils.isEmpty(host)) {
            DebugConfig debugConfig = BaseApp.getDebugConfig();
            if (debugConfig != null && debugConfig.enabled) {
                ArrayList<String> hosts = debugConfig.debugHosts;
                boolean isNotRelease = hosts != null && !hosts.isEmpty() && hosts.contains(host);
                if (isNotRelease) return new Pair<>(71, "http://www.reader.example");
            }
        }
        return new Pair<>(48, "http://www.reader.example");
    }

    /**
     * Names in config.hosts are matched by index to values. With retryEnabled, null values and
     * values whose text is "-1" are left out. Example: hosts ["uid","page"] with values [7, -1]
     * posts only uid=7. Without it, every index that has a key and a value is posted via toString.
     * cacheEnabled also posts the built params with the same "-1" filter. Files are attached
     * exactly as on the online path.
     */
    private void addPostParamValue(NetConfig config, Object[] values, File[]
            files, ArrayList<Pair<String, String>> params, MultipartBuilder mBuilder) {
        String[] keys = config.hosts;
        if (null != keys && values != null) {
            int size = keys.length;
            for (int i = 0; i < size; i++) {
                if (keys[i] != null && i < values.length) {
                    if (config.retryEnabled) {
                        if (values[i] != null && !"-1".equals(values[i].toString())) {
                            mBuilder.addFormDataPart(keys[i], values[i].toString());
                        }
                    } else {
                        mBuilder.addFormDataPart(keys[i], values[i].toString());
                    }
                }
            }
        }
        if (config.cacheEnabled && params != null) {
            int size = params.size();
            for (int i = 0; i < size; i++) {
                Pair<String, String> p = params.get(i);
                String key = p.first;
                String value = p.second;
                if (config.retryEnabled) {
                    if (value != null && !"-1".equals(value)) {
                        mBuilder.addFormDataPart(key, value);
                    }
                } else {
                    mBuilder.addFormDataPart(key, value);
                }
            }
        }

        if (files != null && config.ports != null) {
            String[] portKeys = config.ports;
            if (portKeys != null && files != null) {
                int size = portKeys.length;
                for (int i = 0; i < size; i++) {
                    if (portKeys[i] != null && i < files.length) {
                        mBuilder.addFormDataPart(portKeys[i], files[i].getName(), RequestBody
                                .create(MEDIA_TYPE, files[i]));
                    }
                }
            }
        }
    }

    /**
     * Builds a throwaway config: protocol holds the full url and path holds the method. logging is
     * on, so success false still reaches onNext. Retry and cache are off, so only the name/value
     * pairs copied into hosts and values are posted. Files are never sent from here.
     */
    @Override
    public Observable<HttpResponse> request(String url, @NetMethod.Method String method,
                                            ArrayList<Pair<String, String>> params) {
        final NetConfig config = new NetConfig();
        config.retryEnabled = false;
        config.cacheEnabled = false;
        config.logging = true;
        config.protocol = url;
        config.path = "get".equals(method) ? "get" : "post";
        Object[] valuedVal = null;
        if (params != null && !params.isEmpty()) {
            int size = params.size();
            config.hosts = new String[size];
            valuedVal = new Object[size];
            for (int i = 0; i < size; i++) {
                Pair<String, String> pair = params.get(i);
                config.hosts[i] = pair.first;
                valuedVal[i] = pair.second;
            }
        }
        final Object[] values = valuedVal;

        return Observable.create(new Observable.OnSubscribe<HttpResponse>() {
            @Override
            public void call(Subscriber<? super HttpResponse> subscriber) {
                if (!RxHttp.checkNetWork()) {
                    subscriber.onError(new HttpException(null, "NO_NETWORK", -1));
                } else {
                    // This path passes null for files, so uploads never happen through this
                    // method.
                    request(subscriber, config, values, null);
                }
            }
        }).subscribeOn(Schedulers.io());
    }

    /**
     * Does nothing here, so the removeCall made after each response has no effect.
     */
    @Override
    public void removeCall(String methodName) {
    }

    @Override
    public void down(String methodName, File path, OkDownloadEnqueueListener listener) {

        // methodName is used as the download URL. An empty name or a null path queues nothing, and
        // the listener is never called.
        if (!TextUtils.isEmpty(methodName) && path != null) {
            Context application = App.getAppContext();
            OkDownloadRequest request = new OkDownloadRequest.Builder().url(methodName).filePath(path.getAbsolutePath()).build();
            OkDownloadManager.getInstance(application).enqueue(true, request, listener);
        }

    }

    /**
     * Runs only when RecordManager is enabled. result is 1 for success and 0 for failure. A
     * failure is also passed to ExceptionUtils unless config.host is "exception_record".
     */
    private void insertResult(NetConfig config, int result, String url, String resultJson, ArrayList<Pair<String,
            String>> params) {
        RecordManager manager = RecordManager.getInstance();
        if (manager.isEnabled() && config != null) {
            String requestUrl = NetUtils.appendParams(url, params);
            Pair<String, String> paramsFromUrl = getParamsFromUrl(params);
            // Keeps only month and day, for example "03:07" for March 7.
            String day = (new SimpleDateFormat("MM:dd")).format(System.currentTimeMillis());
            NetInfo info = new NetInfo(System.currentTimeMillis(), config.name, config.host, result, TextUtils.isEmpty(config.path) ? "get" : config.path, requestUrl, paramsFromUrl.first, paramsFromUrl.second, day, resultJson);
            manager.save(App.getAppContext(), DbTable.URI_NET, info);
            if (result == 0 && !"exception_record".equals(config.host)) {
                ExceptionUtils.info(requestUrl, config.path, null, resultJson, config.name);
            }
        }
    }

    /**
     * Joins names and values with "|" and no trailing separator: [(a,1),(b,2)] gives
     * ("a|b","1|2"). A null or empty list gives two empty strings.
     */
    private Pair<String, String> getParamsFromUrl(ArrayList<Pair<String, String>> params) {
        String requestParams = new String();
        String requestValue = new String();
        if (params != null && !params.isEmpty()) {
            final int size = params.size();
            for (int i = 0; i < size; i++) {
                Pair<String, String> p = params.get(i);
                requestParams += p.first + (size - 1 == i ? "" : "|");
                requestValue += p.second + (size - 1 == i ? "" : "|");
            }
        }
        return new Pair<>(requestParams, requestValue);
    }

}
