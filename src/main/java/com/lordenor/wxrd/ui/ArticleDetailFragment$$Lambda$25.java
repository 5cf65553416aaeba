/*
 * Adapts ArticleDetailFragment.handleShowImages to BridgeHandler. The string payload and callback
 * of each bridge call reach the fragment captured at creation unchanged.
 */
package com.lordenor.wxrd.ui;

import com.github.lzyzsd.jsbridge.BridgeHandler;
import com.github.lzyzsd.jsbridge.CallBackFunction;

final /* synthetic */ class ArticleDetailFragment$$Lambda$25 implements BridgeHandler {
    /**
     * The fragment receiving every call. It is set only by the private constructor.
     */
    private final ArticleDetailFragment arg$1;

    private ArticleDetailFragment$$Lambda$25(ArticleDetailFragment articleDetailFragment) {
        this.arg$1 = articleDetailFragment;
    }

    /**
     * Makes a new handler each call, bound to the given fragment. No instance is reused.
     */
    public static BridgeHandler lambdaFactory$(ArticleDetailFragment articleDetailFragment) {
        return new ArticleDetailFragment$$Lambda$25(articleDetailFragment);
    }

    private static BridgeHandler get$Lambda(ArticleDetailFragment articleDetailFragment) {
        return new ArticleDetailFragment$$Lambda$25(articleDetailFragment);
    }

    @Override
    public void handler(String str, CallBackFunction callBackFunction) {
        // Forwards both arguments as received. Any parsing of the payload happens in
        // handleShowImages.
        this.arg$1.handleShowImages(str, callBackFunction);
    }
}
