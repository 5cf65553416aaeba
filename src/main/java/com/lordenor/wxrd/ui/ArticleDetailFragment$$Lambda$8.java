/*
 * Routes a JavaScript bridge call to the fragment by passing the string payload, and the callback
 * that answers the page, straight to handleOpenWebUrl.
 */
package com.lordenor.wxrd.ui;

import com.github.lzyzsd.jsbridge.BridgeHandler;
import com.github.lzyzsd.jsbridge.CallBackFunction;

final class ArticleDetailFragment$$Lambda$8 implements BridgeHandler {
    private final ArticleDetailFragment arg$1;

    private ArticleDetailFragment$$Lambda$8(ArticleDetailFragment articleDetailFragment) {
        this.arg$1 = articleDetailFragment;
    }

    public static BridgeHandler lambdaFactory$(ArticleDetailFragment articleDetailFragment) {
        return new ArticleDetailFragment$$Lambda$8(articleDetailFragment);
    }

    private static BridgeHandler get$Lambda(ArticleDetailFragment articleDetailFragment) {
        return new ArticleDetailFragment$$Lambda$8(articleDetailFragment);
    }

    @Override
    public void handler(String str, CallBackFunction callBackFunction) {
        this.arg$1.handleOpenWebUrl(str, callBackFunction);
    }
}
