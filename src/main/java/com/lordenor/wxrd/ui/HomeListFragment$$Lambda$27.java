/*
 * Implements ArticleUtils.InitArticleListener for a HomeListFragment, forwarding each delivered
 * list and flag to setupAdapter together with a boolean captured at creation.
 */
package com.lordenor.wxrd.ui;

import com.lordenor.wxrd.util.ArticleUtils;

import java.util.ArrayList;

final /* synthetic */ class HomeListFragment$$Lambda$27 implements ArticleUtils.InitArticleListener {
    private final HomeListFragment arg$1;
    private final boolean arg$2;

    private HomeListFragment$$Lambda$27(HomeListFragment homeListFragment, boolean z) {
        this.arg$1 = homeListFragment;
        this.arg$2 = z;
    }

    public static ArticleUtils.InitArticleListener lambdaFactory$(HomeListFragment homeListFragment, boolean z) {
        return new HomeListFragment$$Lambda$27(homeListFragment, z);
    }

    private static ArticleUtils.InitArticleListener get$Lambda(HomeListFragment homeListFragment, boolean z) {
        return new HomeListFragment$$Lambda$27(homeListFragment, z);
    }

    @Override
    public void onArticles(ArrayList arrayList, boolean z) {
        // Two booleans reach setupAdapter: the captured one comes first, the flag passed to
        // onArticles comes last, and the list sits between them.
        this.arg$1.setupAdapter(this.arg$2, arrayList, z);
    }
}
