/*
 * Wraps a callback as an RxJava Action1 that is bound to one ArticleDetailX5Fragment and one
 * string at creation. Each call forwards both, together with the emitted value cast to UserInfo,
 * to the fragment's static lambda$null$54.
 */
package com.lordenor.wxrd.ui;

import com.lordenor.wxrd.bean.UserInfo;

import rx.functions.Action1;

/* compiled from: lambda */
final /* synthetic */ class ArticleDetailX5Fragment$$Lambda$56 implements Action1 {
    private final ArticleDetailX5Fragment arg$1;
    private final String arg$2;

    private ArticleDetailX5Fragment$$Lambda$56(ArticleDetailX5Fragment articleDetailX5Fragment, String str) {
        this.arg$1 = articleDetailX5Fragment;
        this.arg$2 = str;
    }

    public static Action1 lambdaFactory$(ArticleDetailX5Fragment articleDetailX5Fragment, String str) {
        return new ArticleDetailX5Fragment$$Lambda$56(articleDetailX5Fragment, str);
    }

    @Override
    public void call(Object obj) {
        // The cast throws ClassCastException if an emitted value is not a UserInfo, while null
        // passes through unchanged.
        ArticleDetailX5Fragment.lambda$null$54(this.arg$1, this.arg$2, (UserInfo) obj);
    }
}
