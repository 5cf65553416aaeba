/*
 * Adapts ArticleDetailFragment.handleReward to BridgeHandler. The string payload and callback of
 * each bridge call pass unchanged to the fragment bound when this handler was constructed.
 */
package com.lordenor.wxrd.ui;

import com.github.lzyzsd.jsbridge.BridgeHandler;
import com.github.lzyzsd.jsbridge.CallBackFunction;

final /* synthetic */ class ArticleDetailFragment$$Lambda$29 implements BridgeHandler {
    /**
     * The receiving fragment. It is assigned once and never changes.
     */
    private final ArticleDetailFragment arg$1;

    private ArticleDetailFragment$$Lambda$29(ArticleDetailFragment articleDetailFragment) {
        this.arg$1 = articleDetailFragment;
    }

    /**
     * Creates a separate handler per call, each holding the given fragment.
     */
    public static BridgeHandler lambdaFactory$(ArticleDetailFragment articleDetailFragment) {
        return new ArticleDetailFragment$$Lambda$29(articleDetailFragment);
    }

    private static BridgeHandler get$Lambda(ArticleDetailFragment articleDetailFragment) {
        return new ArticleDetailFragment$$Lambda$29(articleDetailFragment);
    }

    @Override
    public void handler(String str, CallBackFunction callBackFunction) {
        // Forwards both arguments exactly as received, with no null or content checks.
        this.arg$1.handleReward(str, callBackFunction);
    }
}
