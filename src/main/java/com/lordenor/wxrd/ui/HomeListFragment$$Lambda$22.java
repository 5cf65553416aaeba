/*
 * Implements the project's HttpAction callback for a HomeListFragment: it holds six values fixed
 * at creation and, when called with a boolean and an HttpException, forwards both after those
 * values to onArticleListError.
 */
package com.lordenor.wxrd.ui;

import com.lordenor.wxrd.rxhttp.HttpAction;
import com.lordenor.wxrd.rxhttp.HttpException;

final /* synthetic */ class HomeListFragment$$Lambda$22 implements HttpAction {
    private final HomeListFragment arg$1;
    private final String arg$2;
    private final long arg$3;
    private final long arg$4;
    private final String arg$5;
    private final String arg$6;
    private final int arg$7;

    private HomeListFragment$$Lambda$22(HomeListFragment homeListFragment, String str, long j, long j2, String str2, String str3, int i) {
        this.arg$1 = homeListFragment;
        this.arg$2 = str;
        this.arg$3 = j;
        this.arg$4 = j2;
        this.arg$5 = str2;
        this.arg$6 = str3;
        this.arg$7 = i;
    }

    /**
     * Values pass through in this parameter order, so swapping the two longs or any two of the
     * three Strings would compile yet reach onArticleListError in the wrong positions.
     */
    public static HttpAction lambdaFactory$(HomeListFragment homeListFragment, String str, long j, long j2, String str2, String str3, int i) {
        return new HomeListFragment$$Lambda$22(homeListFragment, str, j, j2, str2, str3, i);
    }

    private static HttpAction get$Lambda(HomeListFragment homeListFragment, String str, long j, long j2, String str2, String str3, int i) {
        return new HomeListFragment$$Lambda$22(homeListFragment, str, j, j2, str2, str3, i);
    }

    @Override
    public void call(boolean z, HttpException httpException) {
        // No cast is needed here, because HttpAction's call already takes typed arguments.
        this.arg$1.onArticleListError(this.arg$2, this.arg$3, this.arg$4, this.arg$5, this.arg$6, this.arg$7, z, httpException);
    }
}
