/*
 * Adapts ArticleDetailFragment.handleDownloadApp to the BridgeHandler interface. The payload
 * string and callback supplied by the bridge are passed on to the fragment held by this object.
 */
package com.lordenor.wxrd.ui;

import com.github.lzyzsd.jsbridge.BridgeHandler;
import com.github.lzyzsd.jsbridge.CallBackFunction;

final /* synthetic */ class ArticleDetailFragment$$Lambda$14 implements BridgeHandler {
    /**
     * The fragment bound at construction. Every handler call goes to it.
     */
    private final ArticleDetailFragment arg$1;

    private ArticleDetailFragment$$Lambda$14(ArticleDetailFragment articleDetailFragment) {
        this.arg$1 = articleDetailFragment;
    }

    /**
     * Returns a new handler each time, wrapping the given fragment. No instance is cached or
     * shared.
     */
    public static BridgeHandler lambdaFactory$(ArticleDetailFragment articleDetailFragment) {
        return new ArticleDetailFragment$$Lambda$14(articleDetailFragment);
    }

    private static BridgeHandler get$Lambda(ArticleDetailFragment articleDetailFragment) {
        return new ArticleDetailFragment$$Lambda$14(articleDetailFragment);
    }

    @Override
    public void handler(String str, CallBackFunction callBackFunction) {
        // No checks here: whatever the bridge delivers reaches handleDownloadApp unchanged.
        this.arg$1.handleDownloadApp(str, callBackFunction);
    }
}
