/*
 * A stateless Rx action shared through one instance. call casts each item to Throwable and passes
 * it to ArticleDetailX5Fragment.lambda$null$20, and no fragment is captured.
 */
package com.lordenor.wxrd.ui;

import rx.functions.Action1;

final class ArticleDetailX5FragmentLambda47 implements Action1 {
    private static final ArticleDetailX5FragmentLambda47 instance = new ArticleDetailX5FragmentLambda47();

    private ArticleDetailX5FragmentLambda47() {
    }

    public static Action1 get() {
        return instance;
    }

    @Override
    public void call(Object obj) {
        ArticleDetailX5Fragment.lambda$null$20((Throwable) obj);
    }
}
