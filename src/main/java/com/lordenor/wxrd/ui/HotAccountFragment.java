/*
 * Shows a paged list of SubscribeItem entries from the "topic" request for the id passed in the
 * fragment arguments. onCreate reads the title and id, createContent inflates the layout and binds
 * the @ID fields, and onActivityCreated configures the list and starts the first load. Each loaded
 * batch either creates the adapter or is appended to it, and advances the page counter. Pulling at
 * the end of the list requests the next page, and failures show either a full-frame retry or empty
 * view or a footer retry. Subscribe events update matching rows in the adapter.
 */
package com.lordenor.wxrd.ui;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.quavanor.wxkd.R;
import com.squareup.otto.Subscribe;
import com.lordenor.wxrd.App;
import com.lordenor.wxrd.activity.MoreActivity;
import com.lordenor.wxrd.annotation.ID;
import com.lordenor.wxrd.annotation.util.ViewHelper;
import com.lordenor.wxrd.bean.SubscribeItem;
import com.lordenor.wxrd.event.SubscribeEvent;
import com.lordenor.wxrd.list.adapter.HotAccountListAdapter;
import com.lordenor.wxrd.rxhttp.HttpException;
import com.lordenor.wxrd.rxhttp.RxHttp;
import com.lordenor.wxrd.widget.FrameView;
import com.lordenor.wxrd.widget.listview.PullToRefreshBase;
import com.lordenor.wxrd.widget.listview.PullToRefreshListView;

import java.util.ArrayList;
import java.util.Map;

public class HotAccountFragment extends TitleBarFragment
		implements PullToRefreshBase.OnRefreshListener<PullToRefreshListView.InternalListView> {

	@ID(id = R.id.lv_home_list)
	private PullToRefreshListView listView;

	@ID(id = R.id.fv_frame)
	private FrameView frameView;
	private HotAccountListAdapter adapter;

	private int accountId;
	private String title;
	/**
	 * Number of the next page to request; it starts at 1 and grows only after a batch arrives.
	 */
	private int page = 1;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Arguments are optional; without them the title stays null and the id stays 0.
		if (null != getArguments()) {
			title = getArguments().getString("title");
			accountId = getArguments().getInt("id");
		}
	}

	@Override
	public View createContent(Context context, LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View root = inflater.inflate(R.layout.fragment_refreshlist, container, false);
		// Binds the @ID fields, which must happen before onActivityCreated uses listView and
		// frameView.
		ViewHelper.init(this, root);
		return root;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Pulling only from the end means the gesture loads further pages and never reloads the
		// top.
		listView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
		listView.setOnRefreshListener(this);
		listView.getRefreshableView().setDividerHeight(0);
		setTitle(title);
		frameView.setProgressShown(true);
		setBackVisible(true);
		// The first request sends only the id; later pages send the id and the page number.
		loadData(accountId);
	}

	private void loadData(Object... params) {

		// The params are passed to both callbacks so that any retry repeats the exact same
		// request.
		RxHttp.callItems(this, "topic", SubscribeItem.class, (list, extra, pageInfo) -> {
			onDataLoaded(list, extra, pageInfo);
		}, (success, e) -> {
			onLoadResult(params, success, e);
		}, params);

	}

	@SuppressWarnings("unchecked")
	private void onDataLoaded(ArrayList<SubscribeItem> list, Boolean extra, Map<String, String> pageInfo) {
		// Callbacks can arrive after the fragment is detached, so UI work is skipped then.
		if (getActivity() == null) {
			return;
		}
		setBackVisible(false);
		// For example, after the first batch page becomes 2, so the next pull asks for page 2.
		page++;
		// The first batch creates the adapter and click listener once; later batches are appended.
		if (null == adapter) {
			adapter = new HotAccountListAdapter(getActivity(), list);
			listView.setAdapter(adapter);
			listView.setOnItemClickListener((parent, view, position, id) -> {
				onItemClick(parent, view, position, id);
			});
		} else {
			adapter.appendItems(list);
		}
		listView.onRefreshComplete();
		frameView.setContainerShown(true);

	}

	// 点击列表项
	private void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The position counts list header views; with one header, position 3 maps to item 2.
		int adapterIndex = position - listView.getRefreshableView().getHeaderViewsCount();
		SubscribeItem item = adapter.getItem(adapterIndex);

		Bundle args = new Bundle();
		args.putString("title", item.name);
		args.putString("account_id", item.id);
		MoreActivity.startWithFragmentClass(getActivity(), AccountDetailFragment.class, args);
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<PullToRefreshListView.InternalListView> refreshView) {

		// This blocks a repeat request for the same page: page stays at 2 until data arrives, so a
		// second pull for 2 returns early.
		if (!RxHttp.checkNetWork() || lastRequestedPage == page) {
			listView.setFooterShown(false);
			return;
		}
		lastRequestedPage = page;
		loadData(accountId, page);
	}

	/**
	 * Starts at 0, so the first pull is never blocked, because page is at least 1.
	 */
	private int lastRequestedPage;

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<PullToRefreshListView.InternalListView> refreshView) {
	}

	/**
	 * 处理加载返回的结果
	 */
	private void onLoadResult(final Object[] params, boolean success, HttpException error) {
		if (getActivity() == null) {
			return;
		}

		setBackVisible(false);
		listView.onRefreshComplete();
		// With nothing shown, the frame's retry or empty view is used; with items shown, the
		// footer is used, and codes 4 or 5 just hide it.
		switch (error.code) {
		case -1:
			if (adapter == null || adapter.isEmpty()) {
				frameView.setRepeatRunnable(() -> retryOnRepeat(params));
			}
			break;
		case 4:
		case 5:
			if (adapter == null || adapter.isEmpty()) {
				setEmptyListener(v -> onEmptyClick(params, v));
			} else {
				listView.setFooterShown(false);
			}
			break;
		default:
			if (adapter == null || adapter.isEmpty()) {
				frameView.setRepeatRunnable(() -> retryOnEmpty(params));
			} else {
				listView.setFooterTryListener(() -> retryOnFooterTry(params));
			}
		}
	}

	/**
	 * Each retry reloads with the original params, so the same page is fetched again.
	 */
	final void retryOnRepeat(Object[] params) {
		loadData(params);
	}

	private void onEmptyClick(Object[] params, View v) {
		loadData(params);
	}

	final void retryOnEmpty(Object[] params) {
		loadData(params);
	}

	private void retryOnFooterTry(Object[] params) {
		loadData(params);
	}

	/**
	 * Fills the empty view's text and icon; clicking it reloads.
	 */
	private void setEmptyListener(View.OnClickListener emptyListener) {
		frameView.setEmptyInfo(App.getStr(R.string.no_account_data));
		frameView.setEmptyIcon(R.drawable.no_data_filter);
		frameView.setEmptyShown(true);
		frameView.setEmptyListener(emptyListener);
	}

	/**
	 * 订阅状态值发生变化，刷新列表
	 */
	@Subscribe
	public void onSubscribeEvent(SubscribeEvent event) {
		// Events that arrive before the first batch, when there is no adapter yet, are ignored.
		if (event != null && event.subscribeItem != null) {
			SubscribeItem subscribeItem = event.subscribeItem;
			if (adapter != null && subscribeItem != null) {
				adapter.updateSubscribe(subscribeItem);
			}
		}
	}
}
