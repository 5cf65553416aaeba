/*
 * Adapts an article request callback to _lambda$run$642 on HomeListFragmentOld$4. The key, value,
 * id and page captured when the request was made come first, followed by the reported success,
 * extra, msg and e.
 */
package com.lordenor.wxrd.ui;

import com.lordenor.wxrd.rxhttp.HttpException;
import com.lordenor.wxrd.util.ArticleUtils;

import java.util.ArrayList;

final class HomeListFragmentOld$4$$Lambda$1 implements ArticleUtils.RequestListener {
	private final HomeListFragmentOld$4 listener;
	private final String key;
	private final String value;
	private final long id;
	private final long page;

	/**
	 * Takes key and value before id and page, the reverse of the sibling $4 adapters. Swapping
	 * either pair would still compile.
	 */
	private HomeListFragmentOld$4$$Lambda$1(final HomeListFragmentOld$4 listener, final String key, final String value, final long id, final long page){
		this.listener = listener;
		this.key = key;
		this.value = value;
		this.id = id;
		this.page = page;
	}

	private static ArticleUtils.RequestListener get$Lambda(final HomeListFragmentOld$4 listener, final String key, final String value, final long id, final long page){
		return new HomeListFragmentOld$4$$Lambda$1(listener, key, value, id, page);
	}

	public static ArticleUtils.RequestListener lambdaFactory$(final HomeListFragmentOld$4 listener, final String key, final String value, final long id, final long page){
		return new HomeListFragmentOld$4$$Lambda$1(listener, key, value, id, page);
	}

	@Override
	public void onResult(boolean success, Object extra, String msg, HttpException e){
		// extra is cast to a raw ArrayList, which leaves element types unchecked. A null passes
		// through, while any other type throws ClassCastException before the listener runs.
		listener._lambda$run$642(key, value, id, page, success, (ArrayList)extra, msg, e);
	}
}
