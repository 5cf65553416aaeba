package com.lordenor.wxrd.ui;

import com.lordenor.wxrd.rxhttp.HttpResponse;

import rx.functions.Action1;

/**
 * Stateless shared response action. Items that are not HttpResponse fail the cast before reaching
 * the fragment.
 */
final class ArticleDetailX5FragmentLambda51 implements Action1 {
    private static final ArticleDetailX5FragmentLambda51 instance = new ArticleDetailX5FragmentLambda51();

    private ArticleDetailX5FragmentLambda51() {
    }

    public static Action1 get() {
        return instance;
    }

    @Override
    public void call(Object obj) {
        ArticleDetailX5Fragment.lambda$null$21((HttpResponse) obj);
    }
}
