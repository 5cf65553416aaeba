// Stand-in for xUtils' HttpUtils (stubs/): sends requests and downloads files on a small thread
// pool, with a timeout, a retry count and a text charset.
package com.lidroid.xutils;

import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.File;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class HttpUtils {
    private final int timeout;
    private int retries = 3;
    private String charset = "UTF-8";
    /**
     * Each HttpUtils here has its own pool of three threads, while xUtils keeps one static
     * executor for all instances, so configRequestThreadPoolSize there resizes the pool every
     * instance shares.
     */
    private final ThreadPoolExecutor pool = new ThreadPoolExecutor(3, 3, 30, TimeUnit.SECONDS,
            new LinkedBlockingQueue<Runnable>());

    public HttpUtils() {
        this(15 * 1000);
    }

    public HttpUtils(int connTimeout) {
        this.timeout = connTimeout;
        pool.allowCoreThreadTimeOut(true);
    }

    public HttpUtils configRequestThreadPoolSize(int size) {
        if (size > 0) {
            if (size > pool.getMaximumPoolSize()) {
                pool.setMaximumPoolSize(size);
                pool.setCorePoolSize(size);
            } else {
                pool.setCorePoolSize(size);
                pool.setMaximumPoolSize(size);
            }
        }
        return this;
    }

    public HttpUtils configRequestRetryCount(int count) {
        this.retries = Math.max(0, count);
        return this;
    }

    public HttpUtils configResponseTextCharset(String charset) {
        if (charset != null && !charset.isEmpty()) this.charset = charset;
        return this;
    }

    public <T> HttpHandler<T> send(HttpRequest.HttpMethod method, String url, RequestParams params,
                                   RequestCallBack<T> callBack) {
        HttpHandler<T> handler = new HttpHandler<>(method, url, params, callBack, charset, timeout, retries,
                null, false, false);
        pool.execute(handler);
        return handler;
    }

    public HttpHandler<File> download(String url, String target, boolean autoResume, boolean autoRename,
                                      RequestCallBack<File> callBack) {
        HttpHandler<File> handler = new HttpHandler<>(HttpRequest.HttpMethod.GET, url, null, callBack, charset,
                timeout, retries, new File(target), autoResume, autoRename);
        pool.execute(handler);
        return handler;
    }
}
