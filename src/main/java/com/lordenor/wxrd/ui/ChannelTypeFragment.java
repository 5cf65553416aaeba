/*
 * Shows a two-pane channel browser: a RecyclerView of categories, fetched with id 0, and a list of
 * the channels in the selected category. loadChannelItems is the single network entry point.
 * loadChannelTypes uses it to build the category adapter and then loads the first category's
 * channels, while loadChannelLists shows each category's result and caches it in a SparseArray
 * keyed by category id. A subscribe toggle sends an add or remove request, mirrors the change into
 * the local content provider off the main thread, and posts a ChannelSubscribeEvent, which
 * onChannelSubscribeEvent passes to the list adapter when delivered.
 */
package com.lordenor.wxrd.ui;

import com.lordenor.wxrd.network.HttpManager;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.LinearLayoutManager;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.squareup.otto.Subscribe;
import com.lordenor.wxrd.App;
import com.lordenor.wxrd.R;
import com.solvatia.core.listener.Task;
import com.lordenor.wxrd.activity.MoreActivity;
import com.lordenor.wxrd.annotation.ID;
import com.lordenor.wxrd.annotation.util.ViewHelper;
import com.lordenor.wxrd.bean.ChannelItem;
import com.lordenor.wxrd.bean.ListCacheData;
import com.lordenor.wxrd.db.DbHelper;
import com.lordenor.wxrd.db.MyTable;
import com.lordenor.wxrd.event.ChannelSubscribeEvent;
import com.lordenor.wxrd.event.NetEvent;
import com.lordenor.wxrd.list.adapter.ChannelListAdapter;
import com.lordenor.wxrd.list.recycler.ChannelTypeAdapter;
import com.lordenor.wxrd.list.recycler.MyRecyclerViewAdapter;
import com.lordenor.wxrd.provider.BusProvider;
import com.lordenor.wxrd.rxhttp.HttpAction;
import com.lordenor.wxrd.rxhttp.HttpException;
import com.lordenor.wxrd.rxhttp.RxHttp;
import com.lordenor.wxrd.util.Loger;
import com.lordenor.wxrd.util.RunUtils;
import com.lordenor.wxrd.util.ToastUtils;
import com.lordenor.wxrd.widget.FrameView;
import com.lordenor.wxrd.widget.TitleBar;
import com.lordenor.wxrd.widget.listview.PullToRefreshListView;
import com.lordenor.wxrd.widget.listview.PullToRefreshBase;
import com.lordenor.wxrd.widget.recycler.SlideInRightAnimator;

import java.util.ArrayList;
import java.util.Map;

import rx.functions.Action3;

/**
 * Channel row taps arrive in onItemClick because this fragment is registered as the list's item
 * click listener.
 */
public class ChannelTypeFragment extends TitleBarFragment implements
		AdapterView.OnItemClickListener {

	/**
	 * These views are filled from the inflated layout by ViewHelper.init in createContent, so they
	 * are only read from onActivityCreated onward.
	 */
	@ID(id = R.id.frame)
	private FrameView mFrameView;
	@ID(id = R.id.type_list)
	private RecyclerView mTypeList;
	@ID(id = R.id.item_list)
	private PullToRefreshListView mItemList;

	/**
	 * Stays null until the category request returns a non-empty list; onNetEvent relies on that
	 * null to decide whether to retry.
	 */
	private ChannelTypeAdapter mTypeAdapter;
	/**
	 * Created on the first non-empty channel result; later results reuse it through replaceItems.
	 */
	private ChannelListAdapter mAdapter;
	/**
	 * Each entry holds a category's loaded items plus a list position, recorded from the list's
	 * first visible position at the moment the result arrived.
	 */
	private SparseArray<ListCacheData<ChannelItem>> mCacheItems;

	@Override
	public View createContent(Context context, LayoutInflater inflater,
			@Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		View mBaseContentView = inflater.inflate(R.layout.fr_channel_type,
				container, false);
		ViewHelper.init(this, mBaseContentView);
		return mBaseContentView;
	}

	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// Created here, so the cache starts empty whenever the activity is recreated.
		mCacheItems = new SparseArray<ListCacheData<ChannelItem>>();
		TitleBar mTitleBar = getTitleBar();
		mTitleBar.setTitle(R.string.menu_name);
		mTitleBar.addIconButton(R.id.m_search, R.drawable.search_nav, -1, new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// 搜索
				MoreActivity.startWithFragmentClass(getActivity(), ChannelSearchFragment.class,null);
			}
		});
		mFrameView.setEmptyDrawable(null);
		// Pull-to-refresh is disabled, and the footer is hidden, so the channel list is filled
		// only by category selection.
		mItemList.setMode(PullToRefreshBase.Mode.DISABLED);
		mItemList.getRefreshableView().setDividerHeight(0);
		mItemList.setFooterShown(false);
		mTypeList.setLayoutManager(new LinearLayoutManager(getActivity()));
		SlideInRightAnimator itemAnimator = new SlideInRightAnimator();  
		itemAnimator.setMoveDuration(300);  
		itemAnimator.setAddDuration(300);
		mTypeList.setItemAnimator(itemAnimator);
		loadChannelTypes();
	}

	private void loadChannelTypes() {
		// 加载栏目
		mFrameView.setProgressShown(true);
		// Channel id 0 asks the endpoint for the category list itself. A null or empty result
		// returns early and leaves mTypeAdapter null, so a later network event can retry.
		loadChannelItems(0, new Task<ArrayList<ChannelItem>>() {

			@Override
			public void run(ArrayList<ChannelItem> t) {
				if (t == null || t.isEmpty()) {
					return;
				}

				mTypeList.setAdapter(mTypeAdapter = new ChannelTypeAdapter(getActivity(), t));
				mTypeAdapter.setOnItemClickListener(new MyRecyclerViewAdapter.OnItemClickListener() {

					@Override
					public void onItemClick(View view, int position) {
						if (mAdapter != null) {
							mAdapter.clearItems();
						}

						mTypeAdapter.setSelectedPosition(position);
						int id = ((ChannelItem) mTypeAdapter.getItem(position)).id;
						// A missing or empty cache entry triggers a network load. Otherwise the
						// cached items and saved position are restored without a request.
						ListCacheData<ChannelItem> cached = mCacheItems
								.get(id);
						if (cached == null || cached.datas == null
								|| cached.isEmpty()) {
							mFrameView.setProgressShown(true);
							loadChannelLists(id);
						} else {
							mAdapter.replaceItems(cached.datas);
							mItemList.getRefreshableView().setSelection(
									cached.position);
							mFrameView.setContainerShown(true);
						}

						// 将选中的栏目滚动到可见区域中部
						int count = mTypeAdapter.getItemCount();
						LinearLayoutManager manager = (LinearLayoutManager) mTypeList
								.getLayoutManager();
						int firstPosition = manager.findFirstVisibleItemPosition();
						int lastPosition = manager.findLastVisibleItemPosition();
						int mid = firstPosition
								+ (lastPosition - firstPosition) / 2;
						if (position + (mid - firstPosition) >= count) {
							mid = count - 1;
						} else {
							mid = position + (mid - firstPosition);
						}
						manager.smoothScrollToPosition(mTypeList, null, mid);
					}
				});
				// With the category adapter in place, the first category's channels are loaded as
				// the initial selection.
				mFrameView.setProgressShown(true);
				loadChannelLists(t.get(0).id);
			}
		});
	}

	private void loadChannelLists(final int channelId) {
		loadChannelItems(channelId, new Task<ArrayList<ChannelItem>>() {

			@Override
			public void run(ArrayList<ChannelItem> t) {

				Loger.log("缓存:" + channelId + " size:" + (t == null ? 0 : t.size()));
				// The empty view is shown only if nothing is already displayed, so a failed reload
				// keeps the previous items visible.
				if (t == null || t.isEmpty()) {
					if (mAdapter == null || mAdapter.isEmpty()) {
						mFrameView.setEmptyShown(true);
					}
					return;
				}

				// append stores the entry for channelId, replacing an older entry for the same
				// key, so a repeat load overwrites the cache.
				mCacheItems
						.append(channelId,
								new ListCacheData<ChannelItem>(
										t,
										mItemList.getRefreshableView()
												.getFirstVisiblePosition()));
				if (mAdapter == null) {
					mAdapter = new ChannelListAdapter(getActivity(), t);
					mAdapter.setOnChannelSubscribeListener(new ChannelListAdapter.OnChannelSubscribeListener() {

						@Override
						public void onSubscribeClick(final ImageView t1,
								final ProgressBar t2,final ChannelItem item) {
							// is_use 1 marks a channel as already subscribed, so the request
							// removes it; any other value adds it.
							final boolean isSubscribe = 1 == item.is_use;
							item.isLoading = true;
							showIndeterminate(true);
							// The icon is swapped for the progress bar while the request runs, and
							// both callbacks swap them back.
							t1.setVisibility(View.GONE);
							t2.setVisibility(View.VISIBLE);
							Loger.log("订阅:" + item.id + " 订阅:" + isSubscribe);
							HttpManager.requestWithParams(null, isSubscribe ? "remove_channels"
									: "add_channels", new HttpManager.ResponseParamsListener() {

								@Override
								public void onFail(boolean isNetworkError,
										Exception e) {
									showIndeterminate(false);
									item.isLoading = false;
									t1.setVisibility(View.VISIBLE);
									t2.setVisibility(View.GONE);
									if (isNetworkError) {
										ToastUtils.showToast(R.string.network_error);
									} else {
										ToastUtils.showToast(R.string.str_subscribe_fail);
									}
								}

								@Override
								public void onSuccess(boolean success,
										int errorCode, Map<String, String> map,
										String result) {
									showIndeterminate(false);
									t1.setVisibility(View.VISIBLE);
									t2.setVisibility(View.GONE);
									if (success) {
										item.isLoading = false;
										// Flips the subscription flag and the icon's selected
										// state to the new value.
										item.is_use = isSubscribe ? 0 : 1;
										item.isNew = true;
										Loger.log("订阅操作成功:" + !isSubscribe);
										t1.setSelected(isSubscribe ? false : true);
										
										// The database write runs off the main thread: an
										// unsubscribe deletes the row by id, and a subscribe
										// upserts the item under the same id condition.
										RunUtils.runAsync(new Runnable() {

											@Override
											public void run() {
												if (isSubscribe) {
													App.getAppResolver()
															.delete(MyTable.URI_COLUMN,
																	"id=?",
																	new String[] { String.valueOf(item.id) });
												} else {
													DbHelper
															.upsert(
																	item,
																	"id=?",
																	String.valueOf(item.id));
												}
											}
										});
										ToastUtils.showSuccessPrompt(R.string.subscribe_success);
										// Broadcasts the changed item so that other screens, and
										// this fragment's own handler, can refresh their copy.
										BusProvider.post(new ChannelSubscribeEvent(item));
									} else {
										ToastUtils.showToast(R.string.str_subscribe_fail);
									}
								}
							}, item.id);
						}
					});
					mItemList.setAdapter(mAdapter);
					mItemList.setOnItemClickListener(ChannelTypeFragment.this);
				} else {
					mAdapter.replaceItems(t);
				}
				mFrameView.setContainerShown(true);
			}
		});
	}

	/**
	 * 获取频道栏目列表
	 * 
	 * @param channleid
	 * @param callback
	 */
	public void loadChannelItems(final int channleid,
			final Task<ArrayList<ChannelItem>> callback) {
		// Posts to the "channel_lists" endpoint with the given id, parsing ChannelItem objects;
		// the first action handles results and the second handles failures.
		showIndeterminate(true);
		RxHttp.callItems(
				this,
				"channel_lists",
				ChannelItem.class,
				new Action3<ArrayList<ChannelItem>, Boolean, Map<String, String>>() {
					@SuppressWarnings("unchecked")
					@Override
					public void call(final ArrayList<ChannelItem> t1, Boolean t2,
							Map<String, String> t3) {
						// A result that arrives after the fragment has detached is dropped, so no
						// view or callback is touched.
						if (getActivity() == null) {
							return;
						}

						showIndeterminate(false);
						final ArrayList<ChannelItem> items = t1;
						if (null != callback) {
							callback.run(items);
						}
					}
				}, new HttpAction() {

					@Override
					public void call(boolean isNetworkError, HttpException exception) {
						if (getActivity() == null) {
							return;
						}

						showIndeterminate(false);
						// On failure, the frame view gets a retry runnable that repeats the same
						// call with the same id and callback; the callback itself is not run.
						if (isNetworkError || exception != null) {
							mFrameView.setRepeatRunnable(new Runnable() {

								@Override
								public void run() {
									loadChannelItems(channleid, callback);
								}
							});
						}
					}
				}, channleid);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Row positions count list headers, so they are subtracted first; with one header,
		// position 3 maps to adapter index 2.
		int adapterIndex = position
				- mItemList.getRefreshableView().getHeaderViewsCount();
		final ChannelItem item = mAdapter.getItem(adapterIndex);
		MoreActivity.startWithFragment(getActivity(), SingleArticleListFragment.newInstance(item,false));
	}

	@Subscribe
	public void onNetEvent(NetEvent event) {
		// Reload on a network change only while the type list has never loaded and HttpManager.isNetworkAvailable() is
		// true.
		if (mTypeAdapter != null) {
			return;
		}
		if (!HttpManager.isNetworkAvailable()) {
			return;
		}
		loadChannelTypes();
	}
	
	@Subscribe
	public void onChannelSubscribeEvent(ChannelSubscribeEvent event){
		// Events without an item are ignored.
		if(event == null || event.channelItem == null){
			return;
		}
		if(mAdapter != null){
			// Hands the changed item to the adapter, so rows shown here can reflect a subscription
			// made on another screen.
			mAdapter.updateItem(event.channelItem);
		}
	}
}
