/*
 * Loads the user's subscribed channels into a two-column grid and lets each one be removed.
 * Subscribe events keep the grid in step. mFrameView switches among a progress view, the grid
 * container, a custom empty layout and a retry action. mAdapter stays null until a load returns a
 * non-empty list or the first subscribe event arrives, and onNetEvent uses that to decide whether
 * to reload. mViewPager comes from the host through onPagerCreate, and the empty layout's click
 * handler uses it to move to page 1.
 */
package com.lordenor.wxrd.ui;

import com.lordenor.wxrd.network.HttpManager;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.squareup.otto.Subscribe;
import com.lordenor.wxrd.R;
import com.lordenor.wxrd.annotation.ID;
import com.lordenor.wxrd.annotation.util.ViewHelper;
import com.lordenor.wxrd.bean.ChannelItem;
import com.lordenor.wxrd.event.InterestSubscribeEvent;
import com.lordenor.wxrd.event.NetEvent;
import com.lordenor.wxrd.list.recycler.InterestAdapter;
import com.lordenor.wxrd.provider.BusProvider;
import com.lordenor.wxrd.event.InterestRemoveEvent;
import com.lordenor.wxrd.util.JsonUtils;
import com.solvatia.core.control.util.UnitUtils;
import com.lordenor.wxrd.util.ToastUtils;
import com.lordenor.wxrd.widget.FrameView;
import com.lordenor.wxrd.widget.recycler.GridSpacingDecoration;

import java.util.ArrayList;

public class MyInterestFragment extends MyFragment implements MessageFragment.OnPagerCreateListener {

	/**
	 * 选中频道列表
	 */
	@ID(id = R.id.mRecyclerView)
	private RecyclerView mRecyclerView;

	@ID(id = R.id.mFrameView)
	FrameView mFrameView;
	InterestAdapter mAdapter;
	ViewPager mViewPager;

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View root = inflater.inflate(R.layout.frg_my_interest, container, false);
		ViewHelper.init(this, root);
		return root;
	}

	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// 5dp is converted to pixels and used as both grid spacings below.
		int spacing = UnitUtils.dipToPx(getActivity(), 5.0F);

		// The span count of 2 must match the 2 passed to GridSpacingDecoration.
		mRecyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 2));
		mRecyclerView.addItemDecoration(new GridSpacingDecoration(getActivity(), 0, 2, spacing, spacing));

		loadMyInterest();
	}

	final void loadMyInterest() {
		mFrameView.setProgressShown(true);
		HttpManager.requestWithListener(this, "my_interests", new HttpManager.ResponseListener() {
			@Override
			public void onSuccess2(boolean needDecrypt, int code, String json) {
				// If the fragment is no longer attached when the response arrives, it is dropped
				// without touching any views.
				if (getActivity() == null) return;
				if (needDecrypt) {
					JsonUtils.parseArray(json, ChannelItem.class, (ArrayList<ChannelItem> list) -> {
						// The attachment is checked again inside the parse callback before views
						// are changed.
						if (getActivity() == null) return;
							if (list == null || list.isEmpty()) {
								mFrameView.setCustomLayoutShown(true);
								// empty view: switch to the channel page
								mFrameView.setCustomViewClickListener(2131493040, (v) -> {
									mViewPager.setCurrentItem(1);
								});
							} else {
								setAdapter(list);
							}
					});
				} else {
                    // When needDecrypt is false, nothing is parsed, and the frame view's retry
                    // action restarts the whole load.
                    mFrameView.setRepeatRunnable(() -> loadMyInterest());

				}
			}

			@Override
			public void onFail(boolean error, Exception e) {
                mFrameView.setRepeatRunnable(() ->loadMyInterest());
			}
		});
	}

	final void setAdapter(ArrayList<ChannelItem> list) {
		// Every call builds a new adapter over the given list, so an earlier adapter and its items
		// are replaced.
		mAdapter = new InterestAdapter(getActivity(), list, 0);
		mAdapter.setOnInterestListener((item, position, view, viewStub) -> {
				requestInterest(view, item, position);
		});
		mRecyclerView.setAdapter(mAdapter);
		mFrameView.setContainerShown(true);
	}

	/**
	 * Sends "remove_interest" with item.id. On success the item is removed locally and a bus event
	 * is posted.
	 */
	private void requestInterest(View view, ChannelItem item, int position) {
		// Disabled while the request runs, and re-enabled once the request completes.
		view.setEnabled(false);

		HttpManager.requestWithListener(this, "remove_interest", new HttpManager.ResponseListener() {
			@Override
			public void onSuccess2(boolean needDecrypt, int code, String json) {
				if (getActivity() == null) return;
				if (needDecrypt) {
					// The list may have changed since the tap, so the item itself is removed.
					mAdapter.removeItem(item);
					if (mAdapter.isEmpty()) {
						mFrameView.setCustomLayoutShown(true);
						mFrameView.setCustomViewClickListener(2131493040, (v) -> {
							mViewPager.setCurrentItem(1);
						});
					}
					// is_use is reset before the event is posted so that subscribers see the
					// removed state. onInterestSubscribeEvent treats only 1 as in use.
					item.is_use = 0;
					BusProvider.post(new InterestRemoveEvent(item));
					view.setEnabled(true);
				} else {
					ToastUtils.showToast(R.string.change_fail);
					view.setEnabled(true);
				}
			}

			@Override
			public void onFail(boolean error, Exception e) {
				// The button is enabled again on both failure paths. error true shows the
				// no-internet message, and any other failure shows change_fail.
				view.setEnabled(true);
				if (error) {
					ToastUtils.showToast(R.string.warn_no_internet);
				} else {
					ToastUtils.showToast(R.string.change_fail);
				}
			}
		}, item.id);

	}

	@Subscribe
	public void onInterestSubscribeEvent(InterestSubscribeEvent event) {
		if (event == null || event.channelItem == null) return;
		ChannelItem item = event.channelItem;
		// With no adapter yet, the event's item starts a new one-item list.
		if (mAdapter == null) {
			ArrayList<ChannelItem> list = new ArrayList<>();
			list.add(item);
			setAdapter(list);
		} else {
			// An is_use of 1 adds the item unless the adapter already contains it, so repeated
			// events add no duplicate. Any other value removes it. For example, is_use 1 on an
			// empty grid adds the item and shows the container.
			boolean is_use = (1 == item.is_use);
			if (is_use) {
				if (!mAdapter.contains(item)) {
					mAdapter.add(item);
				}
			} else {
				mAdapter.removeItem(item);
			}

			if (mAdapter.isEmpty()) {
				mFrameView.setCustomLayoutShown(true);
			} else {
				mFrameView.setContainerShown(true);
			}
		}
	}

	@Override
	public void onPagerCreate(ViewPager pager) {
		this.mViewPager = pager;
	}

	@Subscribe
	public void onNetEvent(NetEvent netEvent) {
		// The load is retried only when no load has yet filled the grid and the network is
		// reported available.
		if (mAdapter == null && HttpManager.isNetworkAvailable()) {
			loadMyInterest();
		}
	}
}
