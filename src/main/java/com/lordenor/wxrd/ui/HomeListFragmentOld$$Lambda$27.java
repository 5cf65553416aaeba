/*
 * A Runnable that calls _lambda$null$651 on the fragment captured by lambdaFactory$, with no
 * arguments of its own.
 */
package com.lordenor.wxrd.ui;

final class HomeListFragmentOld$$Lambda$27 implements Runnable {
    private final HomeListFragmentOld arg$1;

    private HomeListFragmentOld$$Lambda$27(HomeListFragmentOld homeListFragmentOld) {
        this.arg$1 = homeListFragmentOld;
    }

    private static Runnable get$Lambda(HomeListFragmentOld homeListFragmentOld) {
        return new HomeListFragmentOld$$Lambda$27(homeListFragmentOld);
    }

    public static Runnable lambdaFactory$(HomeListFragmentOld homeListFragmentOld) {
        return new HomeListFragmentOld$$Lambda$27(homeListFragmentOld);
    }

    @Override
    public void run() {
        // Anything the callee needs comes from the fragment's state at the moment run executes,
        // not at creation.
        this.arg$1._lambda$null$651();
    }
}
