/*
 * Gives GuideFragment the desktop scroll guide layout and key 24, the key DesktopGuideFragment
 * checks before adding this guide.
 */
package com.lordenor.wxrd.ui.guide;

import com.quavanor.wxkd.R;

/**
 * 
 * 桌面滑动的引导页面
 * 
 */
public class DesktopScrollGuideFragment extends GuideFragment {
	@Override
	public int getLayoutId() {
		return R.layout.guide_desktop_scroll;
	}

	@Override
	public int getGuideConfig() {
		return 24;
	}
}
