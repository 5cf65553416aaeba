/*
 * Shows a two-pane subscription screen: a category column in a RecyclerView and an account list in
 * a pull-to-refresh list. Position 0 of the category column shows accounts stored in the local
 * database through mSubscribeAdapter. Other positions fetch pages from the "subscribe_list"
 * request into mAdapter, which begins at page 1 and moves to the next page on pull-up. Whether
 * mAdapter is null tells the click, event and paging code which list is on screen. Bus
 * registration in onActivityCreated is paired with unregistration in onDestroyView, so
 * onSubscribeEvent only runs while the view exists.
 */
package com.lordenor.wxrd.ui;

import com.lordenor.wxrd.network.HttpManager;
import android.database.Cursor;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.squareup.otto.Subscribe;
import com.lordenor.wxrd.App;
import com.lordenor.wxrd.activity.MoreActivity;
import com.lordenor.wxrd.R;
import com.lordenor.wxrd.annotation.ID;
import com.lordenor.wxrd.annotation.util.ViewHelper;
import com.lordenor.wxrd.bean.SubscribeItem;
import com.lordenor.wxrd.db.MyDb;
import com.lordenor.wxrd.db.MyTable;
import com.lordenor.wxrd.event.SubscribeEvent;
import com.lordenor.wxrd.list.adapter.AccountSubscribeListAdapter;
import com.lordenor.wxrd.list.adapter.AccountSubscribeListAdapter.OnSubscribeListener;
import com.lordenor.wxrd.list.adapter.SubscribeAdapter2;
import com.lordenor.wxrd.list.adapter.SubscribeClickListener;
import com.lordenor.wxrd.list.recycler.AccountSubscribeTypeRecyclerAdapter;
import com.lordenor.wxrd.list.recycler.MyRecyclerViewAdapter;
import com.lordenor.wxrd.provider.BusProvider;
import com.lordenor.wxrd.util.AsyncExecutor;
import com.lordenor.wxrd.util.BackgroundTask;
import com.lordenor.wxrd.util.JsonUtils;
import com.lordenor.wxrd.util.ServerUtils;
import com.lordenor.wxrd.util.RunUtils;
import com.lordenor.wxrd.widget.FrameView;
import com.lordenor.wxrd.widget.TitleBar;
import com.lordenor.wxrd.widget.listview.PullToRefreshBase;
import com.lordenor.wxrd.widget.listview.PullToRefreshBase;
import com.lordenor.wxrd.widget.listview.PullToRefreshBase;
import com.lordenor.wxrd.widget.listview.PullToRefreshListView;
import com.lordenor.wxrd.widget.recycler.SlideInRightAnimator;

import java.util.ArrayList;

import rx.functions.Action1;

public class SubscribeFragment extends MyFragment implements View.OnClickListener,
		AdapterView.OnItemClickListener, PullToRefreshBase.OnRefreshListener<ListView> {
	@ID(id = R.id.title_bar)
	TitleBar mTitleBar;
	@ID(id = R.id.item_list)
	PullToRefreshListView mItemList;
	@ID(id = R.id.frameView)
	FrameView mFrameView;
	@ID(id = R.id.gridView)
	RecyclerView mTypeList;
	/**
	 * Adapter for accounts fetched from the server. Null means the local subscribed list is
	 * showing; onItemClick, onSubscribeEvent and setAdapterData branch on this.
	 */
	AccountSubscribeListAdapter mAdapter;
	AccountSubscribeTypeRecyclerAdapter mTypeAdapter;
	/**
	 * Index of the selected category. 0 means the local list, and pull-up paging only runs when
	 * this is non-zero.
	 */
	int mLastPosition;
	/**
	 * Page number passed as the second request parameter. It is reset to 1 for each new category
	 * and incremented on pull-up, so pages 1, 2, 3 follow in order.
	 */
	int mCount;
	/**
	 * Created on the first local load and reused afterwards; each later load clears it and refills
	 * it.
	 */
	SubscribeAdapter2 mSubscribeAdapter;

	@Override
	public View onCreateView(LayoutInflater inflater,
			@Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.layout_subscribe_content,
				container, false);
		// The @ID fields are not assigned anywhere else, so they must be filled here before
		// onActivityCreated touches them.
		ViewHelper.init(this, view);
		return view;
	}

	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Registering lets onSubscribeEvent receive SubscribeEvent posts from the bus.
		BusProvider.register(this);
		mTitleBar.setDisplayHome(true);
		mTitleBar.setTitle(R.string.my_subscribe);
		mTitleBar.setBackListener(this);
		mTitleBar.addIconButton(R.id.atv_search, R.drawable.icon_search_light, -1, this);
		mFrameView.setEmptyDrawable(null);
		mItemList.setOnRefreshListener(this);
		mItemList.setOnItemClickListener(this);
		// Only pulling from the end triggers a refresh, which is why onPullDownToRefresh can stay
		// empty.
		mItemList.setMode(PullToRefreshBase.Mode.PULL_FROM_END);

		mTypeList.setLayoutManager(new LinearLayoutManager(getActivity()));
		final SlideInRightAnimator animator = new SlideInRightAnimator();
		animator.setAddDuration(300L);
		animator.setRemoveDuration(300L);
		mTypeList.setItemAnimator(animator);
		// Loads the category list. Only a cached response builds it; fresh network data and
		// failures are ignored.
		HttpManager.requestWithListener(this, "subscribe_category", new HttpManager.ResponseListener() {
			@Override
			public void onFail(boolean isCache, Exception exception) {
			}

			@Override
			public void onSuccess2(boolean isCache, int version, final String data) {
				// Returns when the fragment is detached or the data did not come from cache.
				if (getActivity() == null || !isCache) {
					return;
				}
				JsonUtils.parseArray(data, SubscribeItem.class, new Action1<ArrayList<SubscribeItem>>() {

					@Override
					public void call(ArrayList<SubscribeItem> result) {
						if (result == null) {
							return;
						}
						mTypeList.setAdapter(mTypeAdapter = new AccountSubscribeTypeRecyclerAdapter(getActivity(), result, mTypeList));
						mTypeAdapter.setOnItemClickListener(new MyRecyclerViewAdapter.OnItemClickListener() {

							@Override
							public void onItemClick(View view, int position) {
								// Tapping the category that is already selected does nothing, so
								// the current list and page count are kept.
								if (position == mLastPosition) {
									return;
								}
								final int lastIndex = mTypeAdapter.getItemCount() - 1;
								final LinearLayoutManager layoutManager = ((LinearLayoutManager) mTypeList.getLayoutManager());
								// Target is half the visible span (last minus first visible) added past
								// the clicked position, e.g. last 10, first 2, position 3 gives 4+3=7.
								// The list scrolls to the smaller of this and lastIndex.
								final int centerView = (layoutManager.findLastVisibleItemPosition() - layoutManager.findFirstVisibleItemPosition()) / 2 + position;
								mTypeList.smoothScrollToPosition(lastIndex < centerView ? lastIndex : centerView);
								mLastPosition = position;
								mTypeAdapter.setSelectedPosition(position);

								// Position 0 rebuilds the local list. Any other position shows the
								// progress view and reloads page 1 of that category's id as a
								// refresh.
								if (position == 0) {
									loadMySbusctibeData();
								} else {

									mItemList.setFooterShown(true);
									mFrameView.setProgressShown(true);
									final SubscribeItem item = (SubscribeItem) mTypeAdapter.getItem(position);
									mCount = 1;
									loadSubscribeData(true, item.id, mCount);
								}
							}
						});
						// The category whose name matches the "word" argument is preselected.
						// Without a match, getCategoryPosition gives 0.
						final Bundle bundle = getArguments();
						if (bundle != null) {
							mLastPosition = getCategoryPosition(result, bundle.getString("word"));
						}
						mTypeAdapter.setSelectedPosition(mLastPosition);
					}
				});
			}
		});

		// With a "word" argument other than the HOT string, remote data loads at once using a type
		// found in the local column table. Otherwise, or without arguments, the local list loads.
		final Bundle bundle = getArguments();
		if (bundle != null) {
			mItemList.setFooterShown(true);
			mFrameView.setProgressShown(true);
			// 按名称查询, 未找到时用 1
			final String name = bundle.getString("word");
			if (!App.getStr(R.string.HOT).equals(name)) {
				final Cursor c = App.getAppResolver().query(MyTable.URI_COLUMN, MyTable.COLUMN_COLUMNS, "name=?", new String[]{name}, null);
				int type = 1;
				if (c != null && c.moveToFirst()) {
					// Column 3 of the first matching row is read as the type. With no row or no
					// cursor, the type stays 1.
					type = c.getInt(3);
				}
				// The cursor is closed on another thread once the type has been read out of it.
				RunUtils.runAsync(new Runnable() {

					@Override
					public void run() {
						if (c != null) {
							c.close();
						}
					}
				});
				mCount = 1;
				loadSubscribeData(true, type, mCount);
				return;
			}
		}
		loadMySbusctibeData();
	}

	/**
	 * Returns the index of the first item whose name equals name. For example, a match at index 2
	 * returns 2. An empty name, an empty list or no match all return 0, which is the local list.
	 */
	final int getCategoryPosition(ArrayList<SubscribeItem> result, String name) {
		if (TextUtils.isEmpty(name) || result == null || result.isEmpty()) {
			return 0;
		}
		for (int i = 0; i < result.size(); i++) {
			if (name.equals(result.get(i).name)) {
				return i;
			}
		}
		return 0;
	}

	final void loadMySbusctibeData() {
		if (getActivity() == null) {
			return;
		}
		// Clearing mAdapter switches onItemClick and onSubscribeEvent over to the local adapter,
		// and makes the next remote load build a new adapter.
		mAdapter = null;
		mFrameView.setProgressShown(true);
		if (mSubscribeAdapter != null) {
			mSubscribeAdapter.clearItems();
		}
		// Reads every stored item, newest "ut" first. An empty result shows the empty view and
		// leaves the list as it was.
		final ArrayList<SubscribeItem> data = new SubscribeItem().getLists(null, null, "ut DESC");
		if (data == null || data.isEmpty()) {
			mFrameView.setEmptyShown(true);
			return;
		}
		if (mSubscribeAdapter == null) {
			mSubscribeAdapter = new SubscribeAdapter2(getActivity(), data);
			mSubscribeAdapter.setOnSubscribeClickListener(new SubscribeClickListener() {

				@Override
				public void subscribe(final TextView subscribe, final SubscribeItem subscItem) {
					mTitleBar.setProgressVisible(true);
					// The negated isSub is passed, so the click toggles the subscription. After
					// the call returns, the row is updated and the empty view appears once no rows
					// are left.
					ServerUtils.subscribeAccountWithView(getActivity(), subscribe, subscItem, !subscItem.isSub, subscItem.account, String.valueOf(subscItem.id), new Runnable() {

						@Override
						public void run() {
							mTitleBar.setProgressVisible(false);
							mSubscribeAdapter.updateItem(subscItem);
							if (mSubscribeAdapter.getCount() == 0) {
								mFrameView.setEmptyShown(true);
							}
						}
					});
				}
			});
		} else {
			// The existing adapter was already cleared above, so this replaces the rows rather
			// than appending them.
			mSubscribeAdapter.addItems(data);
		}
		mSubscribeAdapter.setEditMode(false);
		mItemList.setAdapter(mSubscribeAdapter);
		mItemList.setFooterShown(false);
		mFrameView.showContainer(true);
	}

	/**
	 * The params are forwarded to the request as the category id and the page. On success,
	 * isRefresh drops the current remote rows before the new page is added.
	 */
	final void loadSubscribeData(final boolean isRefresh, final Object... params) {
		HttpManager.requestWithListener(this, "subscribe_list", new HttpManager.ResponseListener() {
			@Override
			public void onFail(boolean isCache, Exception exception) {
				// A cached failure only hides the loading view. A failure with an exception offers
				// a retry that repeats this exact call. Any other failure shows the empty view
				// only when no remote list exists. Every path ends the refresh animation.
				if (isCache) {
					mFrameView.hideLoading();
				} else if (exception != null) {
					mFrameView.setRepeatRunnable(new Runnable() {
						@Override
						public void run() {
							loadSubscribeData(isRefresh, params);
						}
					});
				} else if (mAdapter == null) {
					mFrameView.setEmptyShown(true);
				}
				mItemList.onRefreshComplete();
			}

			@Override
			public void onSuccess2(boolean isCache, int version, final String data) {
				if (getActivity() != null) {
					if (isRefresh && mAdapter != null) {
						mAdapter.clearItems();
					}
					// Parsing and marking subscribed accounts run off the main thread. postRun
					// then hands the list to setAdapterData.
					AsyncExecutor.execute(new BackgroundTask<ArrayList<SubscribeItem>>() {

						@Override
						public ArrayList<SubscribeItem> run() {
							final ArrayList<SubscribeItem> result = JsonUtils.parseList(data, SubscribeItem.class);
							ServerUtils.markSubscribed(result);
							return result;
						}

						@Override
						public void postRun(ArrayList<SubscribeItem> arg) {
							setAdapterData(arg);
						}
					});
				}
			}
		}, params);
	}

	/**
	 * The first page creates the adapter and attaches it. Later pages append to it.
	 */
	final void setAdapterData(ArrayList<SubscribeItem> data) {
		if (getActivity() != null && data != null) {
			if (mAdapter == null) {
				mAdapter = new AccountSubscribeListAdapter(getActivity(), data);
				mAdapter.setOnSubscribeListener(new OnSubscribeListener() {

					@Override
					public void onSubscribe(final TextView subscribe, final SubscribeItem subscItem) {
						mTitleBar.setProgressVisible(true);
						// Toggles the subscription. Unlike the local list, only the title progress
						// is reset afterwards.
						ServerUtils.subscribeAccountWithView(getActivity(), subscribe, subscItem, !subscItem.isSub, subscItem.account, String.valueOf(subscItem.id), new Runnable() {
							@Override
							public void run() {
								mTitleBar.setProgressVisible(false);
							}
						});
					}
				});
				mItemList.setAdapter(mAdapter);
			} else {
				mAdapter.addItems(data);
			}
			// A page with fewer than 10 items is treated as the last one. For example, 7 items
			// hide the footer, so no further pull-up is offered.
			if (10 > data.size()) {
				mItemList.setFooterShown(false);
			}
			mFrameView.setContainerShown(true);
		} else if (mAdapter == null || mAdapter.isEmpty()) {
			mFrameView.setEmptyShown(true);
		}
		mItemList.onRefreshComplete();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			// The title bar's back listener is this fragment, so its back tab finishes the host
			// activity.
			case R.id.tabBack:
				if (getActivity() != null) {
					getActivity().finish();
				}
				break;

			case R.id.atv_search:
				MoreActivity.startWithFragmentClass(getActivity(), SubscribeSearchFragment.class, null);
				break;
		}
	}

	@Override
	public void onDestroyView() {
		BusProvider.unregister(this);
		super.onDestroyView();
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		// mTypeAdapter is read here, so this relies on the category list having been built. The
		// page advances before the request, for example from 1 to 2.
		if (mLastPosition != 0) {
			final SubscribeItem item = (SubscribeItem) mTypeAdapter.getItem(mLastPosition);
			mCount++;
			loadSubscribeData(false, item.id, mCount);
		}
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		SubscribeItem item;
		// A null mAdapter marks the local list on screen. Header views are subtracted to get the
		// adapter index.
		if (mAdapter == null) {
			// Without the header offset, every tap would open the account one row below the one
			// tapped.
			item = mSubscribeAdapter.getItem(position - ((ListView) mItemList.getRefreshableView()).getHeaderViewsCount());
		} else {
			item = mAdapter.getItem(position - ((ListView) mItemList.getRefreshableView()).getHeaderViewsCount());
		}
		final Bundle bundle = new Bundle();
		// Opens the account detail screen with the item's name and its id as a string.
		bundle.putString("title", item.name);
		bundle.putString("account_id", String.valueOf(item.id));
		MoreActivity.startWithFragmentClass(getActivity(), AccountDetailFragment.class, bundle);
	}

	@Subscribe
	public void onSubscribeEvent(SubscribeEvent item) {
		if (item == null || item.subscribeItem == null) {
			return;
		}
		final SubscribeItem subscItem = item.subscribeItem;
		// 如果点击了分类
		if (mAdapter != null) {
			mAdapter.updateItem(item.subscribeItem);
		} else if (mSubscribeAdapter != null) {
			mSubscribeAdapter.updateItem(item.subscribeItem);
			// When an unsubscribed account leaves the local list empty, the empty view is shown.
			if (!subscItem.isSub) {
				mSubscribeAdapter.updateItem(subscItem);
				if (mSubscribeAdapter.getCount() == 0) {
					mFrameView.setEmptyShown(true);
				}
			}
		}
	}
}
