/*
 * Adapts the project's OnCheckListener to the fragment. Each onCheck call forwards its int and
 * string, together with the captured fragment, to the static access$4300.
 */
package com.lordenor.wxrd.ui;

import com.lordenor.wxrd.listener.OnCheckListener;

final /* synthetic */ class ArticleDetailFragment$$Lambda$41 implements OnCheckListener {
    private final ArticleDetailFragment arg$1;

    private ArticleDetailFragment$$Lambda$41(ArticleDetailFragment articleDetailFragment) {
        this.arg$1 = articleDetailFragment;
    }

    public static OnCheckListener lambdaFactory$(ArticleDetailFragment articleDetailFragment) {
        return new ArticleDetailFragment$$Lambda$41(articleDetailFragment);
    }

    private static OnCheckListener get$Lambda(ArticleDetailFragment articleDetailFragment) {
        return new ArticleDetailFragment$$Lambda$41(articleDetailFragment);
    }

    @Override
    public void onCheck(int i, String str) {
        // Both values pass through unchanged, and the int gets no range check here, so any bounds
        // rule must live in access$4300.
        ArticleDetailFragment.access$4300(this.arg$1, i, str);
    }
}
