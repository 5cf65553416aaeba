/*
 * Click listener that passes the clicked view and a CarChannelInfo fixed at creation to the
 * fragment's _lambda$null$631. Each listener therefore knows which channel it belongs to.
 */
package com.lordenor.wxrd.ui;

import android.view.View;

import com.lordenor.wxrd.bean.CarChannelInfo;

final class HomeListFragmentOld$$Lambda$38 implements View.OnClickListener {

    private final HomeListFragmentOld fragment;
    /**
     * Captured once and final. If a view is bound to a different channel, it needs a new listener,
     * or clicks will still report this info.
     */
    private final CarChannelInfo info;

    private HomeListFragmentOld$$Lambda$38(final HomeListFragmentOld fragment, final CarChannelInfo info) {
        this.fragment = fragment;
        this.info = info;
    }

    private static View.OnClickListener get$Lambda(final HomeListFragmentOld fragment, final CarChannelInfo info) {
        return new HomeListFragmentOld$$Lambda$38(fragment, info);
    }

    public static View.OnClickListener lambdaFactory$(final HomeListFragmentOld fragment, final CarChannelInfo info) {
        return new HomeListFragmentOld$$Lambda$38(fragment, info);
    }

    @Override
    public void onClick(final View v) {
        fragment._lambda$null$631(info, v);
    }
}
