/*
 * Searches channels by keyword, lists the matches, and opens a channel's article list when one is
 * tapped. Typed text goes through the SearchView listener: empty text clears the list, text
 * already in the cache reuses the earlier results, and any other text calls searchWord. searchWord
 * sends a channel_search request through RxHttp; on success it fills the adapter, caches the list
 * and shows the container, and on error it sets a retry or the empty state. A "word" argument
 * starts a search at once, and the clear view closes the activity.
 */
package com.lordenor.wxrd.ui;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.lordenor.wxrd.R;
import com.lordenor.wxrd.activity.MoreActivity;
import com.lordenor.wxrd.annotation.ID;
import com.lordenor.wxrd.annotation.util.ViewHelper;
import com.lordenor.wxrd.bean.ChannelItem;
import com.lordenor.wxrd.list.adapter.SearchChannelAdapter;
import com.lordenor.wxrd.rxhttp.HttpException;
import com.lordenor.wxrd.rxhttp.RxHttp;
import com.lordenor.wxrd.util.StringUtils;
import com.lordenor.wxrd.widget.FrameView;
import com.lordenor.wxrd.widget.SearchView;
import com.lordenor.wxrd.widget.SearchView;

import java.util.ArrayList;
import java.util.HashMap;

import rx.functions.Action3;

/****************************************************************
 * Class Describe : 频道搜索
 *****************************************************************/
public class ChannelSearchFragment extends  MyFragment implements AdapterView.OnItemClickListener{
	@ID(id = R.id.frameView)
	private FrameView mFrameView;
	@ID(id = R.id.listView)
	private ListView mListView;
	@ID(id = R.id.search)
	SearchView mSearchView;
	/**
	 * Results per search text, keyed by the text before toSearchWord conversion, so repeated input
	 * can skip the request.
	 */
	HashMap<String, ArrayList<ChannelItem>> mCacheItems;
	SearchChannelAdapter mAdapter;

	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
        mCacheItems = new HashMap<>();
		// The adapter starts with no items and is assigned inline, so the search listener below
		// sees it as non-null.
		mListView.setAdapter(mAdapter = new SearchChannelAdapter(getActivity(), null));
		mListView.setOnItemClickListener(this);

        mSearchView.showIme();
        mSearchView.setOnSearchListener(new SearchView.OnSearchListener() {
            @Override
            public void onTextChanged(CharSequence s) {

                // Empty input clears the list, shows the keyboard again and returns without
                // sending a request.
                if (TextUtils.isEmpty(s) && mAdapter != null) {
                    mAdapter.clearItems();
                    mAdapter.notifyDataSetChanged();
                    mSearchView.showIme();
                    return;
                }
                ArrayList<ChannelItem> channelItems = mCacheItems.get(s);
                if (channelItems != null) {
                    mAdapter.replaceItems(channelItems);
                    mAdapter.setKeyword(s.toString());
                } else {
                    searchWord(s.toString());
                }

            }

            @Override
            public void onSearch(CharSequence s) {
            }
        });

		Bundle arguments = getArguments();
		if (arguments != null) {
			String key = arguments.getString("word");
			if (!TextUtils.isEmpty(key)) {
				searchWord(key);
			}
		}
	}


	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_ranklist, container, false);
		ViewHelper.init(this, view);
		return view;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// ListView positions include any header views, so the header count is subtracted to index
		// into the adapter.
		ChannelItem item = mAdapter.getItem(position - mListView.getHeaderViewsCount());
		MoreActivity.startWithFragment(getActivity(), SingleArticleListFragment.newInstance(item, false));
	}

	@Override
	public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// The clear view finishes the hosting activity.
		view.findViewById(R.id.clearTextView1).setOnClickListener(v -> getActivity().finish());
	}

	/**
	 * The cache stores under the raw s, while the request and the adapter keyword use the search word.
	 */
	final void searchWord(final String s) {
		final String word = StringUtils.toSearchWord(s);
		RxHttp.callItems(this, "channel_search", ChannelItem.class, new Action3() {
			@Override
			public void call(Object o, Object o2, Object o3) {
				final ArrayList<ChannelItem> channelItems = (ArrayList<ChannelItem>) o;
				// The response may arrive after the fragment is detached; without an activity the
				// result is dropped and nothing is cached.
				if (getActivity() != null) {
					mAdapter.replaceItems(channelItems);
					mCacheItems.put(s, channelItems);
					mAdapter.setKeyword(word);
					mFrameView.setContainerShown(true);
				}
			}
		}, (z, e) -> {
			if (getActivity() != null) {
				// Each branch acts only when the adapter is empty, so earlier results stay visible
				// after a failed search. Codes 4 and 5 show the empty state; -1 and any other code
				// set a retry that repeats the search with the same raw text.
				switch (e.code) {
					case -1:
						if (mAdapter == null || mAdapter.isEmpty()) {
							mFrameView.setRepeatRunnable(() -> searchWord(s));
						}
						break;
					case 4:
					case 5:
						if (mAdapter == null || mAdapter.isEmpty()) {
							mFrameView.setEmptyShown(true);
						}
						break;
					default:
						if (mAdapter == null || mAdapter.isEmpty()) {
							mFrameView.setRepeatRunnable(() -> searchWord(s));
						}
						break;
				}
			}
		}, word);
	}


}
