/*
 * Routes a jsbridge call from page JavaScript, delivered as handler(data, callback), to
 * openCommentsJs on the single fragment bound when this object was made.
 */
package com.lordenor.wxrd.ui;

import com.github.lzyzsd.jsbridge.BridgeHandler;
import com.github.lzyzsd.jsbridge.CallBackFunction;

final /* synthetic */ class ArticleDetailX5Fragment$$Lambda$23 implements BridgeHandler {
    private final ArticleDetailX5Fragment arg$1;

    private ArticleDetailX5Fragment$$Lambda$23(ArticleDetailX5Fragment articleDetailX5Fragment) {
        this.arg$1 = articleDetailX5Fragment;
    }

    /**
     * Returns a separate handler per call, each holding the fragment passed in, which may be null.
     */
    public static BridgeHandler lambdaFactory$(ArticleDetailX5Fragment articleDetailX5Fragment) {
        return new ArticleDetailX5Fragment$$Lambda$23(articleDetailX5Fragment);
    }

    private static BridgeHandler createInstance(ArticleDetailX5Fragment articleDetailX5Fragment) {
        return new ArticleDetailX5Fragment$$Lambda$23(articleDetailX5Fragment);
    }

    @Override
    public void handler(String str, CallBackFunction callBackFunction) {
        // Passes both arguments on in the same order; a null stored fragment throws
        // NullPointerException here.
        this.arg$1.openCommentsJs(str, callBackFunction);
    }
}
