/*
 * RxJava Action1 bound to a HomeListFragment and seven values fixed at creation, which hands each
 * emitted ArrayList to handleArticleList after those values.
 */
package com.lordenor.wxrd.ui;

import java.util.ArrayList;

import rx.functions.Action1;

final /* synthetic */ class HomeListFragment$$Lambda$23 implements Action1 {
    private final HomeListFragment arg$1;
    private final boolean arg$2;
    private final long arg$3;
    private final long arg$4;
    private final String arg$5;
    private final String arg$6;
    private final String arg$7;
    private final int arg$8;

    private HomeListFragment$$Lambda$23(HomeListFragment homeListFragment, boolean z, long j, long j2, String str, String str2, String str3, int i) {
        this.arg$1 = homeListFragment;
        this.arg$2 = z;
        this.arg$3 = j;
        this.arg$4 = j2;
        this.arg$5 = str;
        this.arg$6 = str2;
        this.arg$7 = str3;
        this.arg$8 = i;
    }

    /**
     * The boolean comes first here, whereas the Action3 for onArticleListLoaded takes it after the
     * first String, so each caller must follow that factory's own order.
     */
    public static Action1 lambdaFactory$(HomeListFragment homeListFragment, boolean z, long j, long j2, String str, String str2, String str3, int i) {
        return new HomeListFragment$$Lambda$23(homeListFragment, z, j, j2, str, str2, str3, i);
    }

    private static Action1 get$Lambda(HomeListFragment homeListFragment, boolean z, long j, long j2, String str, String str2, String str3, int i) {
        return new HomeListFragment$$Lambda$23(homeListFragment, z, j, j2, str, str2, str3, i);
    }

    @Override
    public void call(Object obj) {
        // Only a value that is not an ArrayList makes this cast throw, because element types are
        // not checked.
        this.arg$1.handleArticleList(this.arg$2, this.arg$3, this.arg$4, this.arg$5, this.arg$6, this.arg$7, this.arg$8, (ArrayList) obj);
    }
}
