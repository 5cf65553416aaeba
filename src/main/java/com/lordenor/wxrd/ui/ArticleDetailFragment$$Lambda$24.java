/*
 * Adapts ArticleDetailFragment.handleOpenArticleComment to the BridgeHandler interface. Every
 * incoming bridge call hands its payload string and response callback, untouched, to the bound
 * fragment.
 */
package com.lordenor.wxrd.ui;

import com.github.lzyzsd.jsbridge.BridgeHandler;
import com.github.lzyzsd.jsbridge.CallBackFunction;

final /* synthetic */ class ArticleDetailFragment$$Lambda$24 implements BridgeHandler {
    /**
     * The fragment all calls go to. It is final and fixed once.
     */
    private final ArticleDetailFragment arg$1;

    private ArticleDetailFragment$$Lambda$24(ArticleDetailFragment articleDetailFragment) {
        this.arg$1 = articleDetailFragment;
    }

    /**
     * Returns a fresh handler holding the given fragment each time it is called.
     */
    public static BridgeHandler lambdaFactory$(ArticleDetailFragment articleDetailFragment) {
        return new ArticleDetailFragment$$Lambda$24(articleDetailFragment);
    }

    private static BridgeHandler get$Lambda(ArticleDetailFragment articleDetailFragment) {
        return new ArticleDetailFragment$$Lambda$24(articleDetailFragment);
    }

    @Override
    public void handler(String str, CallBackFunction callBackFunction) {
        // Straight delegation. The payload and callback are passed exactly as the bridge delivered
        // them.
        this.arg$1.handleOpenArticleComment(str, callBackFunction);
    }
}
