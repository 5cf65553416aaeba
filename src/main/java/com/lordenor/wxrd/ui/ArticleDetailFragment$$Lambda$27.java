/*
 * Routes a BridgeHandler call to ArticleDetailFragment.handleShareArticle. The bridge's payload
 * string and callback are forwarded unchanged to the fragment held by this object.
 */
package com.lordenor.wxrd.ui;

import com.github.lzyzsd.jsbridge.BridgeHandler;
import com.github.lzyzsd.jsbridge.CallBackFunction;

final /* synthetic */ class ArticleDetailFragment$$Lambda$27 implements BridgeHandler {
    /**
     * The fragment bound for this handler's lifetime. It is fixed at construction.
     */
    private final ArticleDetailFragment arg$1;

    private ArticleDetailFragment$$Lambda$27(ArticleDetailFragment articleDetailFragment) {
        this.arg$1 = articleDetailFragment;
    }

    /**
     * Returns a new handler around the given fragment every time. Nothing is cached.
     */
    public static BridgeHandler lambdaFactory$(ArticleDetailFragment articleDetailFragment) {
        return new ArticleDetailFragment$$Lambda$27(articleDetailFragment);
    }

    private static BridgeHandler get$Lambda(ArticleDetailFragment articleDetailFragment) {
        return new ArticleDetailFragment$$Lambda$27(articleDetailFragment);
    }

    @Override
    public void handler(String str, CallBackFunction callBackFunction) {
        // Both arguments go straight through, including null, with no processing here.
        this.arg$1.handleShareArticle(str, callBackFunction);
    }
}
