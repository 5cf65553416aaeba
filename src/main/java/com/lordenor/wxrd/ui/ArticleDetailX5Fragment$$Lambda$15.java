/*
 * Routes a jsbridge call from page JavaScript to the static showScoreToastJs, so no fragment
 * instance is needed.
 */
package com.lordenor.wxrd.ui;

import com.github.lzyzsd.jsbridge.BridgeHandler;
import com.github.lzyzsd.jsbridge.CallBackFunction;

final /* synthetic */ class ArticleDetailX5Fragment$$Lambda$15 implements BridgeHandler {
    /**
     * Single shared handler: because nothing is captured, every lambdaFactory$ call returns this
     * same object.
     */
    private static final ArticleDetailX5Fragment$$Lambda$15 instance = new ArticleDetailX5Fragment$$Lambda$15();

    private ArticleDetailX5Fragment$$Lambda$15() {
    }

    public static BridgeHandler lambdaFactory$() {
        return instance;
    }

    @Override
    public void handler(String str, CallBackFunction callBackFunction) {
        ArticleDetailX5Fragment.showScoreToastJs(str, callBackFunction);
    }
}
