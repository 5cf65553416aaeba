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
import com.lordenor.wxrd.network.RequestUtils;
import com.lordenor.wxrd.preference.config.RequestConfig;
import com.lordenor.wxrd.preference.preference.ConfigManager;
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
import java.util.Map;

import rx.Observable;
import rx.Subscriber;
import rx.g.n;

/**
 * Rx client: each request is an Observable that signals one onNext with an HttpResponse, or one
 * onError.
 */
public class RXHttp implements RxHttpInterface {

    /**
     * Shared static client. No timeout is passed here, unlike XHttp's 15000 ms.
     */
    private final static HttpUtils http = new HttpUtils();

    static {
        http.c(0);
        http.a(12);
        http.a("utf-8");
    }

    /**
     * Nothing is sent until subscribe. With no network it errors at once with "NO_NETWORK" and
     * code -1. The action's config is looked up at subscribe time.
     */
    @Override
    public Observable<HttpResponse> call(final String action, final Object[] paramValues, final File[] files) {
        return Observable
                .create(new Observable.OnSubscribe<HttpResponse>() {
                    @Override
                    public void call(Subscriber<? super HttpResponse> subscriber) {

                        if (!HttpManager.isNetworkAvailable()) {
                            subscriber.onError(new HttpException(null, "NO_NETWORK", -1));
                        } else {
                            RequestConfig config = ConfigManager.get().getNetInfo(action);
                            send(subscriber, config, paramValues, files);
                        }
                    }
                }).b(n.a())
                .b(n.a());
    }

    /**
     * Signals exactly one onNext or one onError and never onCompleted. Error codes: the body's
     * "code" when success is false, 3 for an unparsable body, 1 for an empty body, 0 for a
     * transport failure.
     */
    final void send(final Subscriber<? super HttpResponse> subscriber, final RequestConfig config, final Object[] params, final File[] files) {
        final RequestParams requestParams = new RequestParams();
        final HttpRequest.HttpMethod httpMethod;
        if ("post".equals(config.method)) {
            httpMethod = HttpRequest.HttpMethod.POST;
        } else {
            httpMethod = HttpRequest.HttpMethod.GET;
        }

        final ArrayList<Pair<String, String>> list = RequestUtils.buildParams(config, params);
        // Unlike XHttp, a GET query string is left in the URL rather than moved into the params.
        final String url = RequestUtils.formatUrl(config.url, 48, "http://www.app-host.example");
        final String method = HttpRequest.HttpMethod.GET == httpMethod ? "get" : "post";

        if (list != null && !list.isEmpty()) {
            int size = list.size();
            for (int i = 0; i < size; i++) {
                final Pair<String, String> pair = list.get(i);
                RequestUtils.addParam(method, requestParams, pair.first, pair.second);
            }
        }

        if ("post".equals(method) && files != null && config.fileParamNames != null) {
            int size = Math.min(files.length, config.fileParamNames.length);
            for (int i = 0; i < size; i++) {
                requestParams.addBodyParameter(config.fileParamNames[i], files[i]);
            }
        }

        http.send(httpMethod, url, requestParams, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> response) {
                HttpResponse resp = new HttpResponse();
                String result = response.a;
                if (!TextUtils.isEmpty(result)) {
                    Map<String, String> parse = JsonUtils.toMap(result);
                    if (parse != null) {
                        resp.result = result;
                        resp.params = parse;
                        Boolean success = Boolean.valueOf(parse.get("success"));
                        // Read from "code", not from the "error_code" field that XHttp uses.
                        resp.code = JsonUtils.toInt(parse.get("code"));
                        resp.next = Boolean.valueOf(parse.get("next"));
                        resp.itemValue = parse.get("items");
                        resp.message = parse.get("message");
                        // On success, onNext is called before the record is written. On every
                        // failure, the record is written before onError.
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
                // The record gets the library's msg, while the emitted error carries
                // error.getMessage().
                insertResult(config, 0, url, msg, list);
                subscriber.onError(new HttpException(error.getMessage(), "onFailure", 0));
            }
        });
    }

    /**
     * The config has no flag, and anything but exact "get" is posted. call applies b(n.a()) twice,
     * this method once.
     */
    @Override
    public Observable<HttpResponse> request(final String url, final @NetMethod.Method String method, final ArrayList<Pair<String, String>> list) {
        final RequestConfig config = new RequestConfig();
        config.useDefaultParams = false;
        config.useCache = false;
        config.url = url;
        config.method = "get".equals(method) ? "get" : "post";
        final Object[] params;
        if (list != null && !list.isEmpty()) {
            int size = list.size();
            config.paramNames = new String[size];
            params = new Object[size];
            for (int i = 0; i < size; i++) {
                Pair<String, String> pair = list.get(i);
                config.paramNames[i] = pair.first;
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
                            send(subscriber, config, params, null);
                        }
                    }
                }).b(n.a());
    }

    /**
     * Does nothing; requests made here are not kept by action.
     */
    @Override
    public void removeCall(String action) {

    }

    /**
     * An empty url or null file does nothing. Success is silent and failure is only logged.
     */
    @Override
    public void down(final String url, final File file, final FullCallback fullCallback) {
        if (!TextUtils.isEmpty(url) && file != null) {
            http.download(url, file.getAbsolutePath(), true, false, new RequestCallBack<File>() {

                @Override
                public void onSuccess(ResponseInfo<File> response) {
                }

                @Override
                public void onFailure(com.lidroid.xutils.exception.HttpException error, String msg) {
                    Loger.error("Download:" + error.toString());
                    Loger.warn("下载文件:" + file.getName() + "失败" + "\nError:" + error.toString());
                }

            });
        }
    }

    /**
     * Builds a new NetInfo for each result and stores it in debug record mode for any status.
     * Status 0 is reported unless the action is exception_record; article_count_time is reported
     * here, unlike in XHttp.
     */
    final void insertResult(RequestConfig config, int status, String url, String result, ArrayList<Pair<String, String>> list) {
        RecordManager manager = RecordManager.getInstance();
        if (manager.isEnabled() && config != null) {
            if (TextUtils.isEmpty(result)) {
                // Unlike XHttp, the placeholder is also stored in the record itself.
                result = "{\"message\"=\"服务器无返回数据_Client\"}";
            }
            String requestUrlByParams = getRequestUrlByParams(url, list);
            Pair<String, String> paramsFromUrl = getParamsFromUrl(list);
            String y_m = (new SimpleDateFormat("MM:dd")).format(System.currentTimeMillis());
            NetInfo info = new NetInfo(System.currentTimeMillis(), config.flag, config.action, status, TextUtils.isEmpty(config.method) ? "get" : config.method, requestUrlByParams, paramsFromUrl != null ? paramsFromUrl.first : null, paramsFromUrl != null ? paramsFromUrl.second : null, y_m, result);
            manager.save(App.getAppContext(), DbTable.URI_NET, info);
            if (status == 0) if (!"exception_record".equals(config.action)) {
                ExceptionUtils.info(requestUrlByParams, config.method, null, result, config.flag);
            }
            // Logs the bare url, without the appended params.
            Loger.debug(this, url);
        }
    }

    /**
     * Joins with '|' rather than XHttp's backslash: a=1, b=2 give "a|b" and "1|2". An empty or
     * null list gives two empty strings.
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

    /**
     * The separator is " & " with spaces, and no '?' is inserted. For example, "u" with a=1, b=2
     * gives "ua=1 & b=2".
     */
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
