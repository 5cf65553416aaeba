/*
 * Adapts ArticleDetailFragment.handleJoinActivity to the BridgeHandler interface. Every bridge
 * call's string payload and response callback are handed, as received, to the fragment captured at
 * creation.
 */
package com.lordenor.wxrd.ui;

import com.github.lzyzsd.jsbridge.BridgeHandler;
import com.github.lzyzsd.jsbridge.CallBackFunction;

final /* synthetic */ class ArticleDetailFragment$$Lambda$28 implements BridgeHandler {
    /**
     * The fragment all calls are delegated to. It is final.
     */
    private final ArticleDetailFragment arg$1;

    private ArticleDetailFragment$$Lambda$28(ArticleDetailFragment articleDetailFragment) {
        this.arg$1 = articleDetailFragment;
    }

    /**
     * Builds a fresh handler bound to the given fragment on each call.
     */
    public static BridgeHandler lambdaFactory$(ArticleDetailFragment articleDetailFragment) {
        return new ArticleDetailFragment$$Lambda$28(articleDetailFragment);
    }

    private static BridgeHandler get$Lambda(ArticleDetailFragment articleDetailFragment) {
        return new ArticleDetailFragment$$Lambda$28(articleDetailFragment);
    }

    @Override
    public void handler(String str, CallBackFunction callBackFunction) {
        // Pure delegation of both arguments. Validation, if any, is left to handleJoinActivity.
        this.arg$1.handleJoinActivity(str, callBackFunction);
    }
}
