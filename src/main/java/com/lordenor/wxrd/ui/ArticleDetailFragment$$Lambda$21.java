/*
 * Turns ArticleDetailFragment.handleShareQq into a BridgeHandler. Each bridge call hands its
 * payload string and response callback, as delivered, to the fragment captured at creation.
 */
package com.lordenor.wxrd.ui;

import com.github.lzyzsd.jsbridge.BridgeHandler;
import com.github.lzyzsd.jsbridge.CallBackFunction;

final /* synthetic */ class ArticleDetailFragment$$Lambda$21 implements BridgeHandler {
    /**
     * The receiving fragment. It is final and set once.
     */
    private final ArticleDetailFragment arg$1;

    private ArticleDetailFragment$$Lambda$21(ArticleDetailFragment articleDetailFragment) {
        this.arg$1 = articleDetailFragment;
    }

    /**
     * Returns a newly built handler bound to the given fragment on every call.
     */
    public static BridgeHandler lambdaFactory$(ArticleDetailFragment articleDetailFragment) {
        return new ArticleDetailFragment$$Lambda$21(articleDetailFragment);
    }

    private static BridgeHandler get$Lambda(ArticleDetailFragment articleDetailFragment) {
        return new ArticleDetailFragment$$Lambda$21(articleDetailFragment);
    }

    @Override
    public void handler(String str, CallBackFunction callBackFunction) {
        // Forwards both arguments unchanged. This class does no null or content checks.
        this.arg$1.handleShareQq(str, callBackFunction);
    }
}
