/*
 * Relays a CallBackParamListener callback to the fragment. onCallback hands the fragment and the
 * raw parameter to ArticleDetailX5Fragment.lambda$commentArticle$17.
 */
package com.lordenor.wxrd.ui;

import cn.callerio.news.listener.CallBackParamListener;

final class ArticleDetailX5FragmentLambda43 implements CallBackParamListener {
    private final ArticleDetailX5Fragment fragment;

    private ArticleDetailX5FragmentLambda43(ArticleDetailX5Fragment articleDetailX5Fragment) {
        this.fragment = articleDetailX5Fragment;
    }

    public static CallBackParamListener lambdaFactory$(ArticleDetailX5Fragment articleDetailX5Fragment) {
        return new ArticleDetailX5FragmentLambda43(articleDetailX5Fragment);
    }

    private static CallBackParamListener newInstance(ArticleDetailX5Fragment articleDetailX5Fragment) {
        return new ArticleDetailX5FragmentLambda43(articleDetailX5Fragment);
    }

    @Override
    public void onCallback(Object obj) {
        // Unlike the Rx adapters here, no cast is applied and the Object is passed as is, so its
        // expected type is checked, if at all, inside the fragment method.
        ArticleDetailX5Fragment.lambda$commentArticle$17(this.fragment, obj);
    }
}
