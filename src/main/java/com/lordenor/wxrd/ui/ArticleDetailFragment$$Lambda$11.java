/*
 * Adapts ArticleDetailFragment.handleSubscribe to BridgeHandler. Each incoming bridge call reaches
 * the bound fragment with its string payload and response callback exactly as delivered.
 */
package com.lordenor.wxrd.ui;

import com.github.lzyzsd.jsbridge.BridgeHandler;
import com.github.lzyzsd.jsbridge.CallBackFunction;

final /* synthetic */ class ArticleDetailFragment$$Lambda$11 implements BridgeHandler {
    /**
     * The target fragment. It is set once and never changes.
     */
    private final ArticleDetailFragment arg$1;

    private ArticleDetailFragment$$Lambda$11(ArticleDetailFragment articleDetailFragment) {
        this.arg$1 = articleDetailFragment;
    }

    /**
     * Returns a new handler instance on every call, each holding the given fragment.
     */
    public static BridgeHandler lambdaFactory$(ArticleDetailFragment articleDetailFragment) {
        return new ArticleDetailFragment$$Lambda$11(articleDetailFragment);
    }

    private static BridgeHandler get$Lambda(ArticleDetailFragment articleDetailFragment) {
        return new ArticleDetailFragment$$Lambda$11(articleDetailFragment);
    }

    @Override
    public void handler(String str, CallBackFunction callBackFunction) {
        // Forwards both arguments untouched. Any validation of the payload is left to
        // handleSubscribe.
        this.arg$1.handleSubscribe(str, callBackFunction);
    }
}
