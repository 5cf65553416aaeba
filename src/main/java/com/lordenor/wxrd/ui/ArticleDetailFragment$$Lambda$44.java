/*
 * Bridges a CallBackParamListener to the fragment. Whatever untyped object the callback delivers
 * is passed, without a cast, along with the captured fragment to the static access$5300.
 */
package com.lordenor.wxrd.ui;

import cn.callerio.news.listener.CallBackParamListener;

final /* synthetic */ class ArticleDetailFragment$$Lambda$44 implements CallBackParamListener {
    private final ArticleDetailFragment arg$1;

    private ArticleDetailFragment$$Lambda$44(ArticleDetailFragment articleDetailFragment) {
        this.arg$1 = articleDetailFragment;
    }

    public static CallBackParamListener lambdaFactory$(ArticleDetailFragment articleDetailFragment) {
        return new ArticleDetailFragment$$Lambda$44(articleDetailFragment);
    }

    private static CallBackParamListener get$Lambda(ArticleDetailFragment articleDetailFragment) {
        return new ArticleDetailFragment$$Lambda$44(articleDetailFragment);
    }

    @Override
    public void onCallback(Object obj) {
        // No cast happens here, so any type check on the object, including a null check, falls to
        // access$5300.
        ArticleDetailFragment.access$5300(this.arg$1, obj);
    }
}
