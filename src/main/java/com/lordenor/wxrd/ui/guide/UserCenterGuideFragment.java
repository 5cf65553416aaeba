/*
 * Gives GuideFragment the user center guide layout and key 23.
 */
package com.lordenor.wxrd.ui.guide;

import com.quavanor.wxkd.R;

/**
 * 
 * 用户中心的引导页面
 * 
 */
public class UserCenterGuideFragment extends GuideFragment {
	@Override
	public int getLayoutId() {
		return R.layout.guide_user_center;
	}

	@Override
	public int getGuideConfig() {
		return 23;
	}
}
