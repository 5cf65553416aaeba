/*
 * Routes one JavaScript bridge message to the captured ArticleDetailX5Fragment. The jsbridge
 * library calls handler with the payload string and a CallBackFunction, and both are passed
 * unchanged to openWebViewJs. Any reply to the page therefore has to go through that callback.
 */
package com.lordenor.wxrd.ui;

import com.github.lzyzsd.jsbridge.BridgeHandler;
import com.github.lzyzsd.jsbridge.CallBackFunction;

/* compiled from: lambda */
final /* synthetic */ class ArticleDetailX5Fragment$$Lambda$8 implements BridgeHandler {
    private final ArticleDetailX5Fragment arg$1;

    private ArticleDetailX5Fragment$$Lambda$8(ArticleDetailX5Fragment articleDetailX5Fragment) {
        this.arg$1 = articleDetailX5Fragment;
    }

    public static BridgeHandler lambdaFactory$(ArticleDetailX5Fragment articleDetailX5Fragment) {
        return new ArticleDetailX5Fragment$$Lambda$8(articleDetailX5Fragment);
    }

    @Override
    public void handler(String str, CallBackFunction callBackFunction) {
        this.arg$1.openWebViewJs(str, callBackFunction);
    }
}
