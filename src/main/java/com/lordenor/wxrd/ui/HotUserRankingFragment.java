/*
 * Builds a paged chart screen with one child list fragment per title in a string array, held by a
 * pager whose pages are linked both ways to an option group. Tapping an option moves the pager.
 * Each page change checks the matching option and sends operation 1, with the page position, to
 * that page's fragment through the adapter. Fields are bound in onCreateView, so initDate must run
 * after it.
 */
package com.lordenor.wxrd.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lordenor.wxrd.App;
import com.lordenor.wxrd.R;
import com.lordenor.wxrd.annotation.ID;
import com.lordenor.wxrd.annotation.util.ViewHelper;
import com.lordenor.wxrd.listener.OnCheckListener;
import com.lordenor.wxrd.list.adapter.SimpleFragmentPagerAdapter;
import com.lordenor.wxrd.widget.OptionGroup;
import com.lordenor.wxrd.widget.TitleBar;

public class HotUserRankingFragment extends MyFragment implements ViewPager.OnPageChangeListener {
	@ID(id = R.id.chart_pager)
	 ViewPager mPager;
	@ID(id = R.id.titleBar)
	private TitleBar titleBar;
	@ID(id = R.id.option_06)
	private OptionGroup mGroup;
	private SimpleFragmentPagerAdapter mAdapter;
	@ID(id=R.id.right_cover)
	private ImageView mRegistCover;
	@ID(id=R.id.right_name)
	private TextView mRegistName;
	@ID(id=R.id.right_time)
	private TextView mRegistTime;

	public static Fragment instance() {
		return new HotUserRankingFragment();
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_chart_view_page, container, false);
		ViewHelper.init(this,view);
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		initDate();
	}
	
	private void initDate() {
		titleBar.setBackListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				getActivity().finish();
			}
		});
		mGroup.setOnCheckListener(new OnCheckListener() {
			@Override
			public void onCheck(int position, String title) {
				mPager.setCurrentItem(position);
			}
		});
		// The title count sets the page count: for three titles the pages get positions 0, 1, 2
		// and types 1, 2, 3.
		String[] titles = App.getStringArray(R.array.hot_chart_titles);
		int len = titles.length;
		Fragment[] fragments = new Fragment[len];
		for (int i = 0; i < len; i++) {
			fragments[i] = UserChartsListFragment.instance(i, i+1);
		}
		mAdapter = new SimpleFragmentPagerAdapter(getChildFragmentManager(), fragments, titles);
		mPager.setAdapter(mAdapter);
		// An offscreen limit equal to the page count keeps every page's fragment alive while the
		// user switches pages.
		mPager.setOffscreenPageLimit(len);
		mPager.setOnPageChangeListener(this);
		// Setting the adapter does not report the starting page to the listener, so page 0 is
		// selected by hand to check its option and notify its list.
		onPageSelected(0);
	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {
		// nothing
	}

	@Override
	public void onPageSelected(int position) {
		mGroup.setCheck(position);
		nofityListData(1,position);
	}

	@Override
	public void onPageScrollStateChanged(int state) {
		
	}

	/**
	 * type is the operation code that the adapter passes to the fragment at position; the bundle
	 * repeats that position.
	 */
	private void nofityListData(int type,int position){
		Bundle mBundle = new Bundle();
		mBundle.putInt("position", position);
		mAdapter.dispatchOperationAt(position, type, mBundle);
	}
}
