/*
 * Describes one download: the source URL, the local file it is written to, and a status that
 * OkDownloadManager updates as the download runs. Code outside the package creates instances only
 * through Builder, because the constructor is package-private.
 */
package com.lordenor.wxrd.network.download;

/**
 * 一个下载任务: 地址, 目标文件与状态
 */
public class OkDownloadRequest {
    /** 状态: 0 下载中, 1 已暂停, 2 已停止(取消或出错), 3 已完成 */
    public static final int STATUS_DOWNLOADING = 0;
    public static final int STATUS_PAUSED = 1;
    public static final int STATUS_STOPPED = 2;
    public static final int STATUS_FINISHED = 3;

    /**
     * The key of the manager's per-URL map; two requests with the same URL count as one download.
     */
    final String url;
    final String filePath;
    /**
     * volatile because the main thread and OkHttp threads both read and write it; a new request
     * starts as STATUS_STOPPED.
     */
    volatile int status = STATUS_STOPPED;

    OkDownloadRequest(String url, String filePath) {
        this.url = url;
        this.filePath = filePath;
    }

    public String getFilePath() {
        return filePath;
    }

    public int getStatus() {
        return status;
    }

    public static class Builder {
        private String url;
        private String filePath;

        public Builder url(String url) {
            this.url = url;
            return this;
        }

        public Builder filePath(String filePath) {
            this.filePath = filePath;
            return this;
        }

        public OkDownloadRequest build() {
            return new OkDownloadRequest(url, filePath);
        }
    }
}
