/*
 * Wraps a call as a Runnable that holds one ArticleDetailX5Fragment and one UserInfo. run() hands
 * that pair to the fragment's static lambda$onViewCreated$42. The UserInfo is fixed when the
 * factory is called, not when the Runnable later executes.
 */
package com.lordenor.wxrd.ui;

import com.lordenor.wxrd.bean.UserInfo;

/* compiled from: lambda */
final /* synthetic */ class ArticleDetailX5Fragment$$Lambda$57 implements Runnable {
    private final ArticleDetailX5Fragment arg$1;
    private final UserInfo arg$2;

    private ArticleDetailX5Fragment$$Lambda$57(ArticleDetailX5Fragment articleDetailX5Fragment, UserInfo userInfo) {
        this.arg$1 = articleDetailX5Fragment;
        this.arg$2 = userInfo;
    }

    public static Runnable lambdaFactory$(ArticleDetailX5Fragment articleDetailX5Fragment, UserInfo userInfo) {
        return new ArticleDetailX5Fragment$$Lambda$57(articleDetailX5Fragment, userInfo);
    }

    @Override
    public void run() {
        ArticleDetailX5Fragment.lambda$onViewCreated$42(this.arg$1, this.arg$2);
    }
}
