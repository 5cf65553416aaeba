/*
 * Action1 that receives UserInfo items from an RxJava 1 stream and passes each one, with the
 * fragment and a string captured at creation, to the static access$5600. As in Lambda$36 and
 * Lambda$37, the string is fixed for each instance.
 */
package com.lordenor.wxrd.ui;

import com.lordenor.wxrd.bean.UserInfo;

import rx.functions.Action1;

final /* synthetic */ class ArticleDetailFragment$$Lambda$57 implements Action1 {
    private final ArticleDetailFragment arg$1;
    private final String arg$2;

    private ArticleDetailFragment$$Lambda$57(ArticleDetailFragment articleDetailFragment, String str) {
        this.arg$1 = articleDetailFragment;
        this.arg$2 = str;
    }

    public static Action1 lambdaFactory$(ArticleDetailFragment articleDetailFragment, String str) {
        return new ArticleDetailFragment$$Lambda$57(articleDetailFragment, str);
    }

    private static Action1 get$Lambda(ArticleDetailFragment articleDetailFragment, String str) {
        return new ArticleDetailFragment$$Lambda$57(articleDetailFragment, str);
    }

    @Override
    public void call(Object obj) {
        // A non-UserInfo item throws ClassCastException, while a null item passes the cast as
        // null.
        ArticleDetailFragment.access$5600(this.arg$1, this.arg$2, (UserInfo) obj);
    }
}
