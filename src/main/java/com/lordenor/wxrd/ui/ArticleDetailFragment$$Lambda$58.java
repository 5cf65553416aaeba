/*
 * Runnable that holds a fragment and one UserInfo and, when run, passes both to the static
 * access$4600. The UserInfo is fixed at creation, so each instance keeps the one it was built with
 * however long it waits before running.
 */
package com.lordenor.wxrd.ui;

import com.lordenor.wxrd.bean.UserInfo;

final /* synthetic */ class ArticleDetailFragment$$Lambda$58 implements Runnable {
    private final ArticleDetailFragment arg$1;
    private final UserInfo arg$2;

    private ArticleDetailFragment$$Lambda$58(ArticleDetailFragment articleDetailFragment, UserInfo userInfo) {
        this.arg$1 = articleDetailFragment;
        this.arg$2 = userInfo;
    }

    public static Runnable lambdaFactory$(ArticleDetailFragment articleDetailFragment, UserInfo userInfo) {
        return new ArticleDetailFragment$$Lambda$58(articleDetailFragment, userInfo);
    }

    private static Runnable get$Lambda(ArticleDetailFragment articleDetailFragment, UserInfo userInfo) {
        return new ArticleDetailFragment$$Lambda$58(articleDetailFragment, userInfo);
    }

    @Override
    public void run() {
        // The UserInfo is stored by reference, not copied, so changes made to that object
        // elsewhere before run() are visible to access$4600.
        ArticleDetailFragment.access$4600(this.arg$1, this.arg$2);
    }
}
