/*
 * Serves ViewPager pages by index from a fragment array, taking titles from a parallel string
 * array at the same index, or the base adapter's default title when titles is null.
 */
package com.lordenor.wxrd.list.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentStatePagerAdapter;

public class HotSpotPagerAdapter extends FragmentStatePagerAdapter {

	private String[] titles;
	private Fragment[] fragments;

	@Override
	public CharSequence getPageTitle(int position) {
		return titles != null ? titles[position] : super.getPageTitle(position);
	}

	@Override
	public Fragment getItem(int position) {
		return fragments[position];
	}

	@Override
	public int getCount() {
		return fragments.length;
	}

	protected HotSpotPagerAdapter() {
		super(null);
	}
}
