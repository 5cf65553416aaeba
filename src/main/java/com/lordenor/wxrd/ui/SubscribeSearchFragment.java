/*
 * Searches accounts by keyword and shows the results in a pull-to-refresh list, one page at a
 * time. A search starts from the search box or from a "word" argument. It resets the page counter
 * and clears the adapter, then searchNumber sends the word and the current page. Each non-empty
 * response advances the page and either builds the adapter (adding a header first) or appends to
 * it, and pulling up from the end fetches the next page for the same word. While the fragment is
 * registered on the bus (from onActivityCreated until onDetach), subscription events are passed to
 * the adapter.
 */
package com.lordenor.wxrd.ui;

import com.lordenor.wxrd.network.HttpManager;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.squareup.otto.Subscribe;
import com.lordenor.wxrd.activity.MoreActivity;
import com.lordenor.wxrd.R;
import com.lordenor.wxrd.annotation.ID;
import com.lordenor.wxrd.annotation.MethodClick;
import com.lordenor.wxrd.annotation.util.ViewHelper;
import com.lordenor.wxrd.bean.SubscribeItem;
import com.lordenor.wxrd.event.SubscribeEvent;
import com.lordenor.wxrd.list.adapter.SubscribeAdapter2;
import com.lordenor.wxrd.provider.BusProvider;
import com.lordenor.wxrd.util.JsonUtils;
import com.lordenor.wxrd.util.InputMethodUtils;
import com.lordenor.wxrd.util.ServerUtils;
import com.lordenor.wxrd.widget.FrameView;
import com.lordenor.wxrd.widget.SearchView.OnSearchListener;
import com.lordenor.wxrd.widget.SearchView;
import com.lordenor.wxrd.widget.listview.PullToRefreshBase;
import com.lordenor.wxrd.widget.listview.PullToRefreshBase;
import com.lordenor.wxrd.widget.listview.PullToRefreshBase;
import com.lordenor.wxrd.widget.listview.PullToRefreshListView;

import java.util.ArrayList;

/**
 * "订阅搜索"
 */
public class SubscribeSearchFragment extends MyFragment implements AdapterView.OnItemClickListener,
		PullToRefreshBase.OnRefreshListener<ListView> {

	/**
	 * Created on the first non-empty response; while it is null, the header has not been added and
	 * nothing has been listed.
	 */
	SubscribeAdapter2 mAdapter;

	/**
	 * Page sent with the next request; reset to 1 for a new word and incremented after each
	 * non-empty page.
	 */
	int mPage = 1;

	/**
	 * Last word searched; searchWord compares against it to skip repeats, and pull-up and both add
	 * actions reuse it.
	 */
	String mLastWrod;

	@ID(id = R.id.mSearchView)
	SearchView mSearchView;

	@ID(id = R.id.mListView)
	PullToRefreshListView mListView;

	@ID(id = R.id.mFrameView)
	FrameView mFrameView;
	
	@ID(id = R.id.mAddLayout)
	View mAddLayout;

	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
			@Nullable Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_subscribe_search, container, false);
		ViewHelper.init(this, view);
		return view;
	}

	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		BusProvider.register(this);
		mListView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
		mListView.setOnRefreshListener(this);
		mListView.setOnItemClickListener(this);

		mSearchView.setEditText("");
		mSearchView.setHintText(R.string.search_subscribe);
		mSearchView.setOnSearchListener(new OnSearchListener() {

			@Override
			public void onSearch(CharSequence text) {
				searchWord(text.toString());
			}

			@Override
			public void onTextChanged(CharSequence text) {
				// Clearing the box empties the list and forgets the last word, so searching that
				// word again is not skipped; this happens only once an adapter exists.
				if (TextUtils.isEmpty(text)) {
					if (mAdapter != null) {
						mLastWrod = null;
						mListView.setFooterShown(false);
						mAdapter.clearItems();
						mAdapter.notifyDataSetChanged();
						mSearchView.setEditText("");
					}
				}
			}
		});
		// A non-empty "word" argument starts a search as soon as the fragment is set up.
		Bundle bundle = getArguments();
		if (null != bundle) {
			String word = bundle.getString("word");
			if (!TextUtils.isEmpty(word)) {
				searchWord(word);
			}
		}
	}

	final void searchWord(String word) {
		// Repeating the current word does nothing; searching "abc" twice in a row sends one
		// request.
		if (TextUtils.isEmpty(mLastWrod) || !mLastWrod.equals(word)) {
			mLastWrod = word;
			mPage = 1;
			// The footer is shown again so pull-up paging works for the new word, even if the
			// previous word ran out of pages.
			mListView.setFooterShown(true);

			if (null != mAdapter) {
				mAdapter.clearItems();
			}
			mFrameView.setProgressShown(true);
			InputMethodUtils.hideSoftInputFromActivity(getActivity());
			searchNumber(mLastWrod);
		}
	}

	final void searchNumber(final String word) {
		// Puts the word back into the box, so it matches searches that came from the arguments or
		// from a retry.
		mSearchView.setEditText(word);
		HttpManager.requestWithListener(this, "search_number", new HttpManager.ResponseListener() {

			@Override
			public void onSuccess2(boolean success, int code, String data) {
				if(getActivity()!=null){
					if (success) {
						mAddLayout.setVisibility(View.GONE);
						JsonUtils.parseArray(data, SubscribeItem.class, (result) -> {
							ArrayList<SubscribeItem> arrayList = result;
							if (arrayList != null && !arrayList.isEmpty()) {
								mPage++;
								ServerUtils.markSubscribed(arrayList);
								// On the first non-empty page, the header is added before
								// setAdapter. Each row's subscribe button sends the opposite of
								// the item's current isSub state.
								if (null == mAdapter) {
									addHeaderView();
									mAdapter = new SubscribeAdapter2(getActivity(), arrayList);
									mListView.setAdapter(mAdapter);
									mAdapter.setOnSubscribeClickListener((view, item) -> ServerUtils.subscribeAccountWithView(getActivity(), view, item, !item.isSub, item.account, String.valueOf(item.id), null));
								} else {
									mAdapter.addItems(arrayList);
								}
								// fewer than a full page means there is nothing more to load
								if (10 > arrayList.size()) {
									mListView.setFooterShown(false);
								}
								mFrameView.setContainerShown(true);
							} else {
								// An empty page shows the empty state only when nothing was ever
								// listed, or when it is page 1 of a new word whose rows were
								// cleared; a later empty page keeps the existing rows.
								if (null == mAdapter || 1 == mPage) {
									mAddLayout.setVisibility(View.VISIBLE);
									mFrameView.setEmptyShown(true);
								}
							}
						});
					} else {
						mAddLayout.setVisibility(View.VISIBLE);
						mFrameView.setEmptyShown(true);
					}
					// Ends the pull-up spinner after either result, as long as the fragment is
					// still attached.
					mListView.onRefreshComplete();
				}

			}

			@Override
			public void onFail(boolean isEmpty, Exception e) {
				mListView.onRefreshComplete();
				// When isEmpty is set, the frame view is put in its repeat-setting state. When an
				// exception is given, a retry is armed that repeats the same word with whatever
				// mPage holds at that time.
				if (isEmpty) {
					mFrameView.setRepeatSetting();
				} else {
					if (null != e) {

						mFrameView.setRepeatRunnable(new Runnable() {
							@Override
							public void run() {
								searchNumber(word);
							}
						});
					}
				}
			}
		}, word, mPage);
	}

	/**
	 * The header row opens AddWxNumberFragment with the last word, the same action as the
	 * mAddLayout button.
	 */
	final void addHeaderView() {
		if(getActivity()!=null){
			ListView lv = (ListView) mListView.getRefreshableView();
			View headerView = LayoutInflater.from(getActivity()).inflate(R.layout.include_subscribe_add, null);
			lv.addHeaderView(headerView);
			headerView.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View view) {
					Bundle bundle = new Bundle();
					bundle.putString("word", mLastWrod);
					MoreActivity.startWithFragmentClass(getActivity(), AddWxNumberFragment.class, bundle);
				}
			});
		}
	}

	@MethodClick(ids = {R.id.back_btn,R.id.mAddLayout})
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_btn:
			if(getActivity()!= null)
				getActivity().finish();
			break;
		case R.id.mAddLayout:
			Bundle bundle = new Bundle();
			bundle.putString("word", mLastWrod);
			MoreActivity.startWithFragmentClass(getActivity(), AddWxNumberFragment.class, bundle);
			break;
		}
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		// mPage was already advanced by the previous success, so this asks for the following page
		// of the last word.
		searchNumber(mLastWrod);
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// List positions count header rows, so the header count is subtracted; with one header,
		// position 3 maps to adapter item 2.
		SubscribeItem item = mAdapter.getItem(position - ((ListView) mListView.getRefreshableView()).getHeaderViewsCount());
		Bundle bundle = new Bundle();
		if (!TextUtils.isEmpty(item.name)) {
			// Removes <em> and </em> tags from the name before using it as the title.
			bundle.putString("title", item.name.replaceAll("</?em>", ""));
		}
		bundle.putString("account_id", String.valueOf(item.id));
		MoreActivity.startWithFragmentClass(getActivity(), AccountDetailFragment.class, bundle);
	}

	@Override
	public void onDetach() {
		BusProvider.unregister(this);
		super.onDetach();
	}

	@Subscribe
	public void onSubscribeEvent(SubscribeEvent event) {
		if (mAdapter != null && event != null && event.subscribeItem != null) {
			mAdapter.updateItem(event.subscribeItem);
		}
	}
}
