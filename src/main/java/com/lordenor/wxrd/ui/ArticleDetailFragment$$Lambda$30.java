/*
 * Adapts ArticleDetailFragment.handleOpenRewards to the jsbridge BridgeHandler interface. Each
 * bridge call hands its payload string and response callback, unchanged, to the bound fragment.
 */
package com.lordenor.wxrd.ui;

import com.github.lzyzsd.jsbridge.BridgeHandler;
import com.github.lzyzsd.jsbridge.CallBackFunction;

final /* synthetic */ class ArticleDetailFragment$$Lambda$30 implements BridgeHandler {
    /**
     * The fragment receiving every call. It is final and set once.
     */
    private final ArticleDetailFragment arg$1;

    private ArticleDetailFragment$$Lambda$30(ArticleDetailFragment articleDetailFragment) {
        this.arg$1 = articleDetailFragment;
    }

    /**
     * Makes a new handler on every call, bound to the given fragment.
     */
    public static BridgeHandler lambdaFactory$(ArticleDetailFragment articleDetailFragment) {
        return new ArticleDetailFragment$$Lambda$30(articleDetailFragment);
    }

    private static BridgeHandler get$Lambda(ArticleDetailFragment articleDetailFragment) {
        return new ArticleDetailFragment$$Lambda$30(articleDetailFragment);
    }

    @Override
    public void handler(String str, CallBackFunction callBackFunction) {
        // Straight delegation; both arguments reach handleOpenRewards exactly as delivered,
        // including null.
        this.arg$1.handleOpenRewards(str, callBackFunction);
    }
}
