/*
 * Routes a value cast to Throwable to the static _lambda$initHeader$620, and since nothing is
 * captured, lambdaFactory$ returns one shared instance.
 */
package com.lordenor.wxrd.ui;

import rx.b.b_2;

final class HomeListFragmentOld$$Lambda$3 implements b_2 {
    private static final HomeListFragmentOld$$Lambda$3 instance = new HomeListFragmentOld$$Lambda$3();

    private HomeListFragmentOld$$Lambda$3() {
    }

    public static b_2 lambdaFactory$() {
        return instance;
    }

    @Override
    public void call(Object obj) {
        HomeListFragmentOld._lambda$initHeader$620((Throwable) obj);
    }
}
