/*
 * RxJava Action1 that holds a HomeListFragment plus seven values fixed at creation, and for each
 * emitted Long calls onTimeReady with those values followed by the Long.
 */
package com.lordenor.wxrd.ui;

import rx.functions.Action1;

final /* synthetic */ class HomeListFragment$$Lambda$19 implements Action1 {
    private final HomeListFragment arg$1;
    private final String arg$2;
    /**
     * The two longs and two ints are primitives, so their values are copied at factory time and
     * later changes by the caller do not reach onTimeReady.
     */
    private final long arg$3;
    private final long arg$4;
    private final String arg$5;
    private final String arg$6;
    private final int arg$7;
    private final int arg$8;

    private HomeListFragment$$Lambda$19(HomeListFragment homeListFragment, String str, long j, long j2, String str2, String str3, int i, int i2) {
        this.arg$1 = homeListFragment;
        this.arg$2 = str;
        this.arg$3 = j;
        this.arg$4 = j2;
        this.arg$5 = str2;
        this.arg$6 = str3;
        this.arg$7 = i;
        this.arg$8 = i2;
    }

    public static Action1 lambdaFactory$(HomeListFragment homeListFragment, String str, long j, long j2, String str2, String str3, int i, int i2) {
        return new HomeListFragment$$Lambda$19(homeListFragment, str, j, j2, str2, str3, i, i2);
    }

    private static Action1 get$Lambda(HomeListFragment homeListFragment, String str, long j, long j2, String str2, String str3, int i, int i2) {
        return new HomeListFragment$$Lambda$19(homeListFragment, str, j, j2, str2, str3, i, i2);
    }

    @Override
    public void call(Object obj) {
        // Arguments go in constructor order, arg$2 through arg$8, with the emission last, and a
        // null Long passes through as null.
        this.arg$1.onTimeReady(this.arg$2, this.arg$3, this.arg$4, this.arg$5, this.arg$6, this.arg$7, this.arg$8, (Long) obj);
    }
}
