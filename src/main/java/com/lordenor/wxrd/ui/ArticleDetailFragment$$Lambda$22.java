/*
 * Adapts ArticleDetailFragment.setShareDescription to BridgeHandler. The bridge's string payload
 * and response callback pass straight to the fragment bound when this handler was constructed.
 */
package com.lordenor.wxrd.ui;

import com.github.lzyzsd.jsbridge.BridgeHandler;
import com.github.lzyzsd.jsbridge.CallBackFunction;

final /* synthetic */ class ArticleDetailFragment$$Lambda$22 implements BridgeHandler {
    /**
     * The target fragment for every call. It is assigned once in the constructor.
     */
    private final ArticleDetailFragment arg$1;

    private ArticleDetailFragment$$Lambda$22(ArticleDetailFragment articleDetailFragment) {
        this.arg$1 = articleDetailFragment;
    }

    /**
     * Creates a separate handler instance on every invocation, each around the given fragment.
     */
    public static BridgeHandler lambdaFactory$(ArticleDetailFragment articleDetailFragment) {
        return new ArticleDetailFragment$$Lambda$22(articleDetailFragment);
    }

    private static BridgeHandler get$Lambda(ArticleDetailFragment articleDetailFragment) {
        return new ArticleDetailFragment$$Lambda$22(articleDetailFragment);
    }

    @Override
    public void handler(String str, CallBackFunction callBackFunction) {
        // Pure delegation: both arguments reach setShareDescription exactly as received.
        this.arg$1.setShareDescription(str, callBackFunction);
    }
}
