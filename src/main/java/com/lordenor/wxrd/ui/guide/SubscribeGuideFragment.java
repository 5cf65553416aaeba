/*
 * Gives GuideFragment the subscribe center guide layout and key 52.
 */
package com.lordenor.wxrd.ui.guide;

import android.os.Bundle;

import com.quavanor.wxkd.R;

/**
 * 订阅中心的引导页面
 * 
 * 
 */
public class SubscribeGuideFragment extends GuideFragment {

	@Override
	public int getLayoutId() {
		return R.layout.guide_subscribe;
	}

	@Override
	public int getGuideConfig() {
		return 52;
	}

	/**
	 * Only calls GuideFragment, so this guide closes and marks its key like the others.
	 */
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}
}
