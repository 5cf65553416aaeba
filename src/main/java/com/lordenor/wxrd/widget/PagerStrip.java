/*
 * Holds one LinearLayout of equal-width text tabs inside a scroll view. setData rebuilds the tabs,
 * either directly or from the pager's titles in setViewPager, and setTabTextSelectColor colours
 * and selects one tab and resets the rest. With a pager bound, a tab click moves the pager and a
 * page selection moves the highlight. Pager events are passed on to the listener set through
 * setOnPageChangeListener.
 */
package com.lordenor.wxrd.widget;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 横向标签条:标签来自ViewPager的页标题或setData,选中项高亮;
 * 绑定ViewPager时点击标签切换页面,页面切换时同步选中项。
 */
public class PagerStrip extends HorizontalScrollView {
	private static final int COLOR_NORMAL = Color.parseColor("#666666");
	private static final int COLOR_SELECTED = Color.parseColor("#e8483c");

	private final LinearLayout tabsLayout;
	private ViewPager viewPager;
	private ViewPager.OnPageChangeListener pageChangeListener;
	private OnItemClickListener itemClickListener;

	public interface OnItemClickListener {
		void onClick(View item, int position);
	}

	public PagerStrip(Context context) {
		this(context, null);
	}

	public PagerStrip(Context context, AttributeSet attrs) {
		super(context, attrs);
		setHorizontalScrollBarEnabled(false);
		// Fill viewport stretches the tab row to at least the strip's width, so the weighted tabs
		// share that width.
		setFillViewport(true);
		tabsLayout = new LinearLayout(context);
		addView(tabsLayout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	public void setViewPager(ViewPager pager) {
		viewPager = pager;
		PagerAdapter adapter = pager.getAdapter();
		// A pager without an adapter gives no tabs, and a missing page title becomes an empty
		// label.
		int count = null == adapter ? 0 : adapter.getCount();
		String[] titles = new String[count];
		for (int i = 0; i < count; i++) {
			CharSequence title = adapter.getPageTitle(i);
			titles[i] = null == title ? "" : title.toString();
		}
		setData(titles);
		// The forwarding listener reads pageChangeListener at each event, so that listener may be
		// set before or after binding.
		pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
				if (null != pageChangeListener) {
					pageChangeListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
				}
			}

			@Override
			public void onPageSelected(int position) {
				setTabTextSelectColor(position);
				if (null != pageChangeListener) {
					pageChangeListener.onPageSelected(position);
				}
			}

			@Override
			public void onPageScrollStateChanged(int state) {
				if (null != pageChangeListener) {
					pageChangeListener.onPageScrollStateChanged(state);
				}
			}
		});
		setTabTextSelectColor(pager.getCurrentItem());
	}

	public void setData(String[] labels) {
		// Old tabs are dropped, and any tab flags go with them.
		tabsLayout.removeAllViews();
		// Each tab gets 12 dp of side padding, truncated to pixels.
		int padding = (int) (12 * getResources().getDisplayMetrics().density);
		for (int i = 0; null != labels && i < labels.length; i++) {
			final int position = i;
			TextView tab = new TextView(getContext());
			tab.setText(labels[i]);
			tab.setGravity(Gravity.CENTER);
			tab.setPadding(padding, 0, padding, 0);
			tab.setTextColor(COLOR_NORMAL);
			tab.setOnClickListener(v -> onTabClick(v, position));
			// Zero width with weight 1 splits the row equally between the tabs.
			tabsLayout.addView(tab, new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1f));
		}
		// Highlights the pager's current page, or the first tab when no pager is bound; with null
		// or empty labels, nothing is highlighted.
		setTabTextSelectColor(null == viewPager ? 0 : viewPager.getCurrentItem());
	}

	private void onTabClick(View tab, int position) {
		// The highlight changes first. Moving the pager to a different page then fires
		// onPageSelected, which highlights the same tab again.
		setTabTextSelectColor(position);
		if (null != viewPager) {
			viewPager.setCurrentItem(position);
		}
		if (null != itemClickListener) {
			itemClickListener.onClick(tab, position);
		}
	}

	/** 高亮第position个标签 */
	public void setTabTextSelectColor(int position) {
		for (int i = 0; i < tabsLayout.getChildCount(); i++) {
			TextView tab = (TextView) tabsLayout.getChildAt(i);
			// A position outside the tabs leaves every tab in the normal colour.
			tab.setTextColor(i == position ? COLOR_SELECTED : COLOR_NORMAL);
			tab.setSelected(i == position);
		}
	}

	public void setmItemClickListener(OnItemClickListener listener) {
		itemClickListener = listener;
	}

	public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
		pageChangeListener = listener;
	}

	/** 在第index个标签右侧显示标记图 */
	public void setTabFlag(int index, int drawableRes) {
		// getChildAt returns null for an index outside the tabs, so an out-of-range index does
		// nothing.
		View tab = tabsLayout.getChildAt(index);
		if (tab instanceof TextView) {
			((TextView) tab).setCompoundDrawablesWithIntrinsicBounds(0, 0, drawableRes, 0);
		}
	}

	public void clearTabFlag(int index) {
		View tab = tabsLayout.getChildAt(index);
		if (tab instanceof TextView) {
			((TextView) tab).setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
		}
	}
}
