/*
 * Pager adapter that keeps fragments and titles in insertion order and shows them through a
 * positions array that maps each displayed page to a list index. Pages can be added, removed,
 * reordered or sent an operation. Each change replaces the mapping and calls notifyDataSetChanged,
 * and because getItemPosition reports POSITION_NONE, all pages are then recreated.
 */
package com.lordenor.wxrd.list.adapter;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.view.ViewGroup;

import com.lordenor.wxrd.listener.OperatListener;
import com.lordenor.wxrd.ui.HomeListFragment;
import com.lordenor.wxrd.util.Loger;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class SimpleFragmenStatePagerAdapter extends FragmentStatePagerAdapter {

	private final List<Fragment> fragments = new ArrayList<Fragment>();
	private final List<String> titles;
	/**
	 * Maps display index to list index: with fragments A, B, C and positions {2,0,1}, page 0 shows
	 * C and page 1 shows A. It must cover every page after each change.
	 */
	private int[] positions;

	public SimpleFragmenStatePagerAdapter(FragmentManager fm, Fragment[] items, String[] titles, int[] positions) {
		super(fm);
		fragments.addAll(Arrays.asList(items));
		this.titles = new ArrayList<String>();
		if (titles != null) {
			this.titles.addAll(Arrays.asList(titles));
		}
		if (positions != null) {
			this.positions = positions;
		} else {
			// Without a mapping, an identity map {0,1,...} shows items in array order.
			this.positions = new int[items.length];
			for (int i = 0; i < items.length; i++) {
				this.positions[i] = i;
			}
		}
	}

	@Override
	public CharSequence getPageTitle(int position) {
		return !titles.isEmpty() ? titles.get(positions[position]) : super.getPageTitle(position);
	}

	@Override
	public Fragment getItem(int position) {
		return fragments.get(positions[position]);
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		super.destroyItem(container, position, object);
	}

	@Override
	public int getCount() {
		return fragments.size();
	}

	/**
	 * The page is removed by its mapped list index, so the caller's new positions must already
	 * refer to the shortened lists.
	 */
	public void removePage(int pageIndex, int... poisitons) {
		fragments.remove(this.positions[pageIndex]);
		if (!titles.isEmpty()) {
			titles.remove(this.positions[pageIndex]);
		}
		this.positions = poisitons;
		notifyDataSetChanged();
	}

	public void addPage(int catalogID, String catName, int... poisitons) {
		fragments.add(HomeListFragment.newInstance(String.valueOf(catalogID), catName));
		titles.add(catName);
		this.positions = poisitons;
		notifyDataSetChanged();
	}

	@Override
	public int getItemPosition(Object object) {
		return POSITION_NONE;
	}

	public void operatePage(int pageIndex, int operation, Bundle extras) {
		if (pageIndex < fragments.size()) {
			Fragment fragment = fragments.get(this.positions[pageIndex]);
			if (fragment instanceof OperatListener) {
				((OperatListener) fragment).onOperation(operation, extras);
			}
		}
	}

	public void setPositions(int[] positions) {
		this.positions = positions;
		String list = new String();
		// Walks titles in the new display order so the log shows the tab order; positions needs at
		// least titles.size() entries.
		for (int i = 0; i < titles.size(); i++) {
			list += titles.get(positions[i]) + ",";
		}
		Loger.debug("setPositions: Arrays:" + list);
		notifyDataSetChanged();
	}
}
