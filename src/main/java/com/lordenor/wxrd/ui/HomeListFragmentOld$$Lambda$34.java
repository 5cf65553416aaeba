/*
 * Defers _lambda$null$647 with a list and a String captured at creation, and run passes the list
 * first and then the String, matching the constructor order.
 */
package com.lordenor.wxrd.ui;

import java.util.ArrayList;

final class HomeListFragmentOld$$Lambda$34 implements Runnable {
    private final HomeListFragmentOld arg$1;
    private final ArrayList arg$2;
    private final String arg$3;

    private HomeListFragmentOld$$Lambda$34(HomeListFragmentOld homeListFragmentOld, ArrayList arrayList, String str) {
        this.arg$1 = homeListFragmentOld;
        this.arg$2 = arrayList;
        this.arg$3 = str;
    }

    private static Runnable get$Lambda(HomeListFragmentOld homeListFragmentOld, ArrayList arrayList, String str) {
        return new HomeListFragmentOld$$Lambda$34(homeListFragmentOld, arrayList, str);
    }

    public static Runnable lambdaFactory$(HomeListFragmentOld homeListFragmentOld, ArrayList arrayList, String str) {
        return new HomeListFragmentOld$$Lambda$34(homeListFragmentOld, arrayList, str);
    }

    @Override
    public void run() {
        // The list is held by reference, so the fragment receives whatever the list contains when
        // run executes, including items added or removed after creation.
        this.arg$1._lambda$null$647(this.arg$2, this.arg$3);
    }
}
