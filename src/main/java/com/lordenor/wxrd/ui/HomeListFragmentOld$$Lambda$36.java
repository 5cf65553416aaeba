package com.lordenor.wxrd.ui;

import com.baidu.mobad.feeds.d;
import com.lordenor.wxrd.util.j;

/**
 * Binds index, order and position at creation, so every ad slot passed to addAd reaches the
 * fragment together with the same three values.
 */
final class HomeListFragmentOld$$Lambda$36 implements j{
	private final HomeListFragmentOld fragment;
	private final int index;
	private final boolean order;
	private final int position;

	private HomeListFragmentOld$$Lambda$36(final HomeListFragmentOld fragment, final int index, final boolean order, final int position){
		this.fragment = fragment;
		this.index = index;
		this.order = order;
		this.position = position;
	}

	private static j get$Lambda(final HomeListFragmentOld fragment, final int index, final boolean order, final int position){
		return new HomeListFragmentOld$$Lambda$36(fragment, index, order, position);
	}

	public static j lambdaFactory$(final HomeListFragmentOld fragment, final int index, final boolean order, final int position){
		return new HomeListFragmentOld$$Lambda$36(fragment, index, order, position);
	}

	@Override
	public void addAd(int loc, Object ad){
		// The ad arrives as Object and is cast to d; any other type throws ClassCastException
		// before the fragment is called.
		fragment._lambda$null$648(index, order, position, loc, (d)ad);
	}
}
