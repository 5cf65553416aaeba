/*
 * Lifecycle callbacks of one download: start or resume, then progress, then pause, cancel, finish
 * or error.
 */
package com.lordenor.wxrd.network.download;

/**
 * 下载回调, 由 OkDownloadManager 在主线程调用
 */
public interface OkDownloadEnqueueListener {
    /** 开始下载, status 为请求的状态 */
    void onStart(int status);

    /** 从已下载的部分继续下载 */
    void onRestart();

    /** progress 为百分比 */
    void onProgress(int progress, long downloadedSize, long totalSize);

    void onPause();

    void onCancel();

    void onFinish();

    void onError(OkDownloadError error);
}
