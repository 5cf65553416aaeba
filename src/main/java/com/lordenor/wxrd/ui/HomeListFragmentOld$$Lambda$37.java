/*
 * Wraps the fragment's _lambda$null$643 in a Runnable, so that the call can be handed to code that
 * accepts only a Runnable.
 */
package com.lordenor.wxrd.ui;

final class HomeListFragmentOld$$Lambda$37 implements Runnable {

    private final HomeListFragmentOld fragment;

    private HomeListFragmentOld$$Lambda$37(final HomeListFragmentOld fragment) {
        this.fragment = fragment;
    }

    private static Runnable get$Lambda(final HomeListFragmentOld fragment) {
        return new HomeListFragmentOld$$Lambda$37(fragment);
    }

    /**
     * Each call creates a new wrapper, which keeps the fragment reachable until the Runnable is
     * dropped.
     */
    public static Runnable lambdaFactory$(final HomeListFragmentOld fragment) {
        return new HomeListFragmentOld$$Lambda$37(fragment);
    }

    @Override
    public void run() {
        fragment._lambda$null$643();
    }
}
