/*
 * Stateless handler that casts its argument to Throwable and passes it to the static
 * _lambda$initHeader$622. It keeps no fragment reference.
 */
package com.lordenor.wxrd.ui;

import rx.b.b_2;

final class HomeListFragmentOld$$Lambda$5 implements b_2 {

    /**
     * Nothing is captured, so this single instance is returned for every lambdaFactory$ call.
     */
    private static final HomeListFragmentOld$$Lambda$5 instance = new HomeListFragmentOld$$Lambda$5();

    private HomeListFragmentOld$$Lambda$5() {
    }

    public static b_2 lambdaFactory$() {
        return instance;
    }

    @Override
    public void call(final Object e) {
        HomeListFragmentOld._lambda$initHeader$622((Throwable) e);
    }
}
