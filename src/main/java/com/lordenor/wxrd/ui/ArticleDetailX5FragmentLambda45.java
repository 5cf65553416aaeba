/*
 * A stateless mapping function shared through one instance. call casts its input to Map and
 * returns the result of ArticleDetailX5Fragment.lambda$null$17.
 */
package com.lordenor.wxrd.ui;

import java.util.Map;

import rx.functions.Func1;

final class ArticleDetailX5FragmentLambda45 implements Func1 {
    private static final ArticleDetailX5FragmentLambda45 instance = new ArticleDetailX5FragmentLambda45();

    private ArticleDetailX5FragmentLambda45() {
    }

    public static Func1 get() {
        return instance;
    }

    @Override
    public Object call(Object obj) {
        return ArticleDetailX5Fragment.lambda$null$17((Map) obj);
    }
}
