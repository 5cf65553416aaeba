/*
 * Defers _lambda$null$654 for one Article, because the fragment and the Article are fixed when
 * lambdaFactory$ runs and running later acts on that same Article object.
 */
package com.lordenor.wxrd.ui;

import com.lordenor.wxrd.bean.Article;

final class HomeListFragmentOld$$Lambda$32 implements Runnable {
    private final HomeListFragmentOld arg$1;
    private final Article arg$2;

    private HomeListFragmentOld$$Lambda$32(HomeListFragmentOld homeListFragmentOld, Article article) {
        this.arg$1 = homeListFragmentOld;
        this.arg$2 = article;
    }

    private static Runnable get$Lambda(HomeListFragmentOld homeListFragmentOld, Article article) {
        return new HomeListFragmentOld$$Lambda$32(homeListFragmentOld, article);
    }

    public static Runnable lambdaFactory$(HomeListFragmentOld homeListFragmentOld, Article article) {
        return new HomeListFragmentOld$$Lambda$32(homeListFragmentOld, article);
    }

    @Override
    public void run() {
        // Only the reference is captured, so any changes made to the Article's fields between
        // creation and run are visible to the callee.
        this.arg$1._lambda$null$654(this.arg$2);
    }
}
