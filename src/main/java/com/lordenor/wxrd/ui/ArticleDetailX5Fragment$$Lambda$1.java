/*
 * Packages a call to exitArticle on one fixed fragment as a Runnable, so it can be handed to any
 * API that accepts a Runnable.
 */
package com.lordenor.wxrd.ui;

final /* synthetic */ class ArticleDetailX5Fragment$$Lambda$1 implements Runnable {
    private final ArticleDetailX5Fragment arg$1;

    private ArticleDetailX5Fragment$$Lambda$1(ArticleDetailX5Fragment articleDetailX5Fragment) {
        this.arg$1 = articleDetailX5Fragment;
    }

    public static Runnable lambdaFactory$(ArticleDetailX5Fragment articleDetailX5Fragment) {
        return new ArticleDetailX5Fragment$$Lambda$1(articleDetailX5Fragment);
    }

    private static Runnable createInstance(ArticleDetailX5Fragment articleDetailX5Fragment) {
        return new ArticleDetailX5Fragment$$Lambda$1(articleDetailX5Fragment);
    }

    @Override
    public void run() {
        // Each run repeats the call on the same stored fragment; a null fragment fails here with
        // NullPointerException, not at creation.
        this.arg$1.exitArticle();
    }
}
