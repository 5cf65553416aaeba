/*
 * Routes a value cast to Throwable to the static _lambda$autoRefreshList$663, and since nothing is
 * captured, lambdaFactory$ returns one shared instance.
 */
package com.lordenor.wxrd.ui;

import rx.b.b_2;

final class HomeListFragmentOld$$Lambda$24 implements b_2 {
    private static final HomeListFragmentOld$$Lambda$24 instance = new HomeListFragmentOld$$Lambda$24();

    private HomeListFragmentOld$$Lambda$24() {
    }

    public static b_2 lambdaFactory$() {
        return instance;
    }

    @Override
    public void call(Object obj) {
        HomeListFragmentOld._lambda$autoRefreshList$663((Throwable) obj);
    }
}
