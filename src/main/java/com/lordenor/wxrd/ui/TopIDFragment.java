/*
 * Shows a titled, paged list of accounts for one topic, with the id and title read from the
 * arguments in onCreate. initData sends the "topic" request with its arguments unchanged: the
 * first load passes only the id, and later pull-ups pass the id and page. Each non-empty response
 * increments mPage and either creates the adapter or appends to it. Item clicks come back from the
 * adapter through onItemClickedCallback and open the account detail screen.
 */
package com.lordenor.wxrd.ui;

import com.lordenor.wxrd.network.HttpManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.lordenor.wxrd.activity.MoreActivity;
import com.lordenor.wxrd.R;
import com.lordenor.wxrd.annotation.ID;
import com.lordenor.wxrd.annotation.util.ViewHelper;
import com.lordenor.wxrd.bean.SubscribeItem;
import com.lordenor.wxrd.list.adapter.TopicAdapter;
import com.lordenor.wxrd.listener.ItemClickedListener;
import com.lordenor.wxrd.util.JsonUtils;
import com.lordenor.wxrd.widget.listview.PullToRefreshBase;
import com.lordenor.wxrd.widget.listview.PullToRefreshBase;
import com.lordenor.wxrd.widget.listview.PullToRefreshBase;
import com.lordenor.wxrd.widget.listview.PullToRefreshListView;

import java.util.ArrayList;

public class TopIDFragment extends ProgressFragment implements
		PullToRefreshBase.OnRefreshListener<ListView>, ItemClickedListener {

	@ID(id = R.id.mListview)
	PullToRefreshListView mListview;
	TopicAdapter mAdapter;
	/**
	 * Next page to ask for; the first load sends no page, and each non-empty response increments
	 * this.
	 */
	int mPage = 1;
	private String mTitle;
	private int mTopicId;
	/**
	 * Page last requested by pull-up; it blocks a second request for the same page, and a failure
	 * resets it to 0 so that page can be requested again.
	 */
	private int mLastPage;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (getArguments() != null) {
			mTitle = getArguments().getString("title");
			mTopicId = getArguments().getInt("id");
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The list layout is inflated and its fields bound before super.onCreateView, whose result
		// is the view returned.
		mViewContainer = inflater.inflate(R.layout.view_listview, container,
				false);
		ViewHelper.init(this, mViewContainer);
		return super.onCreateView(inflater, container, savedInstanceState);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		mListview.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
		mListview.setOnRefreshListener(this);
		setTitleShown(true);

		mTitleBar.setDisplayHome(true);
		mTitleBar.setTitle(mTitle);

		setTitleBarBackListener();

		setProgressShown(true);
		initData(mTopicId);
	}

	final void initData(Object... parames) {
		HttpManager.requestWithListener(this, "topic", new HttpManager.ResponseListener() {

			@Override
			public void onSuccess2(boolean success, int code, String data) {
				if(getActivity()!=null){
					if (success) {
						JsonUtils.parseArray(data, SubscribeItem.class, (result) -> {
							ArrayList<SubscribeItem> list = result;
							if (list != null && list.isEmpty() == false) {
								mPage++;
								if (null == mAdapter) {
									mAdapter = new TopicAdapter(getActivity(), list, TopIDFragment.this);
									mListview.setAdapter(mAdapter);
								} else {
									mAdapter.addItems(list);
								}
							} else {
								// An empty response shows the empty state on first load; with rows
								// already shown, it only hides the footer because no more pages
								// remain.
								if (null == mAdapter) {
									setEmptyShown(true);
								} else {
									mListview.setFooterShown(false);
								}
							}
						});
					} else {
						// An unsuccessful result before anything is listed offers a retry with the
						// same arguments; once rows are shown, paging just stops.
						if (null == mAdapter) {
							setRepeatRunnable(() -> {
								initData(parames);
							});
						} else {
							mListview.setFooterShown(false);
						}
					}
					setContainerShown(true);
					mListview.onRefreshComplete();
				}else{
					// When the fragment is no longer attached, only the footer is hidden; the
					// spinner and container are left as they are.
					mListview.setFooterShown(false);
				}

			}

			@Override
			public void onFail(boolean isEmpty, Exception e) {
				mLastPage = 0;
				mListview.onRefreshComplete();
				if (isEmpty) {
					setRepeatSetting();
				} else {
					if (null != e) {
						setRepeatRunnable(new Runnable() {
							@Override
							public void run() {
								initData(parames);
							}
						});
					}
				}
			}
		}, parames);
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {

	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		// After page 1, mPage is 2 and mLastPage is 0, so page 2 is requested and mLastPage
		// becomes 2. A second pull before the response arrives sees them equal and hides the
		// footer instead.
		if (HttpManager.isNetworkAvailable() && mLastPage != mPage) {
			mLastPage = mPage;
			initData(mTopicId, mPage);
		} else {
			mListview.setFooterShown(false);
		}
	}

	@Override
	public void onItemClickedCallback(int id, Bundle bundle) {
		MoreActivity.startWithFragmentClass(getActivity(),
				AccountDetailFragment.class, bundle);
	}
}
