/*
 * Shows a paged list of exchange or withdrawal records, loaded by pulling up, for the type read
 * from the arguments. onActivityCreated sets the title and requests page 1. Each successful load
 * either creates the adapter or appends to it, and each pull-up asks for page + 1. Failures are
 * routed by error code to a retry action, an empty or custom view, or a footer retry. Each retry
 * resends the same argument array, so it asks for the same page again.
 */
package com.lordenor.wxrd.ui;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.quavanor.wxkd.R;
import com.lordenor.wxrd.App;
import com.lordenor.wxrd.activity.LoginActivity;
import com.lordenor.wxrd.activity.MoreActivity;
import com.lordenor.wxrd.annotation.ID;
import com.lordenor.wxrd.annotation.util.ViewHelper;
import com.lordenor.wxrd.bean.ExchangeRecords;
import com.lordenor.wxrd.list.adapter.ExchangeRecordsAdapter;
import com.lordenor.wxrd.listener.OperatListener;
import com.lordenor.wxrd.network.NetWorkConfig;
import com.lordenor.wxrd.rxhttp.HttpException;
import com.lordenor.wxrd.rxhttp.RxHttp;
import com.lordenor.wxrd.widget.FrameView;
import com.lordenor.wxrd.widget.TitleBar;
import com.lordenor.wxrd.widget.listview.PullToRefreshBase;
import com.lordenor.wxrd.widget.listview.PullToRefreshListView;

import java.util.ArrayList;
import java.util.Map;

public class ExchangeRecordsFragment extends TitleBarFragment implements OperatListener,
		PullToRefreshBase.OnRefreshListener<PullToRefreshListView.InternalListView> {

	/**
	 * A value of 2 selects the exchange-record title and the custom empty layout; any other value
	 * uses the withdrawal-record texts.
	 */
	private int type = 0;

	public static final String TYPE_KEY = "type";

	private int page;
	private ExchangeRecordsAdapter adapter;

	@ID(id = R.id.lv_list)
	protected PullToRefreshListView listView;
	@ID(id = R.id.fv_frame)
	private FrameView frameView;

	private TitleBar titleBar;

	/**
	 * Sets no arguments, so type stays 0 unless the caller adds an int under TYPE_KEY.
	 */
	public static Fragment newInstance() {
		Fragment f = new ExchangeRecordsFragment();
		return f;
	}

	public void readArguments() {
		if (getArguments() != null) {
			type = getArguments().getInt(TYPE_KEY);
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		readArguments();
	}

	@Override
	public View createContent(Context context, LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_exchange_records, container, false);
		ViewHelper.init(this, view);
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		titleBar = getTitleBar();
		titleBar.setTitle(type == 2 ? R.string.wx_changerecords_title : R.string.take_the_money_records);
		listView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
		listView.setOnRefreshListener(this);
		frameView.setProgressShown(true);
		titleBar.setProgressVisible(true);
		// request arguments: record type, page
		Object[] objArr = {type, (page = 1)};
		loadRecords(objArr);
	}

	private void showEmptyOrRetry() {
		frameView.setProgressShown(false);
		if (type == 2) {
			frameView.setCustomLayoutShown(true);
			frameView.setChildClickListener(R.id.tv_exchange_try, v -> onBackClicked(v));
		} else {
			frameView.setEmptyShown(true);
			frameView.setEmptyIcon(R.drawable.no_exchange_filter);
			frameView.setEmptyInfo(R.string.hint_no_take_money_records);
		}
	}

	private void onBackClicked(View v) {
		Bundle bundle = new Bundle();
		bundle.putString("title", App.getStr(R.string.alipay_take_records));
		bundle.putString("url", NetWorkConfig.getAlipayWithdrawUrl());
		startPageActivity(AlipaySubmitWebViewFragment.class, bundle);
	}

	/**
	 * A logged-out user is sent to LoginActivity for a result with request code 1 instead of to
	 * the target page.
	 */
	protected <T extends MyFragment> void startPageActivity(Class<T> clazz, Bundle args) {
		if (App.isLogin()) {
			MoreActivity.startWithFragmentClass((Activity) getActivity(), clazz, args);
		} else {
			LoginActivity.startForResult(this, 1);
		}
	}

	private void loadRecords(final Object... objArr) {
		RxHttp.callItems(this, "exchange_records", ExchangeRecords.class, (items, hasMore, extras) -> {
			onRecordsLoaded(items, hasMore, extras);
		}, (flag, ex) -> {
			onLoadError(objArr, flag, ex);
		}, objArr);
	}

	private void onRecordsLoaded(ArrayList items, Boolean hasMore, Map extras) {
		// The response may arrive after the fragment has left its activity; in that case no view
		// is touched.
		if (getActivity() == null) return;
		titleBar.setProgressVisible(false);
		if (adapter == null) {
			adapter = new ExchangeRecordsAdapter(getActivity(), items);
			listView.setAdapter(adapter);
		} else {
			// page only advances on success, so after a failed pull-up the next pull-up asks for
			// the same page. For example, from page 1 a successful load of page 2 sets page to 2.
			page += 1;
			adapter.appendItems(items);
		}
		listView.setFooterShown(hasMore);
		listView.onRefreshComplete();
		frameView.setContainerShown(true);
	}

	private void onLoadError(final Object[] objArr, boolean flag, HttpException ex) {
		if (getActivity() == null) return;
		titleBar.setProgressVisible(false);
		listView.onRefreshComplete();
		// Codes 4 and 5 show the empty or custom view when no rows are loaded. Otherwise they hide
		// the footer, so no further page is offered.
		switch (ex.code) {
		case -1:
			// When rows are already shown, a -1 error only clears the progress and refresh
			// indicators.
			if (adapter == null || adapter.isEmpty()) {
				frameView.setRepeatRunnable(() -> {
					retryOnNetworkError(objArr);
				});
			}
			break;
		case 4:
		case 5:
			if (adapter == null || adapter.isEmpty()) {
				showEmptyOrRetry();
			} else {
				listView.setFooterShown(false);
			}
			break;
		default:
			if (adapter == null || adapter.isEmpty()) {
				frameView.setRepeatRunnable(() -> {
					retryOnEmptyError(objArr);
				});
			} else {
				listView.setFooterTryListener(() -> {
					retryFromFooter(objArr);
				});
			}
			break;
		}
	}

	final void retryOnNetworkError(Object[] objArr) {
		loadRecords(objArr);
	}

	final void retryOnEmptyError(Object[] objArr) {
		loadRecords(objArr);
	}

	private void retryFromFooter(Object[] objArr) {
		loadRecords(objArr);
	}

	@Override
	public void onOperation(int resultType, Bundle bundle) {
		// Result type 5 closes the hosting activity.
		if (5 == resultType) {
			if (getActivity() != null) {
				getActivity().finish();
			}
		}
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<PullToRefreshListView.InternalListView> refreshView) {
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<PullToRefreshListView.InternalListView> refreshView) {
		// Paging starts only after the first page has built the adapter. The extra third argument,
		// 1, is passed to the request as is.
		if (adapter == null) return;
		loadRecords(type, page + 1, 1);
	}

}
