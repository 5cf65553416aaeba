/*
 * Turns ArticleDetailFragment.handleCompleteTask into a BridgeHandler. The string payload and
 * callback of every bridge call are forwarded untouched to the fragment captured at creation.
 */
package com.lordenor.wxrd.ui;

import com.github.lzyzsd.jsbridge.BridgeHandler;
import com.github.lzyzsd.jsbridge.CallBackFunction;

final /* synthetic */ class ArticleDetailFragment$$Lambda$31 implements BridgeHandler {
    /**
     * The target fragment. It is fixed by the private constructor.
     */
    private final ArticleDetailFragment arg$1;

    private ArticleDetailFragment$$Lambda$31(ArticleDetailFragment articleDetailFragment) {
        this.arg$1 = articleDetailFragment;
    }

    /**
     * Returns a distinct handler instance per call, each wrapping the given fragment.
     */
    public static BridgeHandler lambdaFactory$(ArticleDetailFragment articleDetailFragment) {
        return new ArticleDetailFragment$$Lambda$31(articleDetailFragment);
    }

    private static BridgeHandler get$Lambda(ArticleDetailFragment articleDetailFragment) {
        return new ArticleDetailFragment$$Lambda$31(articleDetailFragment);
    }

    @Override
    public void handler(String str, CallBackFunction callBackFunction) {
        // Direct pass-through of both arguments. This class adds no checks of its own.
        this.arg$1.handleCompleteTask(str, callBackFunction);
    }
}
