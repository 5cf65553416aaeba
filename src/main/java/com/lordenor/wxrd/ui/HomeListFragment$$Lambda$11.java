/*
 * RxJava Func1 that maps each emitted String to the result of HomeListFragment.parseStockList,
 * passing a String fixed at construction as the first argument.
 */
package com.lordenor.wxrd.ui;

import rx.functions.Func1;

final /* synthetic */ class HomeListFragment$$Lambda$11 implements Func1 {
    private final String arg$1;

    private HomeListFragment$$Lambda$11(String str) {
        this.arg$1 = str;
    }

    public static Func1 lambdaFactory$(String str) {
        return new HomeListFragment$$Lambda$11(str);
    }

    private static Func1 get$Lambda(String str) {
        return new HomeListFragment$$Lambda$11(str);
    }

    @Override
    public Object call(Object obj) {
        // The captured string goes first and the emitted value second, and a non-String emission
        // throws ClassCastException.
        return HomeListFragment.parseStockList(this.arg$1, (String) obj);
    }
}
