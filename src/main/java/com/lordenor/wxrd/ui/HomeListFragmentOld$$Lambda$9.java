/*
 * Maps a String content to the result of the static _lambda$updateGoldInfo$626, pairing it with a
 * title fixed at creation. It keeps no fragment reference.
 */
package com.lordenor.wxrd.ui;

import rx.b.f;

final class HomeListFragmentOld$$Lambda$9 implements f {

    /**
     * Each title needs its own instance, because this value is the only thing that separates one
     * mapper from another.
     */
    private final String title;

    private HomeListFragmentOld$$Lambda$9(final String title) {
        this.title = title;
    }

    private static f get$Lambda(final String title) {
        return new HomeListFragmentOld$$Lambda$9(title);
    }

    public static f lambdaFactory$(final String title) {
        return new HomeListFragmentOld$$Lambda$9(title);
    }

    @Override
    public Object call(final Object content) {
        return HomeListFragmentOld._lambda$updateGoldInfo$626(title, (String) content);
    }
}
