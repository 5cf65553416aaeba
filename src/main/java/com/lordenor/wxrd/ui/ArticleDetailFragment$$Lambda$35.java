/*
 * Wraps a fragment, a RunTaskListener and a RelevantComment into a Runnable that can be run later.
 * When run, it passes all three, in the order they were captured, to the fragment's static
 * access$4700 bridge.
 */
package com.lordenor.wxrd.ui;

import com.lordenor.wxrd.bean.RelevantComment;
import com.lordenor.wxrd.listener.RunTaskListener;

final /* synthetic */ class ArticleDetailFragment$$Lambda$35 implements Runnable {
    private final ArticleDetailFragment arg$1;
    private final RunTaskListener arg$2;
    private final RelevantComment arg$3;

    /**
     * The constructor is private, so instances come only from the static factories below. Each
     * field is final and set once here, so every later run sees the same three references.
     */
    private ArticleDetailFragment$$Lambda$35(ArticleDetailFragment articleDetailFragment, RunTaskListener runTaskListener, RelevantComment relevantComment) {
        this.arg$1 = articleDetailFragment;
        this.arg$2 = runTaskListener;
        this.arg$3 = relevantComment;
    }

    /**
     * Each call returns a new object, so anything that later removes or compares this Runnable by
     * identity needs the exact instance returned here.
     */
    public static Runnable lambdaFactory$(ArticleDetailFragment articleDetailFragment, RunTaskListener runTaskListener, RelevantComment relevantComment) {
        return new ArticleDetailFragment$$Lambda$35(articleDetailFragment, runTaskListener, relevantComment);
    }

    private static Runnable get$Lambda(ArticleDetailFragment articleDetailFragment, RunTaskListener runTaskListener, RelevantComment relevantComment) {
        return new ArticleDetailFragment$$Lambda$35(articleDetailFragment, runTaskListener, relevantComment);
    }

    @Override
    public void run() {
        // Nothing is stored or returned, and any exception thrown by access$4700 propagates to
        // whoever runs this Runnable.
        ArticleDetailFragment.access$4700(this.arg$1, this.arg$2, this.arg$3);
    }
}
