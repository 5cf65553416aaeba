/*
 * Serves a fixed array of fragments to a ViewPager through FragmentPagerAdapter, with optional
 * page titles from a parallel array. It also forwards an operation code and Bundle to fragments
 * that implement OperatListener, either to every page or to one position.
 */
package com.lordenor.wxrd.list.adapter;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.lordenor.wxrd.listener.OperatListener;

public class SimpleFragmentPagerAdapter extends FragmentPagerAdapter {

    private Fragment[] fragments = null;

    private String[] titles;

    public SimpleFragmentPagerAdapter(FragmentManager fm, Fragment[] fragments) {
        super(fm);
        this.fragments = fragments;
    }

    public SimpleFragmentPagerAdapter(FragmentManager fm, Fragment[] fragments, String[] titles) {
        super(fm);
        this.fragments = fragments;
        this.titles = titles;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // Titles are indexed by page, so the array must be at least as long as fragments; without
        // titles the base class's title is returned.
        if (titles != null) {
            return titles[position];
        }
        return super.getPageTitle(position);
    }

    @Override
    public Fragment getItem(int position) {
        return fragments[position];
    }

    @Override
    public int getCount() {
        return fragments.length;
    }

    public void dispatchOperation(int operatCode, Bundle args) {
        // Fragments that do not implement OperatListener are skipped silently.
        for (int i = 0, size = fragments.length; i < size; ++i) {
            if (fragments[i] instanceof OperatListener) {
                ((OperatListener) fragments[i]).onOperation(operatCode, args);
            }
        }
    }

    public void dispatchOperationAt(int position, int operatCode, Bundle args) {
        // Positions out of range, including negative ones, are ignored rather than throwing.
        if (position >= 0 && position < fragments.length) {
            Fragment fragment = fragments[position];
            if (fragment instanceof OperatListener) {
                ((OperatListener) fragment).onOperation(operatCode, args);
            }
        }
    }
}
