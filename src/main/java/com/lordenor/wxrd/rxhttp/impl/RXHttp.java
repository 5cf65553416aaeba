/*
 * Wraps a shared xUtils HttpUtils client in RxJava 1 Observables that emit an HttpResponse per
 * request or fail with an HttpException. call looks up a stored NetConfig by action and merges
 * extra parameters and file fields into a copy; request builds a config directly from a url and
 * pairs. Both wait until subscription, check the network, and then run send. send builds GET query
 * or POST body parameters, sends the request, and maps the JSON reply into HttpResponse fields.
 * Each request that send issues is saved once through insertResult after the reply, and down
 * downloads a file and reports to its listener.
 */
package com.lordenor.wxrd.rxhttp.impl;

import com.lordenor.wxrd.network.HttpManager;
import android.text.TextUtils;
import android.util.Pair;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lordenor.wxrd.App;
import com.lordenor.wxrd.bean.error.NetMethod;
import com.lordenor.wxrd.network.NetUtils;
import com.lordenor.wxrd.network.download.OkDownloadEnqueueListener;
import com.lordenor.wxrd.network.download.OkDownloadError;
import com.solvatia.core.control.preference.config.NetConfig;
import com.solvatia.core.control.preference.preference.ConfigManager;
import com.lordenor.wxrd.record.RecordManager;
import com.lordenor.wxrd.record.db.DbTable;
import com.lordenor.wxrd.record.model.NetInfo;
import com.lordenor.wxrd.rxhttp.HttpException;
import com.lordenor.wxrd.rxhttp.HttpResponse;
import com.lordenor.wxrd.rxhttp.RxHttpInterface;
import com.lordenor.wxrd.util.Loger;
import com.lordenor.wxrd.util.JsonUtils;
import com.lordenor.wxrd.util.ExceptionUtils;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Map;

import rx.Observable;
import rx.Subscriber;
import rx.schedulers.Schedulers;

public class RXHttp implements RxHttpInterface {

    /**
     * Every instance shares this client, which keeps the library's default timeout. The static
     * block sets at most 12 request threads, no retries and UTF-8 response text.
     */
    private final static HttpUtils http = new HttpUtils();

    static {
        http.configRequestRetryCount(0);
        http.configRequestThreadPoolSize(12);
        http.configResponseTextCharset("utf-8");
    }

    @Override
    public Observable<HttpResponse> call(final String action, final Object[] paramValues, final ArrayList<Pair<String, String>> extras, final String[] fileKeys, final File[] files) {
        return Observable
                .create(new Observable.OnSubscribe<HttpResponse>() {
                    @Override
                    public void call(Subscriber<? super HttpResponse> subscriber) {

                        // Checked again on each subscription. With no network the subscriber gets
                        // code -1, and no request or record is made.
                        if (!HttpManager.isNetworkAvailable()) {
                            subscriber.onError(new HttpException(null, "NO_NETWORK", -1));
                        } else {
                            // Extras go into both the names and the values, so the two stay paired
                            // by index.
                            NetConfig config = withExtras(ConfigManager.getInstance().getNetConfig(action), paramValues, extras, fileKeys);
                            send(subscriber, config, withExtraValues(paramValues, extras), files);
                        }
                    }
                }).subscribeOn(Schedulers.io())
                .subscribeOn(Schedulers.io());
    }

    /**
     * 附加参数名接在 values 之后, 附加文件名接在 ports 之后; 只改配置的副本, 不动 ConfigManager 的缓存
     */
    private static NetConfig withExtras(NetConfig config, Object[] values, ArrayList<Pair<String, String>> extras, String[] fileKeys) {
        // With no extras and fileKeys null, the cached config is returned as is; a non-null but
        // empty fileKeys still forces a copy. The copy is made by a JSON round trip, so it holds
        // only what JsonUtils serializes.
        if ((extras == null || extras.isEmpty()) && fileKeys == null) return config;
        NetConfig copy = JsonUtils.fromJson(JsonUtils.toJson(config), NetConfig.class);
        int from = values == null ? 0 : values.length;
        if (extras != null && !extras.isEmpty()) {
            // Names are placed after values.length, not after the existing names, to line up with
            // withExtraValues. With 2 values, hosts [a,b] and one extra c, hosts becomes [a,b,c];
            // if hosts held only [a], the result is [a,null,c].
            copy.hosts = Arrays.copyOf(copy.hosts == null ? new String[0] : copy.hosts, from + extras.size());
            for (int i = 0; i < extras.size(); i++) copy.hosts[from + i] = extras.get(i).first;
        }
        if (fileKeys != null) {
            int old = copy.ports == null ? 0 : copy.ports.length;
            // Example: ports [img] plus fileKeys [f1,f2] gives [img,f1,f2], so files must be
            // passed in that same order.
            copy.ports = Arrays.copyOf(copy.ports == null ? new String[0] : copy.ports, old + fileKeys.length);
            System.arraycopy(fileKeys, 0, copy.ports, old, fileKeys.length);
        }
        return copy;
    }

    private static Object[] withExtraValues(Object[] values, ArrayList<Pair<String, String>> extras) {
        // Values go at the same indexes as the names in withExtras: values [1,2] and extras
        // [(c,3)] give [1,2,3], and null values give just [3].
        if (extras == null || extras.isEmpty()) return values;
        int from = values == null ? 0 : values.length;
        Object[] all = values == null ? new Object[extras.size()] : Arrays.copyOf(values, from + extras.size());
        for (int i = 0; i < extras.size(); i++) all[from + i] = extras.get(i).second;
        return all;
    }

    /**
     * Unlike XHttp.call, the resolved url is sent as is, without moving a GET query string into
     * the parameters, and no handler is kept for cancelling.
     */
    final void send(final Subscriber<? super HttpResponse> subscriber, final NetConfig config, final Object[] params, final File[] files) {
        final RequestParams requestParams = new RequestParams();
        final HttpRequest.HttpMethod httpMethod;
        // Only the exact text "post" posts; anything else, including null, is sent as GET.
        if ("post".equals(config.path)) {
            httpMethod = HttpRequest.HttpMethod.POST;
        } else {
            httpMethod = HttpRequest.HttpMethod.GET;
        }

        final ArrayList<Pair<String, String>> list = NetUtils.buildRequestParams(config, params);
        final String url = NetUtils.resolveUrlWithFallback(config.protocol, 48, "http://www.app-host.example");
        final String method = HttpRequest.HttpMethod.GET == httpMethod ? "get" : "post";

        if (list != null && !list.isEmpty()) {
            int size = list.size();
            for (int i = 0; i < size; i++) {
                final Pair<String, String> pair = list.get(i);
                if ("get".equals(method)) requestParams.addQueryStringParameter(pair.first, pair.second); else requestParams.addBodyParameter(pair.first, pair.second);
            }
        }

        if ("post".equals(method) && files != null && config.ports != null) {
            // Files pair with ports by index up to the shorter array; extra files or extra names
            // are ignored.
            int size = Math.min(files.length, config.ports.length);
            for (int i = 0; i < size; i++) {
                requestParams.addBodyParameter(config.ports[i], files[i]);
            }
        }

        http.send(httpMethod, url, requestParams, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> response) {
                HttpResponse resp = new HttpResponse();
                String result = response.result;
                // Error kinds: "No_Data" with the reply's own code when success is false,
                // "No_Data" with 3 when the body is not a JSON map, "Request_Fail" with 1 for an
                // empty body, "onFailure" with 0 for transport errors, and "NO_NETWORK" with -1
                // before sending.
                if (!TextUtils.isEmpty(result)) {
                    Map<String, String> parse = JsonUtils.toMap(result);
                    if (parse != null) {
                        resp.result = result;
                        resp.params = parse;
                        // "success" is true only for the text "true" in any case. Unlike XHttp,
                        // the code here comes from the "code" field.
                        Boolean success = Boolean.valueOf(parse.get("success"));
                        resp.code = JsonUtils.toInt(parse.get("code"));
                        resp.next = Boolean.valueOf(parse.get("next"));
                        resp.itemValue = parse.get("items");
                        resp.message = parse.get("message");
                        // On success the response is emitted before it is recorded; every failure
                        // branch records first and then calls onError.
                        if (success) {
                            subscriber.onNext(resp);
                            insertResult(config, 1, url, result, list);
                        } else {
                            insertResult(config, 0, url, result, list);
                            subscriber.onError(new HttpException(result, "No_Data", resp.code));
                        }
                    } else {
                        insertResult(config, 0, url, result, list);
                        subscriber.onError(new HttpException(result, "No_Data", 3));
                    }
                } else {
                    insertResult(config, 0, url, result, list);
                    subscriber.onError(new HttpException(result, "Request_Fail", 1));
                }
            }

            @Override
            public void onFailure(com.lidroid.xutils.exception.HttpException error, String msg) {
                // The library's msg is saved as the result, while the exception carries
                // error.getMessage().
                insertResult(config, 0, url, msg, list);
                subscriber.onError(new HttpException(error.getMessage(), "onFailure", 0));
            }
        });
    }

    /**
     * The config has no flag, and anything but exact "get" is posted. call applies subscribeOn(Schedulers.io()) twice,
     * this method once.
     */
    @Override
    public Observable<HttpResponse> request(final String url, final @NetMethod.Method String method, final ArrayList<Pair<String, String>> list) {
        // The config and params are built once for the returned Observable, but each subscription
        // sends the request again. An empty or null list leaves params null.
        final NetConfig config = new NetConfig();
        config.cacheEnabled = false;
        config.retryEnabled = false;
        config.protocol = url;
        config.path = "get".equals(method) ? "get" : "post";
        final Object[] params;
        if (list != null && !list.isEmpty()) {
            int size = list.size();
            config.hosts = new String[size];
            params = new Object[size];
            for (int i = 0; i < size; i++) {
                Pair<String, String> pair = list.get(i);
                config.hosts[i] = pair.first;
                params[i] = pair.second;
            }
        } else {
            params = null;
        }
        return Observable
                .create(new Observable.OnSubscribe<HttpResponse>() {
                    @Override
                    public void call(Subscriber<? super HttpResponse> subscriber) {

                        if (!HttpManager.isNetworkAvailable()) {
                            subscriber.onError(new HttpException(null, "NO_NETWORK", -1));
                        } else {
                            // No files are sent from this path.
                            send(subscriber, config, params, null);
                        }
                    }
                }).subscribeOn(Schedulers.io());
    }

    @Override
    public void removeCall(String action) {

    }

    /**
     * An empty url or null file does nothing. The listener is told when the download finishes or
     * fails; a failure is also logged.
     */
    @Override
    public void down(final String url, final File file, final OkDownloadEnqueueListener listener) {
        if (!TextUtils.isEmpty(url) && file != null) {
            // listener must be non-null, because both outcomes call it. In the xUtils download
            // call, autoResume is true and autoRename is false.
            http.download(url, file.getAbsolutePath(), true, false, new RequestCallBack<File>() {

                @Override
                public void onSuccess(ResponseInfo<File> response) {
                    listener.onFinish();
                }

                @Override
                public void onFailure(com.lidroid.xutils.exception.HttpException error, String msg) {
                    Loger.error("Download:" + error.toString());
                    Loger.warn("下载文件:" + file.getName() + "失败" + "\nError:" + error.toString());
                    // The library's failure message is wrapped as a NETWORK error.
                    listener.onError(new OkDownloadError(OkDownloadError.NETWORK, msg));
                }

            });
        }
    }

    /**
     * Builds and saves a new NetInfo only when recording is on and config is non-null. Every
     * caller here passes status 0 or 1, so each call is saved. An empty result is replaced by the
     * placeholder before saving, so the stored row never has an empty result. The timestamp is
     * taken at the time of recording, after the reply, and no duration is kept. Status 0 is also
     * reported to ExceptionUtils unless config.host is "exception_record".
     */
    final void insertResult(NetConfig config, int status, String url, String result, ArrayList<Pair<String, String>> list) {
        RecordManager manager = RecordManager.getInstance();
        if (manager.isEnabled() && config != null) {
            if (TextUtils.isEmpty(result)) {
                result = "{\"message\"=\"服务器无返回数据_Client\"}";
            }
            String requestUrlByParams = getRequestUrlByParams(url, list);
            Pair<String, String> paramsFromUrl = getParamsFromUrl(list);
            // Month and day only, formatted as MM:dd.
            String y_m = (new SimpleDateFormat("MM:dd")).format(System.currentTimeMillis());
            NetInfo info = new NetInfo(System.currentTimeMillis(), config.name, config.host, status, TextUtils.isEmpty(config.path) ? "get" : config.path, requestUrlByParams, paramsFromUrl != null ? paramsFromUrl.first : null, paramsFromUrl != null ? paramsFromUrl.second : null, y_m, result);
            manager.save(App.getAppContext(), DbTable.URI_NET, info);
            if (status == 0) if (!"exception_record".equals(config.host)) {
                ExceptionUtils.info(requestUrlByParams, config.path, null, result, config.name);
            }
            // Logs the bare url, not the text with parameters.
            Loger.debug(this, url);
        }
    }

    /**
     * Joins names, and separately values, with "|": [(a,1),(b,2)] gives (a|b, 1|2). A null or
     * empty list gives two empty strings, never null.
     */
    private Pair<String, String> getParamsFromUrl(ArrayList<Pair<String, String>> list) {
        String key = new String();
        String value = new String();
        if (list != null && !list.isEmpty()) {
            int size = list.size();
            for (int i = 0; i < size; i++) {
                Pair<String, String> pair = list.get(i);
                key = key + pair.first + (size - 1 == i ? "" : "|");
                value = value + pair.second + (size - 1 == i ? "" : "|");
            }
        }
        return new Pair<String, String>(key, value);
    }

    private String getRequestUrlByParams(final String url, final ArrayList<Pair<String, String>> list) {
        String backup = url;
        if (list != null && !list.isEmpty()) {
            int size = list.size();
            for (int i = 0; i < size; i++) {
                Pair<String, String> pair = list.get(i);
                backup = backup + pair.first + "=" + pair.second + (size - 1 == i ? "" : " & ");
            }
        }
        return backup;
    }
}
