/*
 * Shows two subscription pages in a swipeable pager under a tab strip, with an add button that
 * opens the account search screen. Once the activity exists, it builds both child fragments and
 * hands the shared progress bar to each page that implements OnSubscribeTabListener. It then
 * connects the adapter, pager and strip, and page selections are logged as analytics events. A
 * SubscribePageSelect event from the Otto bus can switch the visible page from elsewhere.
 */
package com.lordenor.wxrd.ui;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import cn.callerio.news.cons.UMUtils;

import com.quavanor.wxkd.R;
import com.squareup.otto.Subscribe;
import com.lordenor.wxrd.App;
import com.lordenor.wxrd.activity.MoreActivity;
import com.lordenor.wxrd.annotation.ID;
import com.lordenor.wxrd.annotation.util.ViewHelper;
import com.lordenor.wxrd.event.SubscribePageSelect;
import com.lordenor.wxrd.list.adapter.SimpleFragmentPagerAdapter;
import com.lordenor.wxrd.widget.PagerStrip;

public class SubscribeTabFragment extends MyFragment {

	@ID(id = R.id.vp_pager)
	private ViewPager viewPager;
	@ID(id = R.id.ps_strip)
	private PagerStrip pagerStrip;
	@ID(id = R.id.progressBar)
	private ProgressBar progressBar;

	private SimpleFragmentPagerAdapter pagerAdapter;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_subscribe_tab,
				container, false);
		// ViewHelper.init runs against the freshly inflated view before it is returned, so the
		// @ID-annotated fields are tied to this layout.
		ViewHelper.init(this, view);
		return view;
	}

	@Override
	public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		view.findViewById(R.id.iv_add_subscribe).setOnClickListener(
				v -> openSearch(v));
	}

	private void openSearch(View view) {
		MoreActivity.startWithFragmentClass(getActivity(),
				AccountSubscribeSearchFragment.class, null);
	}

	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		Fragment[] fragments = { new MyAccountSubscribeFragment(),
				new AccountSubscribeFragment() };

		// Each page that implements OnSubscribeTabListener receives this fragment's single
		// progress bar, so the pages share one loading indicator.
		for (int i = 0, length = fragments.length; i < length; i++) {
			if (fragments[i] instanceof OnSubscribeTabListener) {
				((OnSubscribeTabListener) fragments[i])
						.bindProgressBar(progressBar);
			}
		}
		// The child fragment manager is used because the pages are nested inside this fragment
		// rather than the activity.
		pagerAdapter = new SimpleFragmentPagerAdapter(getChildFragmentManager(),
				fragments, App.getStringArray(R.array.account_subscribe_titles));

		viewPager.setAdapter(pagerAdapter);
		// A limit of 3 is more than the two pages, so neither page is destroyed while swiping
		// between them.
		viewPager.setOffscreenPageLimit(3);
		pagerStrip.setViewPager(viewPager);
		pagerStrip
				.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
					@Override
					public void onPageScrollStateChanged(int state) {
					}

					@Override
					public void onPageScrolled(int position,
							float positionOffset, int positionOffsetPixels) {

					}

					@Override
					public void onPageSelected(int position) {
						// Position 0, the first fragment in the array, logs subscribe_click, and
						// any other position logs subscribe_recommand.
						UMUtils.onEvent(
								position == 0 ? "subscribe_click"
										: "subscribe_recommand");
					}
				});

	}

	public interface OnTabClickListener {
		void onTabClick(int position);
	}

	public interface OnSubscribeTabListener {
		void bindProgressBar(ProgressBar progressBar);
	}

	@Subscribe
	public void onSubscribePageSelect(final SubscribePageSelect event) {
		// The event can arrive while no activity or pager exists, and in that case it is dropped
		// rather than touching a null view.
		if (getActivity() == null || viewPager == null || event == null) {
			return;
		}
		viewPager.setCurrentItem(event.page);
	}
}
