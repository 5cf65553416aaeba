/*
 * Receives the boolean result of a LoginListener and forwards it, with the captured fragment, to
 * the static access$6900. Each lambdaFactory$ call builds a new listener that holds its own
 * reference to the fragment.
 */
package com.lordenor.wxrd.ui;

import cn.callerio.news.listener.LoginListener;

final /* synthetic */ class ArticleDetailFragment$$Lambda$43 implements LoginListener {
    private final ArticleDetailFragment arg$1;

    private ArticleDetailFragment$$Lambda$43(ArticleDetailFragment articleDetailFragment) {
        this.arg$1 = articleDetailFragment;
    }

    public static LoginListener lambdaFactory$(ArticleDetailFragment articleDetailFragment) {
        return new ArticleDetailFragment$$Lambda$43(articleDetailFragment);
    }

    private static LoginListener get$Lambda(ArticleDetailFragment articleDetailFragment) {
        return new ArticleDetailFragment$$Lambda$43(articleDetailFragment);
    }

    @Override
    public void onResult(boolean z) {
        // The result is a primitive boolean, so it is never null.
        ArticleDetailFragment.access$6900(this.arg$1, z);
    }
}
