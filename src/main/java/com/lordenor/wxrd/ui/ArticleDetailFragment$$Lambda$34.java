/*
 * Serves a BridgeHandler call by calling the static ArticleDetailFragment.access$9700. The bound
 * fragment is passed first, followed by the bridge's string payload and callback.
 */
package com.lordenor.wxrd.ui;

import com.github.lzyzsd.jsbridge.BridgeHandler;
import com.github.lzyzsd.jsbridge.CallBackFunction;

final /* synthetic */ class ArticleDetailFragment$$Lambda$34 implements BridgeHandler {
    /**
     * The fragment passed explicitly as the first argument on every call. It is fixed at
     * construction.
     */
    private final ArticleDetailFragment arg$1;

    private ArticleDetailFragment$$Lambda$34(ArticleDetailFragment articleDetailFragment) {
        this.arg$1 = articleDetailFragment;
    }

    /**
     * Returns a new handler bound to the given fragment on each call.
     */
    public static BridgeHandler lambdaFactory$(ArticleDetailFragment articleDetailFragment) {
        return new ArticleDetailFragment$$Lambda$34(articleDetailFragment);
    }

    private static BridgeHandler get$Lambda(ArticleDetailFragment articleDetailFragment) {
        return new ArticleDetailFragment$$Lambda$34(articleDetailFragment);
    }

    @Override
    public void handler(String str, CallBackFunction callBackFunction) {
        // Passes the fragment, payload and callback in that order, with no checks.
        ArticleDetailFragment.access$9700(this.arg$1, str, callBackFunction);
    }
}
