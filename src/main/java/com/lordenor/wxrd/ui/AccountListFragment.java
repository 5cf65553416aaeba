/*
 * Shows a paged list of subscribable accounts for one classification spot and lets the user
 * subscribe, unsubscribe or open an account's details. onActivityCreated sets up the title bar and
 * list, then calls loadPage(1). RxHttp reports back through showItems on success or onLoadError on
 * failure. The first success creates the adapter, and each later success appends items and
 * advances page. Pulling up from the end of the list requests page + 1, and the error handlers
 * retry the same page that failed. SubscribeEvent posts keep the adapter's subscribe states
 * current.
 */
package com.lordenor.wxrd.ui;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.quavanor.wxkd.R;
import com.squareup.otto.Subscribe;
import com.lordenor.wxrd.activity.MoreActivity;
import com.lordenor.wxrd.annotation.ID;
import com.lordenor.wxrd.annotation.util.ViewHelper;
import com.lordenor.wxrd.bean.SubscribeItem;
import com.lordenor.wxrd.event.SubscribeEvent;
import com.lordenor.wxrd.list.adapter.AccountListAdapter;
import com.lordenor.wxrd.list.adapter.AccountSubscribeListAdapter;
import com.lordenor.wxrd.listener.OperatListener;
import com.lordenor.wxrd.rxhttp.HttpAction;
import com.lordenor.wxrd.rxhttp.HttpException;
import com.lordenor.wxrd.rxhttp.RxHttp;
import com.lordenor.wxrd.util.ServerUtils;
import com.lordenor.wxrd.widget.FrameView;
import com.lordenor.wxrd.widget.TitleBar;
import com.lordenor.wxrd.widget.listview.PullToRefreshBase;
import com.lordenor.wxrd.widget.listview.PullToRefreshListView;

import java.util.ArrayList;
import java.util.Map;

import rx.functions.Action3;

public class AccountListFragment extends TitleBarFragment implements AdapterView.OnItemClickListener, OperatListener,
		PullToRefreshBase.OnRefreshListener {
	private AccountListAdapter adapter;
	@ID(id = R.id.fv_frame)
	private FrameView frameView;
	@ID(id = R.id.lv_home_list)
	private PullToRefreshListView listView;
	/**
	 * Number of the last page appended after the first load; it starts at 1 and is advanced only
	 * in showItems, never when a request is sent.
	 */
	private int page;
	/**
	 * Sent with every account_list request; it stays null when the fragment has no arguments.
	 */
	private String spotId;
	private TitleBar titleBar;

	@Override
	public View createContent(Context context, LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {
		final View v = inflater.inflate(R.layout.fragment_refreshlist, parent, false);
		ViewHelper.init(this, v);
		return v;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		final Bundle bundle = getArguments();
		if (bundle != null) {
			// With no arguments, spotId stays null and is still passed to RxHttp.
			spotId = bundle.getString("classificationspot_id");
		}
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		titleBar = getTitleBar();
		titleBar.setTitle(getArguments().getString("classificationspot_name"));
		// The search icon's click goes through onBackClicked, which opens
		// AccountSubscribeSearchFragment with no arguments.
		titleBar.addIconButton(R.id.menu_search, R.drawable.abc_ic_search_api_mtrl_alpha_filter, -1,
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						onBackClicked(v);
					}
				});
		// Only pulling from the end is enabled, so refreshing always means loading the next page,
		// and onPullDownToRefresh can stay empty.
		listView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
		listView.setOnRefreshListener(this);
		final ListView mListView = (ListView) listView.getRefreshableView();
		mListView.setDividerHeight(0);
		frameView.setEmptyInfo(R.string.no_account_info);
		// The frame shows progress until the first result or error replaces it.
		frameView.setProgressShown(true);
		page = 1;
		loadPage(page);
	}

	private void onBackClicked(View v) {
		MoreActivity.startWithFragmentClass((Activity) getActivity(), AccountSubscribeSearchFragment.class, (Bundle) null);
	}

	/**
	 * The parameter shadows the field and leaves it unchanged; both callbacks capture this
	 * requested page, so an error retry asks for the same page again.
	 */
	private void loadPage(final int page) {
		titleBar.setProgressVisible(true);
		RxHttp.callItems(this, "account_list", SubscribeItem.class, new Action3<ArrayList<SubscribeItem>, Boolean, Map<String, String>>() {
			public void call(ArrayList result, Boolean pullToRefresh, Map info) {
				showItems(result, pullToRefresh, info);
			};
		}, new HttpAction() {

			@Override
			public void call(boolean pullToRefresh, HttpException e) {
				onLoadError(page, pullToRefresh, e);
			}
		}, spotId, page);
	}

	private void showItems(ArrayList result, Boolean pullToRefresh, Map info) {
		if (getActivity() == null) {
			return;
		}
		titleBar.setProgressVisible(false);
		// The first success creates the adapter without advancing page, because page 1 is the one
		// just loaded. For example, page is 1 after the first load, a pull-up requests page 2, and
		// on success page++ makes it 2, so the next pull-up requests 3.
		if (adapter == null) {
			frameView.setContainerShown(true);
			adapter = new AccountListAdapter(getActivity(), result);
			listView.setAdapter(adapter);
			adapter.setOnSubscribeListener(new AccountSubscribeListAdapter.OnSubscribeListener() {

				@Override
				public void onSubscribe(TextView tvState, SubscribeItem item) {
					toggleSubscribe(tvState, item);
				}
			});
			listView.setOnItemClickListener(this);
		} else {
			page++;
			adapter.appendItems(result);
		}
		// The pullToRefresh flag supplied by RxHttp decides whether the list footer stays visible,
		// and onRefreshComplete ends the pull gesture in every case.
		listView.setFooterShown(pullToRefresh);
		listView.onRefreshComplete();
	}

	private void onLoadError(final int page, boolean pullToRefresh, HttpException e) {
		if (getActivity() == null) {
			return;
		}
		titleBar.setProgressVisible(false);
		// Progress and the pull gesture are ended before any retry action is set, so a retry
		// starts from a settled list.
		listView.onRefreshComplete();
		// retry handling depends on the error code and on whether items are already shown
		switch (e.code) {
		// For code -1, a retry action is set only while nothing is shown; with items present, the
		// failure leaves the list as it is.
		case -1:
			if (adapter == null || adapter.isEmpty()) {
				frameView.setRepeatRunnable(new Runnable() {

					@Override
					public void run() {
						retryFromError(page);
					}
				});
			}
			break;
		// For codes 4 and 5 with no items, the empty view is shown and a tap reloads with
		// progress; with items already shown, only the footer is hidden.
		case 4:
		case 5:
			if (adapter == null || adapter.isEmpty()) {
				frameView.setEmptyShown(true);
				frameView.setEmptyListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						showProgressAndLoad(page, v);
					}
				});
			} else {
				listView.setFooterShown(false);
			}
			break;
		// For any other code, the retry goes to the frame when the list is empty, or to the
		// footer's try action when items are already shown.
		default:
			if (adapter == null || adapter.isEmpty()) {
				frameView.setRepeatRunnable(new Runnable() {

					@Override
					public void run() {
						retryFromEmpty(page);
					}
				});
			} else {
				listView.setFooterTryListener(new Runnable() {

					@Override
					public void run() {
						retryFromFooter(page);
					}
				});
			}
			break;
		}
	}

	final void retryFromError(int page) {
		loadPage(page);
	}

	private void showProgressAndLoad(int page, View v) {
		frameView.setProgressShown(true);
		loadPage(page);
	}

	final void retryFromEmpty(int page) {
		loadPage(page);
	}

	final void retryFromFooter(int page) {
		loadPage(page);
	}

	@Override
	public void onOperation(int operation, Bundle args) {
		switch (operation) {
		case 5:
			if (getActivity() != null)
			{
				getActivity().finish();
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase refreshView) {
		// only loading more from the end of the list is used
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase refreshView) {
		// A pull-up before the first success is ignored, because the adapter does not exist yet.
		if (adapter != null) {
			loadPage(page + 1);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Header views shift ListView positions, so they are subtracted to get the adapter index.
		final int index = position - ((ListView) listView.getRefreshableView()).getHeaderViewsCount();
		if (adapter != null) {
			SubscribeItem item = adapter.getItem(index);
			Bundle args = new Bundle();
			args.putString("account_id", item.id);
			args.putString("title", item.name);
			MoreActivity.startWithFragmentClass((Activity) getActivity(), AccountDetailFragment.class, args);
		}
	}

	private void toggleSubscribe(final TextView tvState, final SubscribeItem item) {
		titleBar.setProgressVisible(true);
		// Requests the opposite of the item's current isSub state, and the runnable hides the
		// title bar progress afterwards.
		ServerUtils.subscribeAccountWithView(getActivity(), tvState, item, !item.isSub, item.account,
				String.valueOf(item.id), new Runnable() {

					@Override
					public void run() {
						titleBar.setProgressVisible(false);
					}
				});
	}

	@Subscribe
	public void onSubscribeEvent(SubscribeEvent event) {
		// Handler for SubscribeEvent posted on an Otto bus; an event that comes before the adapter
		// exists is dropped.
		if (event != null && event.subscribeItem != null) {
			final SubscribeItem item = event.subscribeItem;
			if (adapter != null && item != null) {
				adapter.updateSubscribeState(item);
			}
		}
	}
}
