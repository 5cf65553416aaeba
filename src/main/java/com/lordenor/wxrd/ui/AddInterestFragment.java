/*
 * Shows a screen for subscribing to interest channels. On activity creation it first fetches the
 * user's subscribed interests, then the full categorized interest list, marking each channel as
 * subscribed when it equals one in the subscribed list. Category titles feed the cover flow.
 * Selecting a title swaps the grid to that category's cached group in mAllItems, which is
 * index-aligned with the titles. Grid taps send add or remove requests and post a subscribe event,
 * while remove events from elsewhere resync is_use across every cached group.
 */
package com.lordenor.wxrd.ui;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.otto.Subscribe;
import com.lordenor.wxrd.App;
import com.lordenor.wxrd.R;
import com.lordenor.wxrd.annotation.ID;
import com.lordenor.wxrd.annotation.util.ViewHelper;
import com.lordenor.wxrd.bean.ChannelItem;
import com.lordenor.wxrd.event.InterestRemoveEvent;
import com.lordenor.wxrd.event.InterestSubscribeEvent;
import com.lordenor.wxrd.event.NetEvent;
import com.lordenor.wxrd.list.adapter.InterestCoverAdapter;
import com.lordenor.wxrd.list.recycler.InterestAdapter;
import com.lordenor.wxrd.network.HttpManager;
import com.lordenor.wxrd.provider.BusProvider;
import com.lordenor.wxrd.util.AsyncExecutor;
import com.lordenor.wxrd.util.BackgroundTask;
import com.lordenor.wxrd.util.JsonUtils;
import com.lordenor.wxrd.util.Loger;
import com.lordenor.wxrd.util.ToastUtils;
import com.lordenor.wxrd.widget.FancyCoverFlow.FancyCoverFlow;
import com.lordenor.wxrd.widget.FrameView;
import com.lordenor.wxrd.widget.recycler.GridSpacingDecoration;
import com.solvatia.core.control.util.UnitUtils;

import java.util.ArrayList;
import java.util.Map;

/***
 * 添加更多兴趣
 */
public class AddInterestFragment extends MyFragment {
	@ID(id = R.id.interest_frame_view)
	FrameView mFrameView;
	@ID(id = R.id.interest_info)
	TextView mInterestInfo;
	@ID(id = R.id.interest_cover_flow)
	FancyCoverFlow mCoverFlow;
	@ID(id = R.id.interest_recycler)
	RecyclerView mRecyclerView;
	/**
	 * Null until the interest list has loaded; onNetEvent uses that to decide whether the first
	 * load still has to happen.
	 */
	InterestAdapter mAdapter;
	/**
	 * One channel group per cover-flow title, appended in the same order, so a cover-flow position
	 * indexes the matching group.
	 */
	ArrayList<ArrayList<ChannelItem>> mAllItems;
	/**
	 * Channels from "my_interests"; updateInterestItems matches against them with indexOf, so
	 * equals decides what counts as subscribed.
	 */
	ArrayList<ChannelItem> mInterestItems;

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_interest, container, false);
		// Must run before onActivityCreated touches the annotated views.
		ViewHelper.init(this, view);
		return view;
	}

	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		mAllItems = new ArrayList<>();
		mInterestItems = new ArrayList<>();
		mRecyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 2));
		int space=UnitUtils.dipToPx(getActivity(), 5f);
		mRecyclerView.addItemDecoration(new GridSpacingDecoration(getActivity(), 0, 2, space, space));
		// Starts the load chain; loadInterests is only reached from this request's success path,
		// so subscriptions are known before channels are marked.
		loadMyInterest();
		// The cover flow is one fifth of App.sWidth tall; a value of 1080 gives 216.
		int height=(int) (App.sWidth/5f);
		mCoverFlow.getLayoutParams().height=height;
		mCoverFlow.requestLayout();
	}

	/***
	 * 加载我的兴趣
	 */
	final void loadMyInterest() {
		mFrameView.setProgressShown(true);
		HttpManager.requestWithListener(this, "my_interests", new HttpManager.ResponseListener() {
			@Override
			public void onSuccess2(boolean requestSuccess, int err, String err_msg) {
				// A response arriving after the fragment has detached is dropped.
				if (getActivity() == null) return;

				if (requestSuccess) {
					// The callback rechecks attachment. A null result keeps the previous
					// subscriptions, but the full list still loads, just with no fresh marks.
					JsonUtils.parseArray(err_msg, ChannelItem.class, (o) -> {
                        if (getActivity() == null) return;

                        ArrayList<ChannelItem> items = o;
                        if (items != null) {
                            mInterestItems.clear();
                            mInterestItems.addAll(items);
                            Loger.d("订阅兴趣:" + items);
                        }
                        loadInterests();
                    });
				} else {
					// Registers a retry that restarts from the subscription request rather than
					// the interest list.
					mFrameView.setRepeatRunnable(() -> loadMyInterest());
				}
			}

			@Override
			public void onFail(boolean network_failed, Exception error) {
				mFrameView.setRepeatRunnable(() -> loadMyInterest());
			}
		});
	}

	/***
	 * 所有兴趣列表
	 */
	final void loadInterests() {
		mFrameView.setProgressShown(true);
		HttpManager.requestWithListener(this, "interest_lists", new HttpManager.ResponseListener() {
			@Override
			public void onSuccess2(boolean requestSuccess, int err, String err_msg) {
				if (getActivity() == null) return;

				if (requestSuccess) {
					// run builds the title and group lists from the JSON map, and postRun applies
					// them to the views.
					AsyncExecutor.execute(new BackgroundTask<ArrayList<ArrayList<ChannelItem>>>() {
						// Filled in run and read in postRun to build the cover-flow adapter.
						private ArrayList<String> items;

						@Override
						public ArrayList<ArrayList<ChannelItem>> run() {
							items = new ArrayList<>();
							Map<String, String> map = JsonUtils.toMap(err_msg);
							ArrayList<ArrayList<ChannelItem>> array_s = new ArrayList<>();
							if (map != null) {
								for (Map.Entry<String, String> item : map.entrySet()) {
									ArrayList<ChannelItem> item_s = JsonUtils.toList(item.getValue(), ChannelItem.class);
									// A category whose list fails to parse adds neither a title nor
									// a channel group, so each title keeps its group's index.
									if (item_s != null) {
										items.add(item.getKey());
										array_s.add(updateInterestItems(item_s));
									}
								}
							}
							return array_s;
						}

						@Override
						public void postRun(ArrayList<ArrayList<ChannelItem>> array_s) {
							if (getActivity() == null) return;

							if (array_s != null && !array_s.isEmpty()) {
								mAllItems.addAll(array_s);
								// The grid starts on the first category's channels.
								ArrayList<ChannelItem> item_s = array_s.get(0);
								mRecyclerView.setAdapter(mAdapter = new InterestAdapter(getActivity(), item_s, 1));
								mAdapter.setOnInterestListener((item, position, view, imageView) -> requestInterest(item, view, imageView));
							}
							if (items != null && !items.isEmpty()) {
								InterestCoverAdapter adapter=new InterestCoverAdapter(getActivity(), items);
								mCoverFlow.setAdapter(adapter);
								mCoverFlow.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
									@Override
									public void onItemSelected(AdapterView<?> view, View childView, int i, long l) {
										String title=adapter.getTitle(i);
										mInterestInfo.setText(title);
										// The selected position i is also the index of that
										// title's group, because titles and groups were added
										// together.
										ArrayList<ChannelItem> cachedItems = mAllItems.get(i);
										mAdapter.replaceAll(cachedItems);
									}

									@Override
									public void onNothingSelected(AdapterView<?> adapterView) {

									}
								});
							}
							mFrameView.setContainerShown(true);
						}
					});
				} else {
					mFrameView.setRepeatRunnable(() -> loadInterests());
				}
			}

			@Override
			public void onFail(boolean network_failed, Exception error) {
				// A retry is offered only when the network failed or an exception was reported.
				if (network_failed || error != null) {
					mFrameView.setRepeatRunnable(() -> loadInterests());
				}
			}
		});
	}

	/***
	 * 比较所有兴趣是否已经订阅
	 * 
	 * @param all_items
	 *            所有兴趣
	 */
	final ArrayList<ChannelItem> updateInterestItems(ArrayList<ChannelItem> all_items) {
		// With no subscriptions, each item keeps the is_use it was parsed with. Example:
		// subscribed [A, B] and category [A, C] gives A is_use 1 and C is_use 0.
		if (!mInterestItems.isEmpty()) {
			final int count = all_items.size();
			for (int i = 0; i < count; i++) {
				final ChannelItem item = all_items.get(i);
				item.is_use = (-1 == mInterestItems.indexOf(item)) ? 0 : 1;
			}
		}
		return all_items;
	}

	/***
	 * 订阅或取消订阅
	 * 
	 * @param item
	 *            兴趣实体
	 * @param view
	 *            RecyclerView 的item
	 * @param imageView
	 *            兴趣的状态
	 */
	final void requestInterest(ChannelItem item, View view, ImageView imageView) {
		// The item is disabled against repeated taps until a response arrives; each path that
		// reaches the views enables it again.
		view.setEnabled(false);
		// is_use 1 means subscribed, so the tap removes it; any other value adds it.
		final boolean addInterest = (1 != item.is_use);
		HttpManager.requestWithListener(this, addInterest ? "add_interest" : "remove_interest", new HttpManager.ResponseListener() {
			@Override
			public void onSuccess2(boolean requestSuccess, int err, String err_msg) {
				if (getActivity() == null) return;

				if (requestSuccess) {
					// Local state and selection flip only after the server confirms the request.
					item.is_use = addInterest ? 1 : 0;
					view.setSelected(addInterest);
					imageView.setSelected(addInterest);
					if (addInterest) {
						ToastUtils.showSuccessPrompt(R.string.interest_add_success);
					}
					// Posted for both add and remove, carrying the updated item.
					BusProvider.post(new InterestSubscribeEvent(item));
					view.setEnabled(true);
				} else {
					ToastUtils.showToast(R.string.interest_operation_error);
					view.setEnabled(true);
				}
			}

			@Override
			public void onFail(boolean network_failed, Exception error) {
				if (network_failed) {
					ToastUtils.showToast(R.string.network_error_toast);
				} else {
					ToastUtils.showToast(R.string.interest_operation_error);
				}
				view.setEnabled(true);
			}
		}, item.id);
	}

	/***
	 * 获取到取消关注兴趣的事件, 同步关注状态
	 */
	@Subscribe
	public void onInterestRemoveEvent(InterestRemoveEvent event) {
		if (event == null || event.channelItem == null) return;

		final ChannelItem itemSub = event.channelItem;
		Loger.d("取消关注兴趣:" + itemSub.name);
		if (mAdapter != null) {
			// The adapter refreshes the visible grid, and the loop below also fixes the cached
			// groups so switching categories shows the new state.
			mAdapter.update(itemSub);
		}

		if (mAllItems != null) {
			final int count = mAllItems.size();
			for (int i = 0; i < count; i++) {
				final ArrayList<ChannelItem> array = mAllItems.get(i);
				for (ChannelItem item : array) {
					if (item.equals(itemSub)) {
						item.is_use = itemSub.is_use;
					}
				}
			}
		}
	}

	@Subscribe
	public void onNetEvent(NetEvent netEvent) {
		// Reloads only when the first load never produced an adapter and the network is back.
		if (mAdapter == null && HttpManager.isNetworkAvailable()) {
			loadMyInterest();
		}
	}
}
