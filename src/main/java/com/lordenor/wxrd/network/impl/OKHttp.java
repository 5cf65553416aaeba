/*
 * Sends HTTP requests through one shared OkHttp client and reports each outcome to exactly one of
 * three listener kinds on the main thread. The public entry points (request, requestWithFiles,
 * sendRequest) all funnel into doRequest. doRequest builds a GET URL or a multipart POST body from
 * a NetConfig and positional params, then enqueues the call asynchronously. Every request is also
 * tracked as a NetInfo through recordResult: once with code -1 before sending, then with 0 on
 * failure or 1 on success once the callback fires. uploadFile takes a separate path through
 * OkDownloadManager instead of the shared client.
 */
package com.lordenor.wxrd.network.impl;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Pair;

import com.squareup.okhttp.Callback;
import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.MultipartBuilder;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;
import com.squareup.okhttp.Response;
import com.lordenor.wxrd.App;
import com.lordenor.wxrd.bean.error.NetMethod;
import com.lordenor.wxrd.event.RequestNetEvent;
import com.lordenor.wxrd.network.HttpInterface;
import com.lordenor.wxrd.network.HttpManager;
import com.lordenor.wxrd.network.NetUtils;
import com.lordenor.wxrd.network.download.OkDownloadEnqueueListenerAdapter;
import com.lordenor.wxrd.network.download.OkDownloadError;
import com.lordenor.wxrd.network.download.OkDownloadManager;
import com.lordenor.wxrd.network.download.OkDownloadRequest;
import com.lordenor.wxrd.provider.BusProvider;
import com.lordenor.wxrd.record.RecordManager;
import com.lordenor.wxrd.record.db.DbTable;
import com.lordenor.wxrd.record.model.NetInfo;
import com.lordenor.wxrd.util.JsonUtils;
import com.lordenor.wxrd.util.Loger;
import com.lordenor.wxrd.util.RunUtils;
import com.solvatia.core.control.logcat.Logcat;
import com.solvatia.core.control.preference.config.NetConfig;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Map;
import java.util.concurrent.TimeUnit;

public class OKHttp implements HttpInterface {
    /**
     * Handler bound to the main looper; OkHttp callbacks arrive on background threads, so every
     * listener notification in doRequest is posted through it.
     */
    static final Handler MAIN_HANDLER = new Handler(Looper.getMainLooper());
    private static final String TAG = "OKHttp";
    /**
     * Single client shared by all instances, so the cookie interceptor, the timeouts and tag-based
     * cancel apply to every call made here.
     */
    private static final OkHttpClient CLIENT = new OkHttpClient();
    private static final MediaType IMAGE_TYPE = MediaType.parse("image/*");

    static {
        CLIENT.interceptors().add(new ReceivedCookiesInterceptor());
        CLIENT.setConnectTimeout(10, TimeUnit.SECONDS);
        CLIENT.setWriteTimeout(10, TimeUnit.SECONDS);
        // Connect and write time out after 10 seconds and read after 30; a timeout reaches
        // Callback.onFailure as an IOException.
        CLIENT.setReadTimeout(30, TimeUnit.SECONDS);
    }

    @Override
    public void requestWithFiles(NetConfig config, HttpManager.ResponseParamsListener listener, Object[] params, File[] filesPath) {
        // Only the params listener slot is filled, so results arrive as a parsed map plus the raw
        // body, and the files are attached only on the offline POST path.
        doRequest(config, listener, null, null, params, filesPath);

    }

    @Override
    public void request(NetConfig config, HttpManager.ResponseListener listener, Object... params) {
        // Only the plain listener slot is filled; on success it receives the JSON "items" value as
        // a string.
        doRequest(config, null, listener, null, params, null);
    }

    /**
     * Callers fill exactly one of the three listener arguments; the callbacks check them in a
     * fixed order and notify the first non-null one.
     */
    private void doRequest(NetConfig config, final HttpManager.ResponseParamsListener listenerParams, final HttpManager.ResponseListener responseListener,
                           final HttpManager.ResponseResultListener resultListener, Object[] params, File[] filesPath) {
        String op;
        final Request.Builder requestBuilder = new Request.Builder();
        MultipartBuilder MultipartBuilder = new MultipartBuilder();
        MultipartBuilder.type(MultipartBuilder.FORM);

        ArrayList<Pair<String, String>> request_params = NetUtils.buildRequestParams(config, params);
        // The base URL comes from config.protocol with a fixed fallback host; for an online GET
        // the signed "p" parameter is appended to this base.
        String urlFinal = NetUtils.resolveUrlWithFallback(config.protocol, 48, "http://www.newsapp.example");
        // The HTTP method is POST only when path is exactly "post"; any other value, including
        // null, sends GET.
        if ("post".equals(config.path)) {
            op = "post";
        } else {
            op = "get";
        }
        final long start_time = System.currentTimeMillis();
        int code = -1;
        // finalUrl is the base URL with every parameter appended in plain form; it is used for
        // logging, for the NetInfo record, and as the request URL for offline GETs.
        final String finalUrl = NetUtils.appendParams(urlFinal, request_params);
        Pair<String, String> args = buildParamPair(request_params);
        // "MM:dd" formats the start time as month:day, so a request started on March 7 is stamped
        // "03:07".
        SimpleDateFormat sdf = new SimpleDateFormat("MM:dd");
        // The recorded method is the raw config.path, falling back to "get" only when it is empty,
        // so a path of "put" is recorded as "put" while the request actually goes out as GET.
        final NetInfo data = new NetInfo(start_time, config.name, config.host, code, TextUtils.isEmpty(config.path) ? "get" : config.path, finalUrl, args != null ?
                args.first : null, args != null ? args.second : null, sdf.format(start_time), null);
        // Code -1 marks the request as in flight; recordResult does not persist negative codes, so
        // this only publishes the debug event.
        recordResult(config, data, code, finalUrl, null);
        if (config != null && config.online) {

            // Online requests carry device headers built from config.timeout.
            ArrayList<Pair<String, String>> headers = NetUtils.buildDeviceParams(config.timeout);
            for (int i = 0; i < headers.size(); i++) {
                Pair<String, String> header = headers.get(i);
                requestBuilder.addHeader(header.first, header.second);
            }
        }

        if (request_params != null && !request_params.isEmpty()) {
            if (config != null && config.online) {
                // Online mode sends all parameters as a single signed value named "p" instead of
                // as separate fields.
                String p_pairs = NetUtils.computeSignedValue(request_params);
                if ("get".equals(op)) {
                    urlFinal += "p=" + p_pairs;
                } else if ("post".equals(op)) {
                    MultipartBuilder.addFormDataPart("p", p_pairs);
                }
            } else {
                if ("get".equals(op)) {
                    // Offline GETs send parameters in plain form by switching to the URL that
                    // already has them appended.
                    urlFinal = finalUrl;
                } else if ("post".equals(op)) {
                    // 二进制文件集合
                    addFormParts(config, params, filesPath, request_params, MultipartBuilder);
                }
            }

        }
        // The request is tagged with config.host, so cancel(config.host) stops every call made for
        // that host.
        final String tag = config.host;
        requestBuilder.tag(tag);
        if ("post".equals(op)) {
            requestBuilder.url(urlFinal);
            requestBuilder.post(MultipartBuilder.build());
        } else {
            requestBuilder.url(urlFinal);
        }
        // urlFinal may be reassigned above, so a final copy is needed for the anonymous callback
        // to capture it.
        final String urlFinal2 = urlFinal;
        CLIENT.newCall(requestBuilder.build()).enqueue(new Callback() {

            private void notifyParamsFailure(HttpManager.ResponseParamsListener listener, IOException e) {
                listener.onFail(true, e);
            }

            private void notifyFailure(HttpManager.ResponseListener listener, IOException e) {
                listener.onFail(true, e);
            }

            private void notifyResultFailure(HttpManager.ResponseResultListener listener, IOException e) {
                listener.onFail(true, e);
            }

            @Override
            public void onFailure(final Request request, final IOException e) {
                if (listenerParams != null) {
                    MAIN_HANDLER.post(() -> notifyParamsFailure(listenerParams, e));
                } else if (responseListener != null) {
                    MAIN_HANDLER.post(() -> notifyFailure(responseListener, e));
                } else if (resultListener != null) {
                    MAIN_HANDLER.post(() -> notifyResultFailure(resultListener, e));
                }
                if (e != null) {
                    Loger.recordInfo(e.toString());
                    Logcat.error("请求失败了-->" + e.toString(), new Object[0]);
                }
                data.duration = System.currentTimeMillis() - start_time;
                // Status 0 marks a failure, and the exception text is stored as the result.
                recordResult(config, data, 0, finalUrl, e.toString());
                if (TextUtils.isEmpty(tag)) cancel(tag);
            }

            // Result listeners receive the raw response body without any JSON parsing.
            private void notifyResult(HttpManager.ResponseResultListener listener, final String value) {
                //从接口中拿去数据
                listener.onResult(value);
            }

            void notifyParamsSuccess(HttpManager.ResponseParamsListener listener, boolean success, int error_code, Map<String, String> map, String msg) {
                listener.onSuccess(success, error_code, map, msg);
            }

            void notifySuccess(HttpManager.ResponseListener listener, boolean success, int error_code, String data) {
                listener.onSuccess2(success, error_code, data);
            }

            // Used when the body is non-empty but JsonUtils.toMap returns null; the false first
            // argument separates this case from transport failures, which pass true.
            void notifyEmptyParams(HttpManager.ResponseParamsListener listener) {
                listener.onFail(false, new Exception("Non"));
            }

            void notifyEmptyBody(HttpManager.ResponseListener listener) {
                listener.onFail(false, new Exception("Non"));
            }

            private void notifyFailureText(HttpManager.ResponseListener listener, String query) {
                listener.onFail(false, new Exception(query));
            }

            private void notifyFailureMessage(HttpManager.ResponseParamsListener listener, String query) {
                listener.onFail(false, new Exception(query));

            }

            private void notifyResultFailureMessage(HttpManager.ResponseResultListener listener, String query) {
                listener.onFail(false, new Exception(query));
            }


            @Override
            public void onResponse(Response response) {
                String body = new String();
                try {
                    // If reading the body throws, body stays empty, so even an HTTP 200 falls into
                    // the failure branch and is reported as "Non-Code:200".
                    body = response.body().string();
                } catch (Exception e) {
                    RunUtils.logThrowable(e);
                }
                if (request_params != null) {
                    Logcat.withTag(TAG).info("url: " + NetUtils.appendParams(urlFinal2, request_params), new Object[0]);
                } else {
                    Logcat.withTag(TAG).info("url: " + urlFinal2, new Object[0]);
                }
                Logcat.withTag(TAG).print(body);
                // Success needs both a 2xx status and a non-empty body; only this branch records
                // status 1 with the body as the result.
                if (response.isSuccessful() && !TextUtils.isEmpty(body)) {
                    data.duration = System.currentTimeMillis() - start_time;
                    recordResult(config, data, 1, finalUrl, body);
                    if (resultListener != null) {
                        final String value = body;
                        MAIN_HANDLER.post(() -> notifyResult(resultListener, value));
                    } else {
                        Map<String, String> map = JsonUtils.toMap(body);
                        if (map != null) {
                            int error_code = JsonUtils.toInt(map.get("error_code"));
                            // Boolean.valueOf returns true only for "true" in any case, so a
                            // missing or non-boolean "success" field yields false.
                            boolean success = Boolean.valueOf(map.get("success"));
                            if (listenerParams != null) {
                                // Params listeners get the whole parsed map and also the full body
                                // text as the message.
                                String msg = body;
                                MAIN_HANDLER.post(() -> notifyParamsSuccess(listenerParams, success, error_code, map, msg));
                            } else if (responseListener != null) {
                                // This local string shadows the NetInfo named data; only the
                                // "items" value goes to the plain listener.
                                String data = map.get("items");
                                MAIN_HANDLER.post(() -> notifySuccess(responseListener, success, error_code, data));
                            }
                        } else if (listenerParams != null) {
                            MAIN_HANDLER.post(() -> notifyEmptyParams(listenerParams));
                        } else if (responseListener != null) {
                            MAIN_HANDLER.post(() -> notifyEmptyBody(responseListener));
                        }
                    }
                } else {
                    // The failure text carries the HTTP status, for example "Non-Code:404" for a
                    // missing resource.
                    String query = "Non-Code:" + response.code();
                    Loger.recordInfo("请求失败:" + query);
                    Logcat.error("请求失败了-->" + query, new Object[0]);
                    data.duration = System.currentTimeMillis() - start_time;
                    recordResult(config, data, 0, finalUrl, query);
                    // This branch checks the plain listener before the params listener, the
                    // reverse of onFailure; since each entry point fills one slot, the order
                    // matters only if several are set.
                    if (responseListener != null) {
                        final String query2 = query;
                        MAIN_HANDLER.post(() -> notifyFailureText(responseListener, query2));
                    } else if (listenerParams != null) {
                        final String query2 = query;
                        MAIN_HANDLER.post(() -> notifyFailureMessage(listenerParams, query2));
                    } else if (resultListener != null) {
                        final String query2 = query;
                        MAIN_HANDLER.post(() -> notifyResultFailureMessage(resultListener, query2));
                    }
                }
            }
        });
    }

    /**
     * Builds the offline multipart fields in three passes: positional params under config.hosts
     * names, files under config.ports names, then request_params when cacheEnabled is set.
     */
    private void addFormParts(NetConfig config, Object[] params, File[] filesPath, ArrayList<Pair<String, String>> request_params, MultipartBuilder MultipartBuilder) {
        if (config.hosts != null && params != null) {
            // hosts and params are matched by index; a null name skips its slot, and the loop
            // stops once params run out, so hosts {"a",null,"c"} with params {1,2} sends only a=1.
            for (int i = 0, host_len = config.hosts.length; i < host_len; i++) {
                if (config.hosts[i] == null) continue;
                if (i >= params.length) break;
                // With retryEnabled, null values and the sentinel "-1" are left out instead of
                // being sent.
                if (config.retryEnabled) {
                    if (params[i] == null || "-1".equals(params[i].toString())) {
                        continue;
                    } else {
                        MultipartBuilder.addFormDataPart(config.hosts[i], params[i].toString());
                    }
                } else {
                    MultipartBuilder.addFormDataPart(config.hosts[i], params[i].toString());
                }
            }
        }

        if (filesPath != null && config.ports != null) {
            String[] ports = config.ports;
            if (ports != null && filesPath != null) {
                for (int j = 0, port_len = ports.length; j < port_len; j++) {
                    if (ports[j] == null) continue;
                    if (j >= filesPath.length) break;
                    MultipartBuilder.addFormDataPart(ports[j], filesPath[j].getName(), RequestBody.create(IMAGE_TYPE, filesPath[j]));
                }
            }
        }

        if (config.cacheEnabled && request_params != null) {
            for (int i = 0, size = request_params.size(); i < size; i++) {
                Pair<String, String> pair = request_params.get(i);
                String first = pair.first;
                String second = pair.second;
                if (config.retryEnabled) {
                    if (second == null || "-1".equals(second)) {
                        continue;
                    } else {
                        MultipartBuilder.addFormDataPart(first, second);
                    }
                } else {
                    MultipartBuilder.addFormDataPart(first, second);
                }
            }
        }
    }

    /**
     * Overwrites the status and result on the shared NetInfo object, so each call replaces the
     * state left by the previous one.
     */
    private void recordResult(NetConfig config, NetInfo data, int code, String urls, String key) {
        data.status = code;
        data.result = key;
        if (RecordManager.getInstance().isEnabled() && config != null) {
            // Only final outcomes (0 or 1) are saved, and only while RecordManager is enabled; the
            // initial -1 call never reaches the database.
            if (code >= 0) RecordManager.getInstance().save(App.getAppContext(), DbTable.URI_NET, data);
        }
        // In debug mode the floating request list (FxService) follows every request.
        if (App.isDebug()) BusProvider.post(new RequestNetEvent(data));
    }

    /**
     * Joins keys and values into two parallel strings separated by a backslash, so [(a,1),(b,2)]
     * becomes ("a\b", "1\2"); a null or empty list gives two empty strings, never null.
     */
    private Pair<String, String> buildParamPair(ArrayList<Pair<String, String>> list) {
        String first = new String();
        String second = new String();
        if (list != null && !list.isEmpty()) {
            for (int i = 0, size = list.size(); i < size; i++) {
                Pair<String, String> pair = list.get(i);
                first += pair.first + (((size - 1) == i) ? "" : "\\");
                second += pair.second + (((size - 1) == i) ? "" : "\\");
            }
        }
        return new Pair<>(first, second);
    }

    @Override
    public void sendRequest(String name, String url, @NetMethod.Method String method, ArrayList<Pair<String, String>> list, HttpManager.ResponseResultListener listener) {
        // Builds a throwaway config so that arbitrary URLs can use the same pipeline; retry and
        // cache are switched off, so every pair is sent, a "-1" value included.
        NetConfig config = new NetConfig();
        config.retryEnabled = false;
        config.cacheEnabled = false;
        config.protocol = url;
        config.name = name;
        // Any method other than "get" is turned into "post".
        config.path = "get".equals(method) ? "get" : "post";
        Object[] params = null;
        if (list != null && !list.isEmpty()) {
            int size = list.size();
            // Each pair is split into a field name in hosts and a value in params at the same
            // index, the layout addFormParts reads for offline POSTs.
            config.hosts = new String[size];
            params = new Object[size];
            for (int i = 0; i < size; i++) {
                Pair<String, String> pair = list.get(i);
                config.hosts[i] = pair.first;
                params[i] = pair.second;
            }
        }

        Logcat.debug(name, url);

        doRequest(config, null, null, listener, params, null);
    }

    @Override
    public void cancel(String tag) {
        // Cancels queued and running calls on the shared client whose tag matches; doRequest tags
        // each call with config.host.
        CLIENT.cancel(tag);
    }

    @Override
    public void uploadFile(String url, File file, final HttpManager.ResponseParamsListener listener) {
        // A null or empty URL or a null file returns without calling the listener at all.
        if (TextUtils.isEmpty(url) || file == null) return;

        // The transfer goes through OkDownloadManager, using the file's absolute path, rather than
        // through the shared client.
        OkDownloadRequest request = new OkDownloadRequest.Builder().url(url).filePath(file.getAbsolutePath()).build();

        OkDownloadManager.getInstance(App.getAppContext()).enqueue(true, request, new OkDownloadEnqueueListenerAdapter() {

            @Override
            public void onFinish() {
                super.onFinish();
                if (listener != null) {
                    // Completion is reported as success with error code 0 and no map or message.
                    listener.onSuccess(true, 0, null, null);
                }
            }

            @Override
            public void onError(OkDownloadError error) {
                super.onError(error);
                if (listener != null) {
                    // Errors pass only the download error's message, wrapped in a new Exception
                    // with the false flag.
                    listener.onFail(false, new Exception(error.getMessage()));
                }
            }
        });
    }
}
