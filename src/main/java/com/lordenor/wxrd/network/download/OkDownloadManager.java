/*
 * Runs file downloads over OkHttp and reports them on the main thread. enqueue registers the
 * request by URL and opens the target file. When resuming, it keeps the file's current length and
 * asks the server for only the rest with a Range header. The body is then streamed on OkHttp's
 * thread while start, progress, finish or error is posted to the listener. pause and cancel share
 * stop, which changes the request's status before cancelling its Call, so the failure that
 * cancelling causes is not reported. The static maps are shared across threads, each guarded by
 * its own lock.
 */
package com.lordenor.wxrd.network.download;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.squareup.okhttp.Call;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;

/**
 * 用 OkHttp 把文件下载到请求给定的路径; 可暂停, 暂停后从已下载的长度续传. 回调都在主线程.
 */
public class OkDownloadManager {
    private static OkDownloadManager instance;
    /** 按地址记录进行中的下载 */
    private static final HashMap<String, OkDownloadRequest> requests = new HashMap<>();
    /**
     * Lets stop find and cancel the OkHttp Call of a running request.
     */
    private static final HashMap<OkDownloadRequest, Call> calls = new HashMap<>();
    private final OkHttpClient client = new OkHttpClient();
    /**
     * Every listener call goes through this handler, so callbacks run on the main thread whichever
     * thread the download uses.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());

    private OkDownloadManager() {
    }

    public static synchronized OkDownloadManager getInstance(Context context) {
        if (instance == null) instance = new OkDownloadManager();
        return instance;
    }

    /**
     * 加入下载. resume 为 true 时已有的部分文件续传, 否则重新下载. 同一地址正在下载时回调错误 9.
     */
    public void enqueue(boolean resume, final OkDownloadRequest request, final OkDownloadEnqueueListener listener) {
        synchronized (requests) {
            OkDownloadRequest running = requests.get(request.url);
            // Only a running download blocks the URL; a paused, stopped or finished entry is
            // replaced by the new request.
            if (running != null && running.status == OkDownloadRequest.STATUS_DOWNLOADING) {
                post(() -> listener.onError(new OkDownloadError(OkDownloadError.DOWNLOADING, "downloading: " + request.url)));
                return;
            }
            requests.put(request.url, request);
            // Set inside the lock so that a second enqueue for the same URL, racing this one, sees
            // the download as running.
            request.status = OkDownloadRequest.STATUS_DOWNLOADING;
        }
        final File file = new File(request.filePath);
        // Without resume, any partial file is deleted, so start becomes 0.
        if (!resume) file.delete();
        // The number of bytes already on disk; with 1000 bytes, the request asks for
        // "bytes=1000-".
        final long start = file.exists() ? file.length() : 0;
        Request.Builder builder = new Request.Builder().url(request.url);
        if (start > 0) builder.addHeader("Range", "bytes=" + start + "-");
        Call call = client.newCall(builder.build());
        synchronized (calls) {
            // Registered before the call starts, so pause or cancel can reach it during the
            // transfer.
            calls.put(request, call);
        }
        post(() -> {
            if (start > 0) listener.onRestart();
            else listener.onStart(request.status);
        });
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Request r, IOException e) {
                // 暂停或取消时请求被中止, 不算出错
                if (request.status == OkDownloadRequest.STATUS_DOWNLOADING) {
                    fail(request, listener, OkDownloadError.NETWORK, String.valueOf(e));
                }
            }

            @Override
            public void onResponse(Response response) throws IOException {
                if (!response.isSuccessful()) {
                    fail(request, listener, OkDownloadError.NETWORK, "code: " + response.code());
                    return;
                }
                // 服务器不支持断点时返回 200, 从头写
                boolean append = start > 0 && response.code() == 206;
                // When resuming, the bytes already on disk are counted: start 1000 with a 206
                // reply of 4000 bytes gives done 1000 and total 5000.
                long done = append ? start : 0;
                long total = response.body().contentLength();
                // A negative content length means the size is unknown; total stays -1 and progress
                // stays 0.
                total = total < 0 ? -1 : total + done;
                File parent = file.getParentFile();
                // Creates any missing folders on the path so that FileOutputStream can open the
                // file.
                if (parent != null) parent.mkdirs();
                // Starting at -1 makes the first chunk always report; after that, a report goes
                // out only when the whole percentage changes.
                int lastProgress = -1;
                try (InputStream in = response.body().byteStream(); FileOutputStream out = new FileOutputStream(file, append)) {
                    byte[] buf = new byte[8192];
                    int n;
                    while ((n = in.read(buf)) != -1) {
                        out.write(buf, 0, n);
                        done += n;
                        // Continuing the example, after 500 more bytes done is 1500 and progress
                        // is 1500 * 100 / 5000 = 30.
                        int progress = total > 0 ? (int) (done * 100 / total) : 0;
                        if (progress != lastProgress) {
                            lastProgress = progress;
                            final long d = done, t = total;
                            post(() -> listener.onProgress(progress, d, t));
                        }
                    }
                } catch (IOException e) {
                    // A pause or cancel breaks the stream inside the loop; that IOException is
                    // expected and is not reported.
                    if (request.status == OkDownloadRequest.STATUS_DOWNLOADING) {
                        fail(request, listener, OkDownloadError.FILE, e.toString());
                    }
                    return;
                }
                // The request leaves the maps before it is marked finished and onFinish is posted.
                remove(request);
                request.status = OkDownloadRequest.STATUS_FINISHED;
                post(listener::onFinish);
            }
        });
    }

    /** 暂停: 保留已下载的部分 */
    public void pause(OkDownloadRequest request, OkDownloadEnqueueListener listener) {
        // onPause is posted only if the download was actually running.
        if (stop(request, OkDownloadRequest.STATUS_PAUSED) && listener != null) post(listener::onPause);
    }

    /** 取消: 已下载的部分留给下次续传 */
    public void cancel(OkDownloadRequest request, OkDownloadEnqueueListener listener) {
        // Unlike pause, onCancel is posted even when nothing was running.
        stop(request, OkDownloadRequest.STATUS_STOPPED);
        if (listener != null) post(listener::onCancel);
    }

    /** 忘掉该地址的下载状态, 之后可重新加入 */
    public static void resetStatus(String url) {
        synchronized (requests) {
            OkDownloadRequest request = requests.remove(url);
            if (request != null) request.status = OkDownloadRequest.STATUS_STOPPED;
        }
    }

    private boolean stop(OkDownloadRequest request, int status) {
        // Captured before the status is overwritten; the new status is what keeps the OkHttp
        // failure callback silent.
        boolean running = request.status == OkDownloadRequest.STATUS_DOWNLOADING;
        request.status = status;
        Call call;
        synchronized (calls) {
            call = calls.remove(request);
        }
        if (call != null) call.cancel();
        remove(request);
        return running;
    }

    /**
     * Frees the URL and marks the request stopped before posting, so the listener can enqueue
     * again from onError.
     */
    private void fail(OkDownloadRequest request, OkDownloadEnqueueListener listener, int code, String message) {
        remove(request);
        request.status = OkDownloadRequest.STATUS_STOPPED;
        post(() -> listener.onError(new OkDownloadError(code, message)));
    }

    private void remove(OkDownloadRequest request) {
        synchronized (calls) {
            calls.remove(request);
        }
        synchronized (requests) {
            // Removes the URL entry only if it still belongs to this request, so an older request
            // ending cannot drop a newer one for the same URL.
            if (requests.get(request.url) == request) requests.remove(request.url);
        }
    }

    private void post(Runnable runnable) {
        handler.post(runnable);
    }
}
