/*
 * A stateless Rx action shared through one instance. call casts each item to android.util.Pair and
 * passes it to ArticleDetailX5Fragment.lambda$null$18, returning nothing.
 */
package com.lordenor.wxrd.ui;

import android.util.Pair;

import rx.functions.Action1;

final class ArticleDetailX5FragmentLambda46 implements Action1 {
    private static final ArticleDetailX5FragmentLambda46 instance = new ArticleDetailX5FragmentLambda46();

    private ArticleDetailX5FragmentLambda46() {
    }

    public static Action1 get() {
        return instance;
    }

    @Override
    public void call(Object obj) {
        ArticleDetailX5Fragment.lambda$null$18((Pair) obj);
    }
}
