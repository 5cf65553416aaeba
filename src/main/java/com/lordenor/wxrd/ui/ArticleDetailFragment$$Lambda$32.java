/*
 * Routes a BridgeHandler call to ArticleDetailFragment.handleShareWeixinCircleOneKey. The bridge's
 * string payload and response callback are passed as received to the fragment bound when this
 * handler was built.
 */
package com.lordenor.wxrd.ui;

import com.github.lzyzsd.jsbridge.BridgeHandler;
import com.github.lzyzsd.jsbridge.CallBackFunction;

final /* synthetic */ class ArticleDetailFragment$$Lambda$32 implements BridgeHandler {
    /**
     * The fragment all calls go to. It is final and assigned once.
     */
    private final ArticleDetailFragment arg$1;

    private ArticleDetailFragment$$Lambda$32(ArticleDetailFragment articleDetailFragment) {
        this.arg$1 = articleDetailFragment;
    }

    /**
     * Creates a fresh handler around the given fragment every time. No instance is shared.
     */
    public static BridgeHandler lambdaFactory$(ArticleDetailFragment articleDetailFragment) {
        return new ArticleDetailFragment$$Lambda$32(articleDetailFragment);
    }

    private static BridgeHandler get$Lambda(ArticleDetailFragment articleDetailFragment) {
        return new ArticleDetailFragment$$Lambda$32(articleDetailFragment);
    }

    @Override
    public void handler(String str, CallBackFunction callBackFunction) {
        // Forwards both arguments unchanged, with no null or content checks.
        this.arg$1.handleShareWeixinCircleOneKey(str, callBackFunction);
    }
}
