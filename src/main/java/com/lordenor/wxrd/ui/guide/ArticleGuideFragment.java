/*
 * Gives GuideFragment the article guide layout and key 26, marked true once shown.
 */
package com.lordenor.wxrd.ui.guide;

import com.quavanor.wxkd.R;

/**
 * 
 * 文章详情的引导页面
 * 
 */
public class ArticleGuideFragment extends GuideFragment {
	@Override
	public int getLayoutId() {
		return R.layout.guide_article;
	}

	@Override
	public int getGuideConfig() {
		return 26;
	}
}
