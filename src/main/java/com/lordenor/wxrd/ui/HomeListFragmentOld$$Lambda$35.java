/*
 * Captures a boolean, a String, an int, a second boolean and a second int alongside the fragment,
 * and run hands all five to _lambda$null$649 in the order given to lambdaFactory$.
 */
package com.lordenor.wxrd.ui;

final class HomeListFragmentOld$$Lambda$35 implements Runnable {
    private final HomeListFragmentOld arg$1;
    private final boolean arg$2;
    private final String arg$3;
    private final int arg$4;
    private final boolean arg$5;
    private final int arg$6;

    private HomeListFragmentOld$$Lambda$35(HomeListFragmentOld homeListFragmentOld, boolean z, String str, int i, boolean z2, int i2) {
        this.arg$1 = homeListFragmentOld;
        this.arg$2 = z;
        this.arg$3 = str;
        this.arg$4 = i;
        this.arg$5 = z2;
        this.arg$6 = i2;
    }

    private static Runnable get$Lambda(HomeListFragmentOld homeListFragmentOld, boolean z, String str, int i, boolean z2, int i2) {
        return new HomeListFragmentOld$$Lambda$35(homeListFragmentOld, z, str, i, z2, i2);
    }

    public static Runnable lambdaFactory$(HomeListFragmentOld homeListFragmentOld, boolean z, String str, int i, boolean z2, int i2) {
        return new HomeListFragmentOld$$Lambda$35(homeListFragmentOld, z, str, i, z2, i2);
    }

    @Override
    public void run() {
        // Field numbers follow parameter positions, with arg$2 the first boolean and arg$6 the
        // last int. Adding or reordering a captured value means changing the constructor, the
        // factories and this call together, or the two booleans or two ints could silently trade
        // places.
        this.arg$1._lambda$null$649(this.arg$2, this.arg$3, this.arg$4, this.arg$5, this.arg$6);
    }
}
