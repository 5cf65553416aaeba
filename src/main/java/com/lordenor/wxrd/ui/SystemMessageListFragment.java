/*
 * Shows a paged, pull-to-refresh list of system notices, along with an empty state, several retry
 * paths and a title-menu action that clears all system messages on the server. loadPage sends the
 * request through RxSchedulers.io_main() and routes the outcome to handleListResponse or
 * handleLoadError. A refresh replaces the adapter contents, while pull-up appends items and
 * advances the page counter. The page field is shared state: it is reset to 1 on the first load,
 * on pull-down and on an empty-view tap, and it rises only when an appended page actually returns
 * items.
 */
package com.lordenor.wxrd.ui;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.callerio.news.net.ApiError;
import cn.callerio.news.net.ListResponseModel;
import cn.callerio.news.net.RESTResult;
import cn.callerio.news.net.RestApi;
import cn.callerio.news.net.RxSchedulers;

import com.quavanor.wxkd.R;
import com.lordenor.wxrd.App;
import com.lordenor.wxrd.annotation.ID;
import com.lordenor.wxrd.annotation.util.ViewHelper;
import com.lordenor.wxrd.list.adapter.SystemMessageAdapter;
import com.lordenor.wxrd.listener.OnTitleMenuSelectListener;
import com.lordenor.wxrd.rxhttp.RxHttp;
import com.lordenor.wxrd.theme.util.ThemeUtils;
import com.lordenor.wxrd.ui.dialog.SnackBar;
import com.lordenor.wxrd.util.ListUtils;
import com.lordenor.wxrd.util.PromptUtils;
import com.lordenor.wxrd.widget.FrameView;
import com.lordenor.wxrd.widget.listview.PullToRefreshBase;
import com.lordenor.wxrd.widget.listview.PullToRefreshListView;
import com.solvatia.core.control.logcat.Logcat;

import com.lordenor.wxrd.bean.SystemNotice;

import java.util.ArrayList;
import java.util.List;

public class SystemMessageListFragment extends MyFragment implements
		android.view.View.OnClickListener, OnTitleMenuSelectListener,
		PullToRefreshBase.OnRefreshListener<PullToRefreshListView.InternalListView> {

	@ID(id = R.id.lv_list)
	PullToRefreshListView listView;

	@ID(id = R.id.fv_frame, click = true)
	private FrameView frameView;

	private SystemMessageAdapter adapter;

	/**
	 * Number of the last page shown. Pull-up asks for page + 1, and this value only moves once
	 * that page comes back non-empty.
	 */
	private int page = 1;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_refreshlist_expand,
				container, false);
		ViewHelper.init(this, view);
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// BOTH enables pull-down, which reloads from page 1, and pull-up, which fetches the next
		// page.
		listView.setMode(PullToRefreshBase.Mode.BOTH);
		listView.setOnRefreshListener(this);
		listView.getRefreshableView().setDividerHeight(0);
		frameView.setEmptyListener(this);
		frameView.setProgressShown(true);

		page = 1;
		loadPage(true, page);
	}

	private void showEmptyState() {
		frameView.setEmptyShown(true);
		Drawable drawable = App.getAppResource().getDrawable(
				R.drawable.news_big_filter);
		ThemeUtils.setColorFilter("color_image_filter", drawable);
		frameView.setEmptyDrawable(drawable);
		frameView.setEmptyInfo(R.string.no_systemt_notice);
	}

	private void loadPage(boolean isRefresh, int page) {
		// isRefresh and page are captured in the callbacks, so an error handler can replay exactly
		// the same request.
		RestApi
				.getApiService()
				.systemNoticeList(page, System.currentTimeMillis() / 1000)
				.compose(RxSchedulers.io_main())
				.subscribe(result -> handleListResponse(isRefresh, result),
						throwable -> handleLoadError(isRefresh, page, throwable));
	}

	private void handleListResponse(boolean isRefresh,
			ListResponseModel listResponse) {
		// The response may arrive after the fragment has been detached, and then no views are
		// touched.
		if (getActivity() == null) {
			return;
		}
		List data = (List) listResponse.getItems();
		// An empty page shows the empty state if nothing is listed yet. Otherwise the end of the
		// list has been reached, so the load-more footer is hidden.
		if (ListUtils.isEmpty(data)) {
			listView.onRefreshComplete();
			if (adapter == null || adapter.isEmpty()) {
				showEmptyState();
			} else {
				listView.setFooterShown(false);
			}
			return;
		}
		ArrayList<SystemNotice> arrayList = new ArrayList<SystemNotice>();
		arrayList.addAll(data);
		// The first successful load creates the adapter whatever isRefresh is. Later loads replace
		// on refresh or append on pull-up, and only the append path advances page. For example,
		// with page = 1 a pull-up requests 2; items arrive, page becomes 2, and the next pull-up
		// asks for 3.
		if (adapter == null) {
			adapter = new SystemMessageAdapter(getActivity(), arrayList);
			listView.setAdapter(adapter);
		} else if (isRefresh) {
			adapter.replaceItems(arrayList);
		} else {
			this.page++;
			adapter.appendItems(arrayList);
		}
		if (adapter.isEmpty()) {
			showEmptyState();
		}
		// The footer stays visible only while the server reports another page.
		listView.setFooterShown(listResponse.hasNext());

		listView.onRefreshComplete();
		frameView.setContainerShown(true);
	}

	private void handleLoadError(boolean isRefresh, int page, Throwable t) {
		if (getActivity() == null) {
			return;
		}
		listView.onRefreshComplete();
		// Going offline sets a repeat action on the frame view. Any error other than an ApiError
		// with code 200001 gets a retry: on the frame view if the list is empty, or on the footer
		// if it is not. Code 200001 shows the empty state.
		if (!RxHttp.checkNetWork()) {
			frameView.setRepeatRunnable(() -> retryAfterNetworkError(isRefresh,
					page));
		} else if (!(t instanceof ApiError)
				|| ((ApiError) t).getCode() != 200001) {
			if (adapter == null || adapter.isEmpty()) {
				frameView.setRepeatRunnable(() -> retryAfterEmptyError(
						isRefresh, page));
			} else {
				listView.setFooterTryListener(() -> {
					retryAfterFooterTap(isRefresh, page);
				});
			}
		} else {
			showEmptyState();
		}
	}

	/**
	 * Each of these retry helpers repeats the failed request with its original refresh flag and
	 * page number.
	 */
	final void retryAfterNetworkError(boolean isRefresh, int page) {
		loadPage(isRefresh, page);
	}

	final void retryAfterEmptyError(boolean isRefresh, int page) {
		loadPage(isRefresh, page);
	}

	final void retryAfterFooterTap(boolean isRefresh, int page) {
		loadPage(isRefresh, page);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.empty_container:// 重新加载
			frameView.setProgressShown(true);
			page = 1;
			loadPage(true, page);
			break;
		}
	}

	@Override
	public void onMenuSelected(View view) {
		// With nothing loaded there is nothing to clear, so no confirmation SnackBar appears.
		if (getActivity() == null || adapter == null || adapter.isEmpty()) {
			return;
		}
		// Confirming the SnackBar starts the clear. view is the menu view passed in, and it is
		// later cast to ViewGroup to host the result message.
		new SnackBar(getActivity(), App.getStr(R.string.clear_message_tip),
				App.getStr(R.string.ok), v -> clearMessages(view, v)).show();
	}

	private void clearMessages(View view, View v) {
		// The list is checked again because it may have changed while the confirmation was on
		// screen.
		if (adapter == null || adapter.isEmpty()) {
			return;
		}
		RestApi
				.getApiService()
				.clearMessage("system", System.currentTimeMillis())
				.compose(RxSchedulers.io_main())
				.subscribe(result -> onClearSuccess(view, result),
						throwable -> onClearError(view, throwable));
	}

	private void onClearSuccess(View view, RESTResult result) {
		// The local list is emptied only after the server call succeeds, and the footer is hidden
		// since nothing is left to page through.
		adapter.clearItems();
		adapter.notifyDataSetChanged();
		frameView.setEmptyShown(true);
		listView.setFooterShown(false);
		PromptUtils.showCroutonInGroup(getActivity(),
				App.getStr(R.string.clear_message_complete),
				(ViewGroup) view);
	}

	private void onClearError(View view, Throwable t) {
		Logcat.logError(t, "clearMessage");
		PromptUtils.showCroutonInGroup(getActivity(),
				App.getStr(R.string.clear_message_fail),
				(ViewGroup) view);
	}

	@Override
	public void onPullUpToRefresh(
			PullToRefreshBase<PullToRefreshListView.InternalListView> refreshView) {
		// A pull-up before the first page has produced an adapter sends no request.
		if (adapter != null) {
			loadPage(false, page + 1);
		}
	}

	@Override
	public void onPullDownToRefresh(
			PullToRefreshBase<PullToRefreshListView.InternalListView> refreshView) {
		// Pull-down restarts paging from the first page and replaces the current items.
		page = 1;
		loadPage(true, page);
	}

}
