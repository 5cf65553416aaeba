/*
 * Runnable that calls _lambda$null$641 on HomeListFragmentOld$4 with no arguments. Only the
 * listener is captured, so the call relies on state the listener already holds.
 */
package com.lordenor.wxrd.ui;

final class HomeListFragmentOld$4$$Lambda$7 implements Runnable {

    private final HomeListFragmentOld$4 listener;

    private HomeListFragmentOld$4$$Lambda$7(final HomeListFragmentOld$4 listener) {
        this.listener = listener;
    }

    private static Runnable get$Lambda(final HomeListFragmentOld$4 listener) {
        return new HomeListFragmentOld$4$$Lambda$7(listener);
    }

    /**
     * A new instance is built per call, each holding the listener strongly until released.
     */
    public static Runnable lambdaFactory$(final HomeListFragmentOld$4 listener) {
        return new HomeListFragmentOld$4$$Lambda$7(listener);
    }

    @Override
    public void run() {
        listener._lambda$null$641();
    }
}
