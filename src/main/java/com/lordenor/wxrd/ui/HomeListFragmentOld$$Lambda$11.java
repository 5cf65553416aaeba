/*
 * Routes a value cast to Throwable to the static _lambda$updateGoldInfo$629, and since nothing is
 * captured, lambdaFactory$ returns one shared instance.
 */
package com.lordenor.wxrd.ui;

import rx.b.b_2;

final class HomeListFragmentOld$$Lambda$11 implements b_2 {
    private static final HomeListFragmentOld$$Lambda$11 instance = new HomeListFragmentOld$$Lambda$11();

    private HomeListFragmentOld$$Lambda$11() {
    }

    public static b_2 lambdaFactory$() {
        return instance;
    }

    @Override
    public void call(Object obj) {
        HomeListFragmentOld._lambda$updateGoldInfo$629((Throwable) obj);
    }
}
