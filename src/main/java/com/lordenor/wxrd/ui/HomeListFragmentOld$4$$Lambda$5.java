/*
 * Runnable that calls _lambda$null$639 on HomeListFragmentOld$4 with the id, page, key and value
 * captured at creation. The call can then be postponed while still referring to one request.
 */
package com.lordenor.wxrd.ui;

final class HomeListFragmentOld$4$$Lambda$5 implements Runnable {
    private final HomeListFragmentOld$4 listener;
    /**
     * Final and set only in the constructor, so a delayed run uses the original request even if
     * later loads differ.
     */
    private final long id;
    private final long page;
    private final String key;
    private final String value;

    private HomeListFragmentOld$4$$Lambda$5(final HomeListFragmentOld$4 listener, final long id, final long page, final String key, final String value) {
        this.listener = listener;
        this.id = id;
        this.page = page;
        this.key = key;
        this.value = value;
    }

    private static Runnable get$Lambda(final HomeListFragmentOld$4 listener, final long id, final long page, final String key, final String value) {
        return new HomeListFragmentOld$4$$Lambda$5(listener, id, page, key, value);
    }

    /**
     * Argument order is id, page, key, value. Passing key and value first, as $4$$Lambda$1 does,
     * would not compile here, but swapping within a pair would.
     */
    public static Runnable lambdaFactory$(final HomeListFragmentOld$4 listener, final long id, final long page, final String key, final String value) {
        return new HomeListFragmentOld$4$$Lambda$5(listener, id, page, key, value);
    }

    @Override
    public void run() {
        listener._lambda$null$639(id, page, key, value);
    }
}
