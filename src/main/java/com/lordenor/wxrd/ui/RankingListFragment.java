/*
 * Declares only the callback that pages implement to learn which pager position became selected.
 */
package com.lordenor.wxrd.ui;

import android.support.v4.app.Fragment;

/**
 * 排行榜各页的容器. 翻页时通知页面(收起分类选择layout)
 */
public class RankingListFragment extends Fragment {

	public interface OnPagerSelectListener {
		void onPagerSelected(int position);
	}
}
