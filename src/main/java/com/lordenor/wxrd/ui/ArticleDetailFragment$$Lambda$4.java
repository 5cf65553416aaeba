/*
 * Action1 that captures the fragment and a boolean fixed at creation. On each emission it casts
 * the item to ArrayList and passes the fragment, the boolean and the list to the static
 * access$6000.
 */
package com.lordenor.wxrd.ui;

import java.util.ArrayList;

import rx.functions.Action1;

final /* synthetic */ class ArticleDetailFragment$$Lambda$4 implements Action1 {
    private final ArticleDetailFragment arg$1;
    private final boolean arg$2;

    private ArticleDetailFragment$$Lambda$4(ArticleDetailFragment articleDetailFragment, boolean z) {
        this.arg$1 = articleDetailFragment;
        this.arg$2 = z;
    }

    public static Action1 lambdaFactory$(ArticleDetailFragment articleDetailFragment, boolean z) {
        return new ArticleDetailFragment$$Lambda$4(articleDetailFragment, z);
    }

    private static Action1 get$Lambda(ArticleDetailFragment articleDetailFragment, boolean z) {
        return new ArticleDetailFragment$$Lambda$4(articleDetailFragment, z);
    }

    @Override
    public void call(Object obj) {
        // The ArrayList cast is raw, so only the list type is checked here, not the element types;
        // a null item passes as null.
        ArticleDetailFragment.access$6000(this.arg$1, this.arg$2, (ArrayList) obj);
    }
}
