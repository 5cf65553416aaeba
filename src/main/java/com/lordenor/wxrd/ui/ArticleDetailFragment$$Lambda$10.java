/*
 * Adapts ArticleDetailFragment.handleOpenAccount to the jsbridge BridgeHandler interface. Each
 * bridge call is served by passing its string payload and response callback to the bound fragment.
 */
package com.lordenor.wxrd.ui;

import com.github.lzyzsd.jsbridge.BridgeHandler;
import com.github.lzyzsd.jsbridge.CallBackFunction;

final /* synthetic */ class ArticleDetailFragment$$Lambda$10 implements BridgeHandler {
    /**
     * The fragment that receives every forwarded call. It is fixed at construction.
     */
    private final ArticleDetailFragment arg$1;

    private ArticleDetailFragment$$Lambda$10(ArticleDetailFragment articleDetailFragment) {
        this.arg$1 = articleDetailFragment;
    }

    /**
     * Makes a fresh handler bound to the given fragment. The constructor is private, so instances
     * come only from this method or get$Lambda.
     */
    public static BridgeHandler lambdaFactory$(ArticleDetailFragment articleDetailFragment) {
        return new ArticleDetailFragment$$Lambda$10(articleDetailFragment);
    }

    private static BridgeHandler get$Lambda(ArticleDetailFragment articleDetailFragment) {
        return new ArticleDetailFragment$$Lambda$10(articleDetailFragment);
    }

    @Override
    public void handler(String str, CallBackFunction callBackFunction) {
        // Both arguments go through unchanged and unchecked, including null.
        this.arg$1.handleOpenAccount(str, callBackFunction);
    }
}
