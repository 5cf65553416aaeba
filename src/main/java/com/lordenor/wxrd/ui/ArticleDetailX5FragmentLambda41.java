/*
 * Feeds each item of an Rx stream to ArticleDetailX5Fragment.lambda$commentArticle$13 together
 * with the captured fragment, casting the item to Boolean first.
 */
package com.lordenor.wxrd.ui;

import rx.functions.Action1;

final class ArticleDetailX5FragmentLambda41 implements Action1 {
    private final ArticleDetailX5Fragment fragment;

    private ArticleDetailX5FragmentLambda41(ArticleDetailX5Fragment articleDetailX5Fragment) {
        this.fragment = articleDetailX5Fragment;
    }

    public static Action1 create(ArticleDetailX5Fragment articleDetailX5Fragment) {
        return new ArticleDetailX5FragmentLambda41(articleDetailX5Fragment);
    }

    private static Action1 newInstance(ArticleDetailX5Fragment articleDetailX5Fragment) {
        return new ArticleDetailX5FragmentLambda41(articleDetailX5Fragment);
    }

    @Override
    public void call(Object obj) {
        // Any non-null item other than a Boolean fails this cast with ClassCastException.
        ArticleDetailX5Fragment.lambda$commentArticle$13(this.fragment, (Boolean) obj);
    }
}
