/*
 * Gives GuideFragment the charts guide layout and key 25, marked true once shown.
 */
package com.lordenor.wxrd.ui.guide;

import com.quavanor.wxkd.R;

/**
 * 
 * 排行榜的引导页面
 * 
 */
public class ChartsGuideFragment extends GuideFragment {
	@Override
	public int getLayoutId() {
		return R.layout.guide_charts;
	}

	@Override
	public int getGuideConfig() {
		return 25;
	}
}
