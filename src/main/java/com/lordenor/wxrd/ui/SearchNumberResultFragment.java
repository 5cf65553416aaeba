/*
 * Shows a list of account search results passed in through the "items" argument, marked by
 * ServerUtils as subscribed or not. Each row can toggle its subscription or open
 * AccountDetailFragment. onActivityCreated registers the fragment on the Otto bus, and
 * onDestroyView unregisters it, so SubscribeEvent posts can update matching rows while the view
 * exists. A null item list shows an empty state instead, and both the empty view and the title
 * bar's back action finish the activity.
 */
package com.lordenor.wxrd.ui;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;
import android.widget.TextView;

import com.squareup.otto.Subscribe;
import com.lordenor.wxrd.activity.MoreActivity;
import com.lordenor.wxrd.R;
import com.lordenor.wxrd.event.SubscribeEvent;
import com.lordenor.wxrd.annotation.ID;
import com.lordenor.wxrd.annotation.util.ViewHelper;
import com.lordenor.wxrd.bean.SubscribeItem;
import com.lordenor.wxrd.list.adapter.SubscribeAdapter2;
import com.lordenor.wxrd.list.adapter.SubscribeClickListener;
import com.lordenor.wxrd.provider.BusProvider;
import com.lordenor.wxrd.util.ServerUtils;

import java.util.ArrayList;

public class SearchNumberResultFragment extends ProgressFragment implements OnItemClickListener {

	@ID(id = R.id.search_number_list)
	private ListView mListView;
	private ArrayList<SubscribeItem> mSubscribeItems;// 搜索到的后台列表
	private SubscribeAdapter2 mAdapter;

	@SuppressWarnings("unchecked")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (getArguments() != null) {
			// The list is null when the key is absent, and that null is still passed to
			// markSubscribed.
			mSubscribeItems = getArguments().getParcelableArrayList("items");
			ServerUtils.markSubscribed(mSubscribeItems);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The inflated layout is stored in mViewContainer before the superclass call, and the
		// superclass's view is what gets returned, not this layout.
		mViewContainer = inflater.inflate(R.layout.fragment_search_number_result, container, false);
		ViewHelper.init(this, mViewContainer);
		return super.onCreateView(inflater, container, savedInstanceState);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// This registration is paired with the unregister in onDestroyView; events that arrive
		// before mAdapter is built are dropped by the null check in onSubscribeEvent.
		BusProvider.register(this);
		setTitleShown(true);
		mTitleBar.setDisplayHome(true);
		mTitleBar.setTitle(R.string.fragment_search_number_result);
		View.OnClickListener maskBackListener = new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (getActivity() != null) {
					getActivity().finish();
				}
			}
		};
		mTitleBar.setBackListener(maskBackListener);
		setEmptyListener(maskBackListener);
		// Only a null list leads to the empty state; an empty, non-null list still builds the
		// adapter and shows an empty ListView.
		if (mSubscribeItems != null) {
			mListView.setDivider(new ColorDrawable(Color.TRANSPARENT));
			mListView.setOnItemClickListener(this);
			mAdapter = new SubscribeAdapter2(getActivity(), mSubscribeItems);
			mAdapter.setOnSubscribeClickListener(new SubscribeClickListener() {

				@Override
				public void subscribe(final TextView tv_subscribe, final SubscribeItem item) {
					// The requested state is the opposite of item.isSub, so each click flips the
					// current subscription; the Runnable passed here does nothing.
					ServerUtils.subscribeAccountWithView(getActivity(), tv_subscribe, item, !item.isSub, item.account,
						String.valueOf(item.id), new Runnable() {

							@Override
							public void run() {
							}
						});
				}
			});
			mListView.setAdapter(mAdapter);
		} else {
			setEmptyInfo(R.string.empty_title_no_search_result);
			setEmptyIcon(R.drawable.ic_search_no_result);
			setEmptyShown(true);
			setEmptyListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (getActivity() != null) {
						getActivity().finish();
					}
				}
			});
		}
	}

	@Override
	public void onDestroyView() {
		BusProvider.unregister(this);
		super.onDestroyView();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Header rows are subtracted so that the ListView position maps to an adapter index.
		SubscribeItem item = mAdapter.getItem(position - mListView.getHeaderViewsCount());
		Bundle argument = new Bundle();
		if (!TextUtils.isEmpty(item.name)) {
			// strip the <em> highlight tags from the search result name
			argument.putString("title", item.name.replaceAll("</?em>", ""));
		}
		// The account is identified by its numeric id, passed as a string.
		argument.putString("account_id", String.valueOf(item.id));
		MoreActivity.startWithFragmentClass(getActivity(), AccountDetailFragment.class, argument);
	}

	@Subscribe
	public void onSubscribeEvent(SubscribeEvent event) {
		// Events are ignored when the adapter was never built, which is the case when no result
		// list came in.
		if (mAdapter != null && event != null && event.subscribeItem != null) {
			mAdapter.updateItem(event.subscribeItem);
		}
	}

}
