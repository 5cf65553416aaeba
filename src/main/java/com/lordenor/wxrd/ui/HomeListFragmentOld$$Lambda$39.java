/*
 * Click listener that passes the clicked view and a StockInfo fixed at creation to the fragment's
 * _lambda$null$627. One listener is built per stock entry.
 */
package com.lordenor.wxrd.ui;

import android.view.View;

import com.lordenor.wxrd.bean.StockInfo;

final class HomeListFragmentOld$$Lambda$39 implements View.OnClickListener {

    private final HomeListFragmentOld fragment;
    /**
     * Final and captured at construction, so rebinding a view to another stock requires a fresh
     * listener.
     */
    private final StockInfo info;

    private HomeListFragmentOld$$Lambda$39(final HomeListFragmentOld fragment, final StockInfo info) {
        this.fragment = fragment;
        this.info = info;
    }

    private static View.OnClickListener get$Lambda(final HomeListFragmentOld fragment, final StockInfo info) {
        return new HomeListFragmentOld$$Lambda$39(fragment, info);
    }

    public static View.OnClickListener lambdaFactory$(final HomeListFragmentOld fragment, final StockInfo info) {
        return new HomeListFragmentOld$$Lambda$39(fragment, info);
    }

    @Override
    public void onClick(final View v) {
        fragment._lambda$null$627(info, v);
    }
}
