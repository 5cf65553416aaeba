/*
 * Adapts ArticleDetailFragment.handleShareWeixinFriends to BridgeHandler. Every bridge call passes
 * its string payload and callback, unchanged, to the fragment that was bound when this handler was
 * created.
 */
package com.lordenor.wxrd.ui;

import com.github.lzyzsd.jsbridge.BridgeHandler;
import com.github.lzyzsd.jsbridge.CallBackFunction;

final /* synthetic */ class ArticleDetailFragment$$Lambda$19 implements BridgeHandler {
    /**
     * The fragment bound for the handler's lifetime. It is final.
     */
    private final ArticleDetailFragment arg$1;

    private ArticleDetailFragment$$Lambda$19(ArticleDetailFragment articleDetailFragment) {
        this.arg$1 = articleDetailFragment;
    }

    /**
     * Creates a new handler around the given fragment each time it is called.
     */
    public static BridgeHandler lambdaFactory$(ArticleDetailFragment articleDetailFragment) {
        return new ArticleDetailFragment$$Lambda$19(articleDetailFragment);
    }

    private static BridgeHandler get$Lambda(ArticleDetailFragment articleDetailFragment) {
        return new ArticleDetailFragment$$Lambda$19(articleDetailFragment);
    }

    @Override
    public void handler(String str, CallBackFunction callBackFunction) {
        // Both arguments go straight through, null included, with no processing here.
        this.arg$1.handleShareWeixinFriends(str, callBackFunction);
    }
}
