/*
 * RxJava Func1 that turns each emitted String into whatever HomeListFragment.parseCarList returns,
 * passing a String captured at construction first.
 */
package com.lordenor.wxrd.ui;

import rx.functions.Func1;

final /* synthetic */ class HomeListFragment$$Lambda$14 implements Func1 {
    /**
     * Fixed first argument for parseCarList, set once per factory call.
     */
    private final String arg$1;

    private HomeListFragment$$Lambda$14(String str) {
        this.arg$1 = str;
    }

    public static Func1 lambdaFactory$(String str) {
        return new HomeListFragment$$Lambda$14(str);
    }

    private static Func1 get$Lambda(String str) {
        return new HomeListFragment$$Lambda$14(str);
    }

    @Override
    public Object call(Object obj) {
        return HomeListFragment.parseCarList(this.arg$1, (String) obj);
    }
}
