/*
 * Feeds each item of an Rx stream to ArticleDetailX5Fragment.lambda$postRelevantArticles$1 along
 * with the captured fragment, after casting the item to HttpResponse.
 */
package com.lordenor.wxrd.ui;

import com.lordenor.wxrd.rxhttp.HttpResponse;

import rx.functions.Action1;

final class ArticleDetailX5FragmentLambda37 implements Action1 {
    private final ArticleDetailX5Fragment fragment;

    private ArticleDetailX5FragmentLambda37(ArticleDetailX5Fragment articleDetailX5Fragment) {
        this.fragment = articleDetailX5Fragment;
    }

    public static Action1 create(ArticleDetailX5Fragment articleDetailX5Fragment) {
        return new ArticleDetailX5FragmentLambda37(articleDetailX5Fragment);
    }

    private static Action1 newInstance(ArticleDetailX5Fragment articleDetailX5Fragment) {
        return new ArticleDetailX5FragmentLambda37(articleDetailX5Fragment);
    }

    @Override
    public void call(Object obj) {
        // The cast happens here, so an item of the wrong type throws ClassCastException in this
        // adapter rather than in the fragment.
        ArticleDetailX5Fragment.lambda$postRelevantArticles$1(this.fragment, (HttpResponse) obj);
    }
}
