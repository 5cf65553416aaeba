/*
 * Click listener that passes the clicked view, along with the id, page, key and value captured at
 * creation, to _lambda$null$636 on HomeListFragmentOld$4.
 */
package com.lordenor.wxrd.ui;

import android.view.View;

final class HomeListFragmentOld$4$$Lambda$2 implements View.OnClickListener{
	private final HomeListFragmentOld$4 listener;
	/**
	 * Fixed per instance, so a click always refers to the request this listener was built for.
	 */
	private final long id;
	private final long page;
	private final String key;
	private final String value;

	private HomeListFragmentOld$4$$Lambda$2(final HomeListFragmentOld$4 listener, final long id, final long page, final String key, final String value){
		this.listener = listener;
		this.id = id;
		this.page = page;
		this.key = key;
		this.value = value;
	}

	private static View.OnClickListener get$Lambda(final HomeListFragmentOld$4 listener, final long id, final long page, final String key, final String value){
		return new HomeListFragmentOld$4$$Lambda$2(listener, id, page, key, value);
	}

	/**
	 * Arguments run in the order id, page, key, value. Two longs and two strings next to each
	 * other mean a swapped pair still compiles.
	 */
	public static View.OnClickListener lambdaFactory$(final HomeListFragmentOld$4 listener, final long id, final long page, final String key, final String value){
		return new HomeListFragmentOld$4$$Lambda$2(listener, id, page, key, value);
	}

	@Override
	public void onClick(final View v){
		listener._lambda$null$636(id, page, key, value, v);
	}
}
