/*
 * Adapts ArticleDetailFragment.handleShareWeixinOneKey to the BridgeHandler interface. Each bridge
 * call's payload string and response callback go, exactly as delivered, to the fragment held by
 * this object.
 */
package com.lordenor.wxrd.ui;

import com.github.lzyzsd.jsbridge.BridgeHandler;
import com.github.lzyzsd.jsbridge.CallBackFunction;

final /* synthetic */ class ArticleDetailFragment$$Lambda$33 implements BridgeHandler {
    /**
     * The fragment receiving every call. It is set only in the constructor.
     */
    private final ArticleDetailFragment arg$1;

    private ArticleDetailFragment$$Lambda$33(ArticleDetailFragment articleDetailFragment) {
        this.arg$1 = articleDetailFragment;
    }

    /**
     * Builds a new handler per call. Repeated calls with one fragment yield distinct objects.
     */
    public static BridgeHandler lambdaFactory$(ArticleDetailFragment articleDetailFragment) {
        return new ArticleDetailFragment$$Lambda$33(articleDetailFragment);
    }

    private static BridgeHandler get$Lambda(ArticleDetailFragment articleDetailFragment) {
        return new ArticleDetailFragment$$Lambda$33(articleDetailFragment);
    }

    @Override
    public void handler(String str, CallBackFunction callBackFunction) {
        // Pure delegation of both arguments. Any payload handling happens in
        // handleShareWeixinOneKey.
        this.arg$1.handleShareWeixinOneKey(str, callBackFunction);
    }
}
