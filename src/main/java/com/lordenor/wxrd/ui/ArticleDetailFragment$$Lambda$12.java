/*
 * Bridges a jsbridge BridgeHandler call to ArticleDetailFragment.handleOpenArticle. The string
 * payload and callback are passed through to the fragment captured when the handler was built.
 */
package com.lordenor.wxrd.ui;

import com.github.lzyzsd.jsbridge.BridgeHandler;
import com.github.lzyzsd.jsbridge.CallBackFunction;

final /* synthetic */ class ArticleDetailFragment$$Lambda$12 implements BridgeHandler {
    /**
     * The fragment that handles every call made through this object. It is final.
     */
    private final ArticleDetailFragment arg$1;

    private ArticleDetailFragment$$Lambda$12(ArticleDetailFragment articleDetailFragment) {
        this.arg$1 = articleDetailFragment;
    }

    /**
     * Creates a separate handler per call. Repeated calls with one fragment give distinct objects
     * bound to the same fragment.
     */
    public static BridgeHandler lambdaFactory$(ArticleDetailFragment articleDetailFragment) {
        return new ArticleDetailFragment$$Lambda$12(articleDetailFragment);
    }

    private static BridgeHandler get$Lambda(ArticleDetailFragment articleDetailFragment) {
        return new ArticleDetailFragment$$Lambda$12(articleDetailFragment);
    }

    @Override
    public void handler(String str, CallBackFunction callBackFunction) {
        // A direct pass-through of both arguments, with no checks in this class.
        this.arg$1.handleOpenArticle(str, callBackFunction);
    }
}
