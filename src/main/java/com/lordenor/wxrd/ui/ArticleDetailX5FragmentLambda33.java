/*
 * Lets the JS bridge reach the article fragment. The handler keeps one ArticleDetailX5Fragment,
 * and when the bridge calls a with a string and a response callback, it hands all three to the
 * static ArticleDetailX5Fragment.lambda$setWebView$31.
 */
package com.lordenor.wxrd.ui;

import com.github.lzyzsd.jsbridge.BridgeHandler;
import com.github.lzyzsd.jsbridge.CallBackFunction;

final class ArticleDetailX5FragmentLambda33 implements BridgeHandler {
    private final ArticleDetailX5Fragment fragment;

    private ArticleDetailX5FragmentLambda33(ArticleDetailX5Fragment fragment) {
        this.fragment = fragment;
    }

    /**
     * Returns a new handler on each call, bound to the given fragment.
     */
    public static BridgeHandler create(ArticleDetailX5Fragment fragment) {
        return new ArticleDetailX5FragmentLambda33(fragment);
    }

    private static BridgeHandler newInstance(ArticleDetailX5Fragment fragment) {
        return new ArticleDetailX5FragmentLambda33(fragment);
    }

    @Override
    public void a(String str, CallBackFunction callBackFunction) {
        ArticleDetailX5Fragment.lambda$setWebView$31(this.fragment, str, callBackFunction);
    }
}
