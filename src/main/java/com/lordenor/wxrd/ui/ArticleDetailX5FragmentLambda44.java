/*
 * A stateless mapping function shared through one instance. call casts its input to HttpResponse
 * and returns whatever ArticleDetailX5Fragment.lambda$null$2 returns for it.
 */
package com.lordenor.wxrd.ui;

import com.lordenor.wxrd.rxhttp.HttpResponse;

import rx.functions.Func1;

final class ArticleDetailX5FragmentLambda44 implements Func1 {
    private static final ArticleDetailX5FragmentLambda44 instance = new ArticleDetailX5FragmentLambda44();

    private ArticleDetailX5FragmentLambda44() {
    }

    public static Func1 get() {
        return instance;
    }

    @Override
    public Object call(Object obj) {
        return ArticleDetailX5Fragment.lambda$null$2((HttpResponse) obj);
    }
}
