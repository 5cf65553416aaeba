/*
 * Routes a jsbridge BridgeHandler call to ArticleDetailFragment.handleRelevantComment. The string
 * payload and callback are passed unchanged to the fragment captured when this object was built.
 */
package com.lordenor.wxrd.ui;

import com.github.lzyzsd.jsbridge.BridgeHandler;
import com.github.lzyzsd.jsbridge.CallBackFunction;

final /* synthetic */ class ArticleDetailFragment$$Lambda$23 implements BridgeHandler {
    /**
     * The fragment bound at construction. Every call goes to it.
     */
    private final ArticleDetailFragment arg$1;

    private ArticleDetailFragment$$Lambda$23(ArticleDetailFragment articleDetailFragment) {
        this.arg$1 = articleDetailFragment;
    }

    /**
     * Builds a new handler per call. Repeated calls with one fragment give distinct objects.
     */
    public static BridgeHandler lambdaFactory$(ArticleDetailFragment articleDetailFragment) {
        return new ArticleDetailFragment$$Lambda$23(articleDetailFragment);
    }

    private static BridgeHandler get$Lambda(ArticleDetailFragment articleDetailFragment) {
        return new ArticleDetailFragment$$Lambda$23(articleDetailFragment);
    }

    @Override
    public void handler(String str, CallBackFunction callBackFunction) {
        // Both arguments are forwarded with no checks, including when either is null.
        this.arg$1.handleRelevantComment(str, callBackFunction);
    }
}
