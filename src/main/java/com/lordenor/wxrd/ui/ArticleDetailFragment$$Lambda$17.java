/*
 * Adapts ArticleDetailFragment.handleLikeInterace to the jsbridge BridgeHandler interface. Each
 * bridge call's string payload and callback go unchanged to the fragment bound at construction.
 */
package com.lordenor.wxrd.ui;

import com.github.lzyzsd.jsbridge.BridgeHandler;
import com.github.lzyzsd.jsbridge.CallBackFunction;

final /* synthetic */ class ArticleDetailFragment$$Lambda$17 implements BridgeHandler {
    /**
     * The fragment receiving every call. It is assigned once and final.
     */
    private final ArticleDetailFragment arg$1;

    private ArticleDetailFragment$$Lambda$17(ArticleDetailFragment articleDetailFragment) {
        this.arg$1 = articleDetailFragment;
    }

    /**
     * Returns a new handler per call, each wrapping the given fragment.
     */
    public static BridgeHandler lambdaFactory$(ArticleDetailFragment articleDetailFragment) {
        return new ArticleDetailFragment$$Lambda$17(articleDetailFragment);
    }

    private static BridgeHandler get$Lambda(ArticleDetailFragment articleDetailFragment) {
        return new ArticleDetailFragment$$Lambda$17(articleDetailFragment);
    }

    @Override
    public void handler(String str, CallBackFunction callBackFunction) {
        // Forwards both arguments untouched, with no checks, so the fragment sees exactly what the
        // bridge delivered.
        this.arg$1.handleLikeInterace(str, callBackFunction);
    }
}
