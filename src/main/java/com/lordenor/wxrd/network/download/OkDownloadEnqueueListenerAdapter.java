/*
 * Does nothing on every callback, so a caller can pass an anonymous subclass that overrides only
 * what it needs, such as onProgress and onFinish.
 */
package com.lordenor.wxrd.network.download;

/**
 * 空实现, 只需覆盖关心的回调
 */
public class OkDownloadEnqueueListenerAdapter implements OkDownloadEnqueueListener {
    @Override
    public void onStart(int status) {
    }

    @Override
    public void onRestart() {
    }

    @Override
    public void onProgress(int progress, long downloadedSize, long totalSize) {
    }

    @Override
    public void onPause() {
    }

    @Override
    public void onCancel() {
    }

    @Override
    public void onFinish() {
    }

    @Override
    public void onError(OkDownloadError error) {
    }
}
