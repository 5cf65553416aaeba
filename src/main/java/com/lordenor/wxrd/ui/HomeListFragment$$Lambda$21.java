/*
 * RxJava Action3 bound to a HomeListFragment and seven values fixed at creation; each call passes
 * those values, then its three arguments cast to ArrayList, Boolean and Map, to
 * onArticleListLoaded.
 */
package com.lordenor.wxrd.ui;

import java.util.ArrayList;
import java.util.Map;

import rx.functions.Action3;

final /* synthetic */ class HomeListFragment$$Lambda$21 implements Action3 {
    private final HomeListFragment arg$1;
    private final long arg$2;
    private final long arg$3;
    private final String arg$4;
    private final boolean arg$5;
    private final String arg$6;
    private final String arg$7;
    private final int arg$8;

    private HomeListFragment$$Lambda$21(HomeListFragment homeListFragment, long j, long j2, String str, boolean z, String str2, String str3, int i) {
        this.arg$1 = homeListFragment;
        this.arg$2 = j;
        this.arg$3 = j2;
        this.arg$4 = str;
        this.arg$5 = z;
        this.arg$6 = str2;
        this.arg$7 = str3;
        this.arg$8 = i;
    }

    /**
     * The parameters follow the order in which onArticleListLoaded receives them, so swapping
     * same-typed arguments such as the two longs or the Strings would compile but send values to
     * the wrong positions.
     */
    public static Action3 lambdaFactory$(HomeListFragment homeListFragment, long j, long j2, String str, boolean z, String str2, String str3, int i) {
        return new HomeListFragment$$Lambda$21(homeListFragment, j, j2, str, z, str2, str3, i);
    }

    private static Action3 get$Lambda(HomeListFragment homeListFragment, long j, long j2, String str, boolean z, String str2, String str3, int i) {
        return new HomeListFragment$$Lambda$21(homeListFragment, j, j2, str, z, str2, str3, i);
    }

    @Override
    public void call(Object obj, Object obj2, Object obj3) {
        // The captured values come first in constructor order, then the three call arguments in
        // the order received, and a wrong type in any of these throws ClassCastException before
        // onArticleListLoaded runs.
        this.arg$1.onArticleListLoaded(this.arg$2, this.arg$3, this.arg$4, this.arg$5, this.arg$6, this.arg$7, this.arg$8, (ArrayList) obj, (Boolean) obj2, (Map) obj3);
    }
}
