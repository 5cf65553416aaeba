/*
 * Holds one String fixed at creation, and each call returns what the static
 * _lambda$updateCarInfo$630 gives for that stored String followed by the incoming value cast to
 * String.
 */
package com.lordenor.wxrd.ui;

import rx.b.f;

final class HomeListFragmentOld$$Lambda$12 implements f {
    private final String arg$1;

    private HomeListFragmentOld$$Lambda$12(String str) {
        this.arg$1 = str;
    }

    private static f get$Lambda(String str) {
        return new HomeListFragmentOld$$Lambda$12(str);
    }

    public static f lambdaFactory$(String str) {
        return new HomeListFragmentOld$$Lambda$12(str);
    }

    @Override
    public Object call(Object obj) {
        // The stored String always goes first and the incoming one second, and a non-String
        // argument throws ClassCastException.
        return HomeListFragmentOld._lambda$updateCarInfo$630(this.arg$1, (String) obj);
    }
}
