/*
 * Adapts the static ArticleDetailFragment.handleScoreToast to BridgeHandler. Because no fragment
 * instance is held, a single shared object serves every caller.
 */
package com.lordenor.wxrd.ui;

import com.github.lzyzsd.jsbridge.BridgeHandler;
import com.github.lzyzsd.jsbridge.CallBackFunction;

final /* synthetic */ class ArticleDetailFragment$$Lambda$16 implements BridgeHandler {
    /**
     * Created once when the class initializes. lambdaFactory$ returns this same object every time.
     */
    private static final ArticleDetailFragment$$Lambda$16 instance = new ArticleDetailFragment$$Lambda$16();

    private ArticleDetailFragment$$Lambda$16() {
    }

    public static BridgeHandler lambdaFactory$() {
        return instance;
    }

    @Override
    public void handler(String str, CallBackFunction callBackFunction) {
        // Static call, so it works without any fragment bound.
        ArticleDetailFragment.handleScoreToast(str, callBackFunction);
    }
}
