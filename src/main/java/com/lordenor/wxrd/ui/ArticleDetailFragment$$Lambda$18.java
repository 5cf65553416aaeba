/*
 * Routes a BridgeHandler call to ArticleDetailFragment.handleShare. The payload string and
 * response callback are passed as received to the fragment captured by this object.
 */
package com.lordenor.wxrd.ui;

import com.github.lzyzsd.jsbridge.BridgeHandler;
import com.github.lzyzsd.jsbridge.CallBackFunction;

final /* synthetic */ class ArticleDetailFragment$$Lambda$18 implements BridgeHandler {
    /**
     * The target fragment. It is fixed by the private constructor.
     */
    private final ArticleDetailFragment arg$1;

    private ArticleDetailFragment$$Lambda$18(ArticleDetailFragment articleDetailFragment) {
        this.arg$1 = articleDetailFragment;
    }

    /**
     * Builds a distinct handler on every call. Instances are never reused.
     */
    public static BridgeHandler lambdaFactory$(ArticleDetailFragment articleDetailFragment) {
        return new ArticleDetailFragment$$Lambda$18(articleDetailFragment);
    }

    private static BridgeHandler get$Lambda(ArticleDetailFragment articleDetailFragment) {
        return new ArticleDetailFragment$$Lambda$18(articleDetailFragment);
    }

    @Override
    public void handler(String str, CallBackFunction callBackFunction) {
        // Straight delegation of both arguments. Payload validation, if any, happens in
        // handleShare.
        this.arg$1.handleShare(str, callBackFunction);
    }
}
