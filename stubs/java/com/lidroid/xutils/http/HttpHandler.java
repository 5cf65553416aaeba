// Stand-in for xUtils' HttpHandler (stubs/): runs one request over HttpURLConnection on the
// HttpUtils pool, reports to its callback on the main thread, and can be cancelled.
package com.lidroid.xutils.http;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.UUID;

public class HttpHandler<T> implements Runnable {
    public enum State {
        WAITING, STARTED, LOADING, FAILURE, CANCELLED, SUCCESS
    }

    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private final HttpRequest.HttpMethod method;
    private final String url;
    private final RequestParams params;
    private final RequestCallBack<T> callBack;
    private final String charset;
    private final int timeout;
    private final int retries;
    private final File target;
    private final boolean autoResume;
    private volatile State state = State.WAITING;
    private volatile HttpURLConnection connection;

    /**
     * target null: the body is read as text in charset; otherwise it is saved to target, resumed
     * from its current length with autoResume. The file keeps the target name (autoRename unsupported).
     */
    public HttpHandler(HttpRequest.HttpMethod method, String url, RequestParams params, RequestCallBack<T> callBack,
                       String charset, int timeout, int retries, File target, boolean autoResume, boolean autoRename) {
        this.method = method;
        this.url = url;
        this.params = params == null ? new RequestParams() : params;
        this.callBack = callBack;
        this.charset = charset;
        this.timeout = timeout;
        this.retries = retries;
        this.target = target;
        this.autoResume = autoResume;
    }

    public State getState() {
        return state;
    }

    /** Stops the request; a request that had not finished yet tells its callback onCancelled. */
    public void cancel() {
        State before = state;
        state = State.CANCELLED;
        HttpURLConnection c = connection;
        if (c != null) c.disconnect();
        if (callBack != null && before != State.CANCELLED && before != State.SUCCESS && before != State.FAILURE) {
            MAIN.post(callBack::onCancelled);
        }
    }

    @Override
    public void run() {
        if (state == State.CANCELLED) return;
        state = State.STARTED;
        post(() -> callBack.onStart());
        HttpException error = null;
        for (int attempt = 0; attempt <= retries && state != State.CANCELLED; attempt++) {
            try {
                final ResponseInfo<T> info = execute();
                if (state == State.CANCELLED) return;
                state = State.SUCCESS;
                post(() -> callBack.onSuccess(info));
                return;
            } catch (HttpException e) {
                error = e;
                break;
            } catch (IOException e) {
                error = new HttpException(e);
            } finally {
                HttpURLConnection c = connection;
                if (c != null) c.disconnect();
            }
        }
        if (state == State.CANCELLED) return;
        state = State.FAILURE;
        final HttpException failure = error;
        post(() -> callBack.onFailure(failure, failure.getMessage()));
    }

    @SuppressWarnings("unchecked")
    private ResponseInfo<T> execute() throws IOException, HttpException {
        HttpURLConnection c = (HttpURLConnection) new URL(params.withQuery(url, charset)).openConnection();
        connection = c;
        c.setConnectTimeout(timeout);
        c.setReadTimeout(timeout);
        c.setRequestMethod(method.name());
        long resumeFrom = target != null && autoResume && target.isFile() ? target.length() : 0;
        if (resumeFrom > 0) c.setRequestProperty("Range", "bytes=" + resumeFrom + "-");
        if (method == HttpRequest.HttpMethod.POST && params.hasBody()) {
            String boundary = UUID.randomUUID().toString();
            c.setDoOutput(true);
            c.setRequestProperty("Content-Type", params.contentType(boundary));
            try (OutputStream out = c.getOutputStream()) {
                params.writeBody(out, boundary, charset);
            }
        }
        int code = c.getResponseCode();
        if (code >= 300) throw new HttpException(code, c.getResponseMessage());
        state = State.LOADING;
        boolean append = resumeFrom > 0 && code == HttpURLConnection.HTTP_PARTIAL;
        long total = c.getContentLength() < 0 ? -1 : c.getContentLength() + (append ? resumeFrom : 0);
        long current = append ? resumeFrom : 0;
        byte[] buf = new byte[8192];
        long lastReport = 0;
        if (target != null && target.getParentFile() != null) target.getParentFile().mkdirs();
        try (InputStream in = c.getInputStream();
             OutputStream out = target == null ? new ByteArrayOutputStream() : new FileOutputStream(target, append)) {
            for (int n; (n = in.read(buf)) > 0; ) {
                if (state == State.CANCELLED) throw new IOException("cancelled");
                out.write(buf, 0, n);
                current += n;
                long now = SystemClock.uptimeMillis();
                // Progress is reported only for a download to a file, and isUploading is always
                // false here, while xUtils also reports a multipart upload's progress with
                // isUploading true.
                if (target != null && now - lastReport > 200) {
                    lastReport = now;
                    final long t = total, cur = current;
                    post(() -> callBack.onLoading(t, cur, false));
                }
            }
            if (target == null) {
                return new ResponseInfo<>(c, (T) ((ByteArrayOutputStream) out).toString(charset), false);
            }
        }
        final long t = total, cur = current;
        post(() -> callBack.onLoading(t, cur, false));
        return new ResponseInfo<>(c, (T) target, false);
    }

    private void post(Runnable r) {
        if (callBack == null) return;
        MAIN.post(() -> {
            if (state != State.CANCELLED) r.run();
        });
    }
}
