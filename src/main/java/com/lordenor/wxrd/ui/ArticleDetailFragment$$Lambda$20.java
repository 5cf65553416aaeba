/*
 * Adapts ArticleDetailFragment.handleShareQzone to the BridgeHandler interface. The string payload
 * and callback from each bridge call are forwarded unchanged to the bound fragment.
 */
package com.lordenor.wxrd.ui;

import com.github.lzyzsd.jsbridge.BridgeHandler;
import com.github.lzyzsd.jsbridge.CallBackFunction;

final /* synthetic */ class ArticleDetailFragment$$Lambda$20 implements BridgeHandler {
    /**
     * The fragment all calls are delegated to. It is fixed at construction.
     */
    private final ArticleDetailFragment arg$1;

    private ArticleDetailFragment$$Lambda$20(ArticleDetailFragment articleDetailFragment) {
        this.arg$1 = articleDetailFragment;
    }

    /**
     * Makes a new handler each call. None are cached, so each call yields a separate object.
     */
    public static BridgeHandler lambdaFactory$(ArticleDetailFragment articleDetailFragment) {
        return new ArticleDetailFragment$$Lambda$20(articleDetailFragment);
    }

    private static BridgeHandler get$Lambda(ArticleDetailFragment articleDetailFragment) {
        return new ArticleDetailFragment$$Lambda$20(articleDetailFragment);
    }

    @Override
    public void handler(String str, CallBackFunction callBackFunction) {
        // Direct pass-through of both arguments, without checks.
        this.arg$1.handleShareQzone(str, callBackFunction);
    }
}
