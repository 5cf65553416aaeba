/*
 * Feeds pages from a fixed fragment array: the page count is the array length and page i is
 * element i, so the array must not be null and positions must stay in range.
 */
package com.lordenor.wxrd.list.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

/**
 * 引导页:固定的一组fragment
 */
public class GuideViewPagerAdapter extends FragmentPagerAdapter {
    private final Fragment[] fragments;

    public GuideViewPagerAdapter(FragmentManager fm, Fragment[] fragments) {
        super(fm);
        this.fragments = fragments;
    }

    @Override
    public Fragment getItem(int position) {
        return fragments[position];
    }

    @Override
    public int getCount() {
        return fragments.length;
    }
}
