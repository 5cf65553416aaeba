/*
 * Routes a BridgeHandler call to ArticleDetailFragment.handleOpenChannelList. The string payload
 * and response callback from the bridge are handed unchanged to the fragment bound at creation.
 */
package com.lordenor.wxrd.ui;

import com.github.lzyzsd.jsbridge.BridgeHandler;
import com.github.lzyzsd.jsbridge.CallBackFunction;

final /* synthetic */ class ArticleDetailFragment$$Lambda$13 implements BridgeHandler {
    /**
     * The fragment receiving all calls. It is assigned only in the constructor.
     */
    private final ArticleDetailFragment arg$1;

    private ArticleDetailFragment$$Lambda$13(ArticleDetailFragment articleDetailFragment) {
        this.arg$1 = articleDetailFragment;
    }

    /**
     * The public way to obtain a handler. Each call constructs a new one around the given
     * fragment.
     */
    public static BridgeHandler lambdaFactory$(ArticleDetailFragment articleDetailFragment) {
        return new ArticleDetailFragment$$Lambda$13(articleDetailFragment);
    }

    private static BridgeHandler get$Lambda(ArticleDetailFragment articleDetailFragment) {
        return new ArticleDetailFragment$$Lambda$13(articleDetailFragment);
    }

    @Override
    public void handler(String str, CallBackFunction callBackFunction) {
        // Forwards the payload and callback exactly as received, including null values.
        this.arg$1.handleOpenChannelList(str, callBackFunction);
    }
}
