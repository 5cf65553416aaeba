package com.lordenor.wxrd.ui;

import com.baidu.mobad.feeds.d;

import rx.b.b_2;

/**
 * The constructor stores the int in arg$3 and d in arg$2. call passes the int, then d, then the
 * incoming value cast to Boolean to _lambda$null$652.
 */
final class HomeListFragmentOld$$Lambda$33 implements b_2 {
    private final HomeListFragmentOld arg$1;
    private final d arg$2;
    private final int arg$3;

    private HomeListFragmentOld$$Lambda$33(HomeListFragmentOld homeListFragmentOld, int i, d dVar) {
        this.arg$1 = homeListFragmentOld;
        this.arg$3 = i;
        this.arg$2 = dVar;
    }

    private static b_2 get$Lambda(HomeListFragmentOld homeListFragmentOld, int i, d dVar) {
        return new HomeListFragmentOld$$Lambda$33(homeListFragmentOld, i, dVar);
    }

    public static b_2 lambdaFactory$(HomeListFragmentOld homeListFragmentOld, int i, d dVar) {
        return new HomeListFragmentOld$$Lambda$33(homeListFragmentOld, i, dVar);
    }

    @Override
    public void call(Object obj) {
        this.arg$1._lambda$null$652(this.arg$3, this.arg$2, (Boolean) obj);
    }
}
