/*
 * Shows a list of account search results passed in through the "items" argument, with no network
 * loading of its own. When items is present, each row can toggle its subscription or open the
 * account's detail screen. When items is missing, a not-found empty state is shown instead, and
 * tapping it closes the activity. SubscribeEvent posts keep each row's subscribe state in step
 * with changes made elsewhere.
 */
package com.lordenor.wxrd.ui;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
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
import com.lordenor.wxrd.list.adapter.SearchNumberAdapter;
import com.lordenor.wxrd.util.ServerUtils;

import java.util.ArrayList;

public class AccountSearchResultFragment extends ProgressFragment implements AdapterView.OnItemClickListener {
	@ID(id = R.id.list)
	private ListView resultList;
	private SearchNumberAdapter adapter;
	/**
	 * Taken from the fragment arguments and never reloaded; a null value selects the empty state
	 * in onActivityCreated.
	 */
	private ArrayList<SubscribeItem> items;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (getArguments() != null) {
			items = getArguments().getParcelableArrayList("items");
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// contentView is an inherited field, and it is set and bound before delegating to
		// super.onCreateView, whose result is returned.
		contentView = inflater.inflate(R.layout.fragment_list, container, false);
		ViewHelper.init(this, contentView);
		return super.onCreateView(inflater, container, savedInstanceState);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		setContentShown(true);
		titleBar.setDisplayHome(true);
		titleBar.setTitle(R.string.search_result);
		// One listener serves both the back button and the empty view, and both finish the
		// activity.
		View.OnClickListener clickLister = new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				onBackClicked(v);
			}
		};
		titleBar.setBackListener(clickLister);
		setEmptyListener(clickLister);
		if (items != null) {
			// A fully transparent colour hides the dividers between result rows.
			resultList.setDivider(new ColorDrawable(0x00000000));
			resultList.setOnItemClickListener(this);
			adapter = new SearchNumberAdapter(getActivity(), items);
			adapter.setOnSubscribeListener(new SearchNumberAdapter.OnSubscribeListener() {

				@Override
				public void onSubscribe(TextView tvState, SubscribeItem item) {
					toggleSubscribe(tvState, item);
				}
			});
			resultList.setAdapter(adapter);
		} else {
			// The empty listener set above is replaced here with onEmptyClicked, which also
			// finishes the activity.
			setEmptyText(R.string.no_search_result);
			setEmptyImage(R.drawable.not_found);
			setBackVisible(true);
			setEmptyListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					onEmptyClicked(v);
				}
			});
		}
	}

	private void onBackClicked(View v) {
		getActivity().finish();
	}

	final void toggleSubscribe(final TextView tvState, final SubscribeItem item) {
		titleBar.setProgressVisible(true);
		ServerUtils.subscribeAccountWithView(getActivity(), tvState, item, !item.isSub, item.account,
				String.valueOf(item.id), new Runnable() {

					@Override
					public void run() {
						titleBar.setProgressVisible(false);
					}
				});
	}

	private void onEmptyClicked(View v) {
		getActivity().finish();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Header views are subtracted so the list position maps to the adapter index.
		SubscribeItem item = adapter.getItem(position - resultList.getHeaderViewsCount());
		Bundle args = new Bundle();
		// Example: a name of "<em>News</em> Daily" becomes the title "News Daily"; an empty name
		// adds no title.
		if (!TextUtils.isEmpty(item.name)) {
			// strip the <em> highlight tags from the result name
			args.putString("title", item.name.replaceAll("</?em>", ""));
		}
		args.putString("account_id", String.valueOf(item.id));
		MoreActivity.startWithFragmentClass((Activity) getActivity(), AccountDetailFragment.class, args);

	}

	@Subscribe
	public void onSubscribeEvent(SubscribeEvent event) {
		// Events are ignored while there is no adapter, which is the case when no items were
		// passed in.
		if (adapter != null && event != null && event.subscribeItem != null) {
			final SubscribeItem item = event.subscribeItem;
			adapter.updateSubscribeState(item);
		}
	}
}
