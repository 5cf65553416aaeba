/*
 * Stateless mapper that returns whatever the static _lambda$initItemHeaderViewValue$623 produces
 * for the String input. One shared instance serves every caller.
 */
package com.lordenor.wxrd.ui;

import rx.b.f;

final class HomeListFragmentOld$$Lambda$6 implements f {

    private static final HomeListFragmentOld$$Lambda$6 instance = new HomeListFragmentOld$$Lambda$6();

    private HomeListFragmentOld$$Lambda$6() {
    }

    public static f lambdaFactory$() {
        return instance;
    }

    @Override
    public Object call(final Object o) {
        return HomeListFragmentOld._lambda$initItemHeaderViewValue$623((String) o);
    }
}
