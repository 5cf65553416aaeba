/*
 * Adapts an ad callback to HomeListFragmentOld.handleNativeAdded. The index, order and position
 * are fixed when the adapter is built, and the slot and ad that each callback reports are added to
 * them.
 */
package com.lordenor.wxrd.ui;

import com.baidu.mobad.feeds.NativeResponse;
import com.lordenor.wxrd.util.AdUtils;

/**
 * Holds a strong reference to the fragment for as long as the ad code keeps this listener.
 */
final class HomeListFragmentOld$$Lambda$36 implements AdUtils.AddBackAdListener {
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

	private static AdUtils.AddBackAdListener get$Lambda(final HomeListFragmentOld fragment, final int index, final boolean order, final int position){
		return new HomeListFragmentOld$$Lambda$36(fragment, index, order, position);
	}

	/**
	 * Returns a new instance on each call. The private get$Lambda builds an identical object.
	 */
	public static AdUtils.AddBackAdListener lambdaFactory$(final HomeListFragmentOld fragment, final int index, final boolean order, final int position){
		return new HomeListFragmentOld$$Lambda$36(fragment, index, order, position);
	}

	/**
	 * Arguments reach the fragment in this order: the captured index, order and position first,
	 * then the reported loc and ad.
	 */
	@Override
	public void addBack(int loc, Object ad){
		// The ad arrives as Object and is cast to NativeResponse; any other type throws ClassCastException
		// before the fragment is called.
		fragment.handleNativeAdded(index, order, position, loc, (NativeResponse)ad);
	}
}
