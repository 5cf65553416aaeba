/*
 * Gives GuideFragment the user-center public-number list guide layout and key 28.
 */
package com.lordenor.wxrd.ui.guide;

import com.quavanor.wxkd.R;

/**
 * 
 * 用户中心的公众号列表的引导页面
 * 
 */
public class PublicNumberGuideFragment extends GuideFragment {
	@Override
	public int getLayoutId() {
		return R.layout.guide_fragment_public_number;
	}

	@Override
	public int getGuideConfig() {
		return 28;
	}
}
