package com.lordenor.wxrd.bean;

import com.baidu.mobad.feeds.NativeResponse;

/**
 * Wraps one ad entry from either a native SDK response or a LocalAd, with counters for show, click
 * and download.
 */
public class AdExpend {

    public NativeResponse nativeResponse;

    public LocalAd localAd;
    /**
     * 广告是否从展示存储
     */
    public int show;
    /**
     * 广告是否从点击存储
     */
    public int click;

    public int download;

    /**
     * Returns false when the entry was built from a NativeResponse, because localAd is then null.
     */
    public boolean isLocalDownload() {
        return localAd == null ? false : localAd.isDownloadApp;
    }

    public AdExpend(NativeResponse nativeResponse) {
        super();
        this.nativeResponse = nativeResponse;
    }

    public AdExpend(LocalAd localAd) {
        super();
        this.localAd = localAd;
    }

}
