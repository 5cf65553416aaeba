/*
 * Wraps a call to hideNewRedPrompt on one captured ArticleDetailX5Fragment as a Runnable. This
 * lets the call be handed off and run later against that same fragment instance.
 */
package com.lordenor.wxrd.ui;

/* compiled from: lambda */
final /* synthetic */ class ArticleDetailX5Fragment$$Lambda$58 implements Runnable {
    private final ArticleDetailX5Fragment arg$1;

    private ArticleDetailX5Fragment$$Lambda$58(ArticleDetailX5Fragment articleDetailX5Fragment) {
        this.arg$1 = articleDetailX5Fragment;
    }

    public static Runnable lambdaFactory$(ArticleDetailX5Fragment articleDetailX5Fragment) {
        return new ArticleDetailX5Fragment$$Lambda$58(articleDetailX5Fragment);
    }

    @Override
    public void run() {
        this.arg$1.hideNewRedPrompt();
    }
}
