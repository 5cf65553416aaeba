/*
 * Starts an article request for the fragment's channel over a time and id window, then handles the
 * callback. A bound of -1 means unset: both -1 is a first load, a set maxTime is a load-more from
 * the footer, and a set minTime is a pull-down refresh. On success the header and cache are
 * updated. On failure the code picks a retry path from whether an adapter exists, the network
 * state and the error code. Every callback ends by closing the refresh indicator, counting an
 * attempt and posting a ListLoadCompleteEvent.
 */
package com.lordenor.wxrd.ui;

import android.view.View;

import com.lordenor.wxrd.App;
import com.lordenor.wxrd.R;
import com.lordenor.wxrd.event.ListLoadCompleteEvent;
import com.lordenor.wxrd.provider.BusProvider;
import com.lordenor.wxrd.rxhttp.HttpException;
import com.lordenor.wxrd.rxhttp.RxHttp;
import com.lordenor.wxrd.util.ArticleUtils;
import com.lordenor.wxrd.util.Loger;
import com.lordenor.wxrd.util.PromptUtils;

import java.util.ArrayList;

class HomeListFragmentOld$4 implements Runnable {
    final HomeListFragmentOld fragment;
    /**
     * Time bounds of the requested window; -1 leaves a bound unset, as both run and the callback
     * test it.
     */
    final long minTime;
    final long maxTime;
    final String sinceId;
    final String maxId;

    HomeListFragmentOld$4(HomeListFragmentOld fragment, long minTime, long maxTime, String sinceId, String maxId) {
        this.fragment = fragment;
        this.minTime = minTime;
        this.maxTime = maxTime;
        this.sinceId = sinceId;
        this.maxId = maxId;
    }

    /**
     * Ignores the clicked view and reloads with the captured bounds, so a retry repeats the same
     * window; the next method is identical.
     */
    final void _lambda$null$636(long minTime, long maxTime, String sinceId, String maxId, View view) {
        this.fragment.loadData(minTime, maxTime, sinceId, maxId);
    }

    final void _lambda$null$637(long minTime, long maxTime, String sinceId, String maxId, View view) {
        this.fragment.loadData(minTime, maxTime, sinceId, maxId);
    }

    /**
     * Same reload without a view argument, for callbacks that pass nothing; the two methods below
     * do the same.
     */
    final void _lambda$null$638(long minTime, long maxTime, String sinceId, String maxId) {
        this.fragment.loadData(minTime, maxTime, sinceId, maxId);
    }

    final void _lambda$null$639(long minTime, long maxTime, String sinceId, String maxId) {
        this.fragment.loadData(minTime, maxTime, sinceId, maxId);
    }

    final void _lambda$null$640(long minTime, long maxTime, String sinceId, String maxId) {
        this.fragment.loadData(minTime, maxTime, sinceId, maxId);
    }

    /**
     * Runs through post on the list view, so the refresh indicator closes from that view's message
     * queue.
     */
    final void _lambda$null$641() {
        this.fragment.mListView.onRefreshComplete();
    }

    final void _lambda$run$642(String sinceId, String maxId, long minTime, long maxTime, boolean success,
            ArrayList items, String headerValue, HttpException e) {
        Loger.recordVerbose(this.fragment, "Result_\u52a0\u8f7d\u5185\u5bb9");
        if (success) {
            this.fragment.initItemHeaderViewValue(headerValue);
            // The loaded count goes to loadCache, so items is dereferenced whenever success is
            // true.
            this.fragment.loadCache(this.fragment.action, sinceId, maxId, items.size(), null);
        } else if (this.fragment.homeListAdapter == null) {
            if (RxHttp.checkNetWork()) {
                // Codes 4 and 5 are treated as an empty result; any other code gets a repeat
                // action with the same bounds.
                if (4 != e.code && 5 != e.code) {
                    this.fragment.mFrameView.setRepeatRunnable(HomeListFragmentOld$4$$Lambda$4.lambdaFactory$(this,
                            minTime, maxTime, sinceId, maxId));
                } else {
                    Loger.error("ItemEmpty");
                    if ("0".equals(this.fragment.action)) {
                        // retry automatically while attempts remain, then show the empty view
                        if (this.fragment.hasAttemptRemaining()) {
                            this.fragment.loadData(minTime, maxTime, sinceId, maxId);
                        } else {
                            this.fragment.mCurrentRetryCount = 0;
                            this.fragment.mFrameView.setEmptyShown(true);
                            this.fragment.mFrameView.setEmptyListener(HomeListFragmentOld$4$$Lambda$2.lambdaFactory$(this,
                                    minTime, maxTime, sinceId, maxId));
                        }
                    } else {
                        this.fragment.mFrameView.setEmptyShown(true);
                        this.fragment.mFrameView.setEmptyListener(HomeListFragmentOld$4$$Lambda$3.lambdaFactory$(this,
                                minTime, maxTime, sinceId, maxId));
                    }
                }
            } else {
                this.fragment.mFrameView.setRepeatRunnable(HomeListFragmentOld$4$$Lambda$5.lambdaFactory$(this,
                        minTime, maxTime, sinceId, maxId));
            }
        } else if (-1L != maxTime) {
            if (e != null && 4 != e.code && 5 != e.code) {
                this.fragment.mListView.setFooterTryListener(HomeListFragmentOld$4$$Lambda$6.lambdaFactory$(this,
                        minTime, maxTime, sinceId, maxId));
            } else {
                this.fragment.mListView.setFooterShown(false);
            }
            Loger.recordInfo(null, "\u5206\u680f:" + this.fragment.mName
                    + " \u4e0a\u62c9\u6ca1\u6709\u5237\u65b0\u51fa\u6570\u636e:"
                    + (e != null ? e.getMessage() : "\u6ca1\u6709\u5f02\u5e38\u4fe1\u606f"));
        } else if (-1L != minTime) {
            if (!RxHttp.checkNetWork()) {
                PromptUtils.showCroutonWithId(this.fragment.getActivity(), App.getStr(R.string.no_network_info, new Object[0]), R.id.view_crouton);
            }
            Loger.recordInfo(null, "\u5206\u680f:" + this.fragment.mName + " \u4e0b\u62c9\u6ca1\u6709\u5237\u65b0\u51fa\u6570\u636e");
        }
        this.fragment.mListView.post(HomeListFragmentOld$4$$Lambda$7.lambdaFactory$(this));
        // Runs on every result, success included.
        this.fragment.mCurrentRetryCount++;
        Loger.info("\u53d1\u9001\u5217\u8868\u52a0\u8f7d\u5b8c\u6210\u4e8b\u4ef6");
        BusProvider.post(new ListLoadCompleteEvent());
    }

    @Override
    public void run() {
        // For example, minTime -1 and maxTime -1 set isFirstLoad true; minTime -1 with maxTime
        // 1000 sets it false and shows the footer below.
        this.fragment.isFirstLoad = -1 == this.minTime && -1 == this.maxTime;
        if (-1 != this.maxTime) {
            this.fragment.mListView.setFooterShown(true);
        }
        // The callback captures the same ids and bounds, so the result handler and any retry reuse
        // this exact window.
        ArticleUtils.requestArticles(this, this.fragment.action, this.minTime, this.maxTime, this.sinceId, this.maxId, HomeListFragmentOld$4$$Lambda$1.lambdaFactory$(this, this.sinceId, this.maxId, this.minTime, this.maxTime));
    }
}
