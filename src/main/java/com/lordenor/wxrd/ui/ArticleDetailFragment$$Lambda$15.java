/*
 * Turns ArticleDetailFragment.handleOpenCategory into a BridgeHandler. Each call's string payload
 * and callback pass unchanged to the fragment captured when this handler was made.
 */
package com.lordenor.wxrd.ui;

import com.github.lzyzsd.jsbridge.BridgeHandler;
import com.github.lzyzsd.jsbridge.CallBackFunction;

final /* synthetic */ class ArticleDetailFragment$$Lambda$15 implements BridgeHandler {
    /**
     * The fragment all calls go to. It is final and set once.
     */
    private final ArticleDetailFragment arg$1;

    private ArticleDetailFragment$$Lambda$15(ArticleDetailFragment articleDetailFragment) {
        this.arg$1 = articleDetailFragment;
    }

    /**
     * Makes a new handler bound to the given fragment on every call.
     */
    public static BridgeHandler lambdaFactory$(ArticleDetailFragment articleDetailFragment) {
        return new ArticleDetailFragment$$Lambda$15(articleDetailFragment);
    }

    private static BridgeHandler get$Lambda(ArticleDetailFragment articleDetailFragment) {
        return new ArticleDetailFragment$$Lambda$15(articleDetailFragment);
    }

    @Override
    public void handler(String str, CallBackFunction callBackFunction) {
        // Pure delegation. Both arguments are forwarded as is, with no null handling in this
        // class.
        this.arg$1.handleOpenCategory(str, callBackFunction);
    }
}
