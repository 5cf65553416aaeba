/*
 * Runnable that repeats a failed load for HomeListFragmentOld$3 by calling retryLoadData with the
 * id, page, key and value captured when initialization failed.
 */
package com.lordenor.wxrd.ui;

final class HomeListFragmentOld$3$$Lambda$1 implements Runnable{
    private final HomeListFragmentOld$3 listener;
    /**
     * These four values are fixed at creation, so a retry asks for exactly the request that
     * failed, whatever later requests use.
     */
    private final long id;
    private final long page;
    private final String key;
    private final String value;

    private HomeListFragmentOld$3$$Lambda$1(HomeListFragmentOld$3 listener, long id, long page, String key, String value) {
        this.listener = listener;
        this.id = id;
        this.page = page;
        this.key = key;
        this.value = value;
    }

    private static Runnable get$Lambda(HomeListFragmentOld$3 listener, long id, long page, String key, String value) {
        return new HomeListFragmentOld$3$$Lambda$1(listener, id, page, key, value);
    }

    /**
     * Each call builds a new Runnable that keeps the listener, and through it the fragment,
     * reachable.
     */
    public static Runnable lambdaFactory$(HomeListFragmentOld$3 listener, long id, long page, String key, String value) {
        return new HomeListFragmentOld$3$$Lambda$1(listener, id, page, key, value);
    }

    @Override
    public void run() {
        listener.retryLoadData(id, page, key, value);
    }
}
