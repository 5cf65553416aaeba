/*
 * Shows a list of hot search terms fetched from the server under the "hot_search" key, with a
 * header row above the list, and opens HotSearchFragment inside MoreActivity when a term or the
 * search button is tapped. onCreateView binds the annotated fields through ViewHelper.
 * onActivityCreated then adds the header, attaches an adapter with no items and starts the
 * request. The response callback fills that same adapter, so mAdapter is the state shared by the
 * request, the row clicks and the button.
 */
package com.lordenor.wxrd.ui;

import com.lordenor.wxrd.network.HttpManager;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ListView;

import com.lordenor.wxrd.activity.MoreActivity;
import com.lordenor.wxrd.R;
import com.lordenor.wxrd.annotation.ID;
import com.lordenor.wxrd.annotation.MethodClick;
import com.lordenor.wxrd.annotation.util.ViewHelper;
import com.lordenor.wxrd.bean.HotSearch;
import com.lordenor.wxrd.list.adapter.HotSearchAdapter;
import com.lordenor.wxrd.util.JsonUtils;

import java.util.ArrayList;

public class SearchFragment extends Fragment implements OnClickListener {

	@ID(id = R.id.listview)
	private ListView mListView;
	HotSearchAdapter mAdapter;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_search, container, false);
		ViewHelper.init(this, view);
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		addHeaderView();
		initData();
	}

	private void addHeaderView() {
		View headerView = View.inflate(getActivity(), R.layout.header_textview, null);
		// A header is added only when the list has none, so running this again on the same
		// ListView does not stack duplicate headers.
		if (mListView.getHeaderViewsCount() == 0) {
			mListView.addHeaderView(headerView);
		}
		// The adapter is attached with a null list right away, so the header and the click
		// listener are in place before the network data arrives.
		initAdapter(null);
	}

	private void initData() {
		HttpManager.requestWithListener(this, "hot_search", new HttpManager.ResponseListener() {

			@Override
			public void onSuccess2(boolean isSuccess, int ret, String getData) {
				if (isSuccess && getActivity() != null) {
					JsonUtils.parseArray(getData, HotSearch.class, (o) -> {
						ArrayList<HotSearch> list = o;
						// The activity is checked again because the parse result may be delivered
						// after the fragment has been detached.
						if (getActivity() == null) {
							return;
						}
						if (list == null || list.isEmpty()) {
							return;
						}
						// After addHeaderView, mAdapter is normally already set, so this usually
						// takes the setItems branch.
						if (mAdapter == null) {
							initAdapter(list);
						} else {
							mAdapter.setItems(list);
						}
					});
				}
			}

			@Override
			public void onFail(boolean isCache, Exception e) {

			}
		});
	}

	/**
	 * An existing adapter is kept, so its items survive repeated calls, but the item click
	 * listener is set again on every call.
	 */
	final void initAdapter(final ArrayList<HotSearch> list) {
		if (mAdapter == null) {
			mAdapter = new HotSearchAdapter(getActivity(),list);
		}
		mListView.setAdapter(mAdapter);
		mListView.setOnItemClickListener((parent,view,position,id)->{
			// The position counts header rows. With one header, tapping the header gives -1 and is
			// ignored, and tapping position 1 opens item 0.
			int mPos = position - mListView.getHeaderViewsCount();
			if (mPos >= 0) {
				HotSearch item = mAdapter.getItem(mPos);
				Bundle arg = new Bundle();
				arg.putInt("type", 1);
				if (item != null) {
					arg.putString("word", item.word);
				}
				ArrayList<HotSearch> items = mAdapter.getItems();
				if (items != null && !items.isEmpty()) {
					arg.putParcelableArrayList("items", items);
				}
				MoreActivity.startWithFragmentClass(getActivity(), HotSearchFragment.class, arg);
			}
		});
	}

	/**
	 * For btn_search, the same screen is opened as for a row tap, but without a "word" argument.
	 */
	@MethodClick(ids = { R.id.btn_search })
	@Override
	public void onClick(View v) {
		Bundle args = new Bundle();
		args.putInt("type", 1);
		if (mAdapter != null) {
			ArrayList<HotSearch> items = mAdapter.getItems();
			if (items != null && !items.isEmpty()) {
				args.putParcelableArrayList("items", items);
			}
		}
		MoreActivity.startWithFragmentClass(getActivity(), HotSearchFragment.class, args);
	}
}
