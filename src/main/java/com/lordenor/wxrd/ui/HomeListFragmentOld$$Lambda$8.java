/*
 * Single stateless handler that casts its argument to Throwable and forwards it to the static
 * _lambda$initItemHeaderViewValue$625. It holds no fragment.
 */
package com.lordenor.wxrd.ui;

import rx.b.b_2;

final class HomeListFragmentOld$$Lambda$8 implements b_2 {

    private static final HomeListFragmentOld$$Lambda$8 instance = new HomeListFragmentOld$$Lambda$8();

    private HomeListFragmentOld$$Lambda$8() {
    }

    public static b_2 lambdaFactory$() {
        return instance;
    }

    @Override
    public void call(final Object throwable) {
        HomeListFragmentOld._lambda$initItemHeaderViewValue$625((Throwable) throwable);
    }
}
