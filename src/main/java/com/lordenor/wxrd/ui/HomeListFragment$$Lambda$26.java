/*
 * Implements ArticleUtils.InitArticleListener for a HomeListFragment: it keeps five values from
 * creation, including an ArrayList, and when onArticles fires it passes them, plus the new list
 * and flag, to onMoreLoaded.
 */
package com.lordenor.wxrd.ui;

import com.lordenor.wxrd.util.ArticleUtils;

import java.util.ArrayList;

final /* synthetic */ class HomeListFragment$$Lambda$26 implements ArticleUtils.InitArticleListener {
    private final HomeListFragment arg$1;
    private final long arg$2;
    private final long arg$3;
    private final String arg$4;
    private final boolean arg$5;
    /**
     * The field stores the list reference rather than a copy, so changes made to that list before
     * onArticles fires are seen by onMoreLoaded.
     */
    private final ArrayList arg$6;

    private HomeListFragment$$Lambda$26(HomeListFragment homeListFragment, long j, long j2, String str, boolean z, ArrayList arrayList) {
        this.arg$1 = homeListFragment;
        this.arg$2 = j;
        this.arg$3 = j2;
        this.arg$4 = str;
        this.arg$5 = z;
        this.arg$6 = arrayList;
    }

    public static ArticleUtils.InitArticleListener lambdaFactory$(HomeListFragment homeListFragment, long j, long j2, String str, boolean z, ArrayList arrayList) {
        return new HomeListFragment$$Lambda$26(homeListFragment, j, j2, str, z, arrayList);
    }

    private static ArticleUtils.InitArticleListener get$Lambda(HomeListFragment homeListFragment, long j, long j2, String str, boolean z, ArrayList arrayList) {
        return new HomeListFragment$$Lambda$26(homeListFragment, j, j2, str, z, arrayList);
    }

    @Override
    public void onArticles(ArrayList arrayList, boolean z) {
        // Two lists reach onMoreLoaded, the captured one first and then the one delivered to
        // onArticles.
        this.arg$1.onMoreLoaded(this.arg$2, this.arg$3, this.arg$4, this.arg$5, this.arg$6, arrayList, z);
    }
}
