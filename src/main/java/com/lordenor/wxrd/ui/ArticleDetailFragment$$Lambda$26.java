/*
 * Turns ArticleDetailFragment.handleArticleComment into a jsbridge BridgeHandler. Each bridge call
 * passes its string payload and response callback, exactly as delivered, to the fragment bound
 * when this handler was made.
 */
package com.lordenor.wxrd.ui;

import com.github.lzyzsd.jsbridge.BridgeHandler;
import com.github.lzyzsd.jsbridge.CallBackFunction;

final /* synthetic */ class ArticleDetailFragment$$Lambda$26 implements BridgeHandler {
    /**
     * The target fragment. It is final and assigned once.
     */
    private final ArticleDetailFragment arg$1;

    private ArticleDetailFragment$$Lambda$26(ArticleDetailFragment articleDetailFragment) {
        this.arg$1 = articleDetailFragment;
    }

    /**
     * Creates a distinct handler instance on every call, each wrapping the given fragment.
     */
    public static BridgeHandler lambdaFactory$(ArticleDetailFragment articleDetailFragment) {
        return new ArticleDetailFragment$$Lambda$26(articleDetailFragment);
    }

    private static BridgeHandler get$Lambda(ArticleDetailFragment articleDetailFragment) {
        return new ArticleDetailFragment$$Lambda$26(articleDetailFragment);
    }

    @Override
    public void handler(String str, CallBackFunction callBackFunction) {
        // Direct pass-through of both arguments, with no checks in this class.
        this.arg$1.handleArticleComment(str, callBackFunction);
    }
}
