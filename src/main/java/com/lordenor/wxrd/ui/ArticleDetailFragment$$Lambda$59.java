/*
 * Runnable that calls the fragment's hideSharePrompt instance method directly, so it can be handed
 * to whatever executes it later.
 */
package com.lordenor.wxrd.ui;

final /* synthetic */ class ArticleDetailFragment$$Lambda$59 implements Runnable {
    private final ArticleDetailFragment arg$1;

    private ArticleDetailFragment$$Lambda$59(ArticleDetailFragment articleDetailFragment) {
        this.arg$1 = articleDetailFragment;
    }

    public static Runnable lambdaFactory$(ArticleDetailFragment articleDetailFragment) {
        return new ArticleDetailFragment$$Lambda$59(articleDetailFragment);
    }

    private static Runnable get$Lambda(ArticleDetailFragment articleDetailFragment) {
        return new ArticleDetailFragment$$Lambda$59(articleDetailFragment);
    }

    @Override
    public void run() {
        // The captured fragment stays strongly referenced until this Runnable becomes unreachable,
        // so a delayed run still reaches that same fragment.
        this.arg$1.hideSharePrompt();
    }
}
