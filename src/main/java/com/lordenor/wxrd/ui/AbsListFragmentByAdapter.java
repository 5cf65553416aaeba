/*
 * Base fragment for a paged list that is filled from an HttpManager request under the action name
 * a subclass returns from getAction. Each request sends the category id, the type and a page
 * number. A cached success either builds a new adapter through getAdapter, on the first load or
 * after operations 4 and 5, or appends the next page from getData on a background task. Loads
 * start in onActivityCreated, from onOperation events matched to this fragment's position, or from
 * pulling up at the list end. mFrameView switches between progress, content, empty and retry
 * states, and a retry reruns initData.
 */
package com.lordenor.wxrd.ui;

import com.lordenor.wxrd.network.HttpManager;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.lordenor.wxrd.R;
import com.lordenor.wxrd.annotation.ID;
import com.lordenor.wxrd.annotation.util.ViewHelper;
import com.lordenor.wxrd.list.adapter.MyBaseAdapter;
import com.lordenor.wxrd.listener.OperatListener;
import com.lordenor.wxrd.util.AsyncExecutor;
import com.lordenor.wxrd.util.BackgroundTask;
import com.lordenor.wxrd.widget.FrameView;
import com.lordenor.wxrd.widget.listview.PullToRefreshListView;
import com.lordenor.wxrd.widget.listview.PullToRefreshBase;
import com.lordenor.wxrd.widget.listview.PullToRefreshBase;
import com.lordenor.wxrd.widget.listview.PullToRefreshBase;

import java.util.ArrayList;
import java.util.Map;

public abstract class AbsListFragmentByAdapter<T extends MyBaseAdapter<E>, E> extends
		Fragment implements OperatListener,
		PullToRefreshBase.OnRefreshListener<ListView> {
	/**
	 * Bundle keys read by initArgumentsData.
	 */
	public static final String _TYPE = "type";

	/** 位置索引 */
	public static final String _POSITION = "position";

	protected T adapter;
	private boolean isInit;
	/**
	 * -1 means no position was given; while it stays -1, initData and refershListData load
	 * nothing.
	 */
	protected int mPosition = -1;
	/**
	 * Category id sent as the first request argument: initData sets it to 0, and refershListData
	 * sets it to the incoming catid.
	 */
	private int id = -1;
	@ID(click = true, id = R.id.framview)
	FrameView mFrameView;
	@ID(id = R.id.listview)
	protected PullToRefreshListView mListview;
	protected int mType = 0;
	/**
	 * mPage is the last page loaded. mOptionId is the last operation seen: 4 or 5 makes the next
	 * cached success rebuild the adapter, and other values make it append.
	 */
	int mPage;
	int mOptionId;

	/**
	 * A page with fewer items than this is taken as the last one, so 12 returned items hide the
	 * footer, while 30 items leave it shown.
	 */
	private static final int PAGE_SIZE = 30;

	public abstract String getAction();

	public abstract T getAdapter(Map<String, String> map);

	public abstract ArrayList<E> getData(Map<String, String> map);

	public abstract int getInflaterLayoutID();

	public void initArgumentsData() {
		if (getArguments() != null) {
			mPosition = getArguments().getInt(_POSITION);
			mType = getArguments().getInt(_TYPE);
		}
	}

	public void initList() {

	}

	/**
	 * Restarts from category 0 and page 1; mPage is assigned inside the call, so the request
	 * carries 1.
	 */
	final void initData() {
		id = 0;
		if (-1 != mPosition) {
			mFrameView.setProgressShown(true);
			loadData(id, mType, mPage = 1);
		}
	}

	/**
	 * The arguments are passed to the request in the order id, type, page.
	 */
	private void loadData(Object... args) {
		HttpManager.requestWithParams(null, getAction(),
				new HttpManager.ResponseParamsListener() {

					@Override
					public void onFail(boolean isCache, Exception e) {
						if (null != mListview)
							mListview.onRefreshComplete();
						// A failed cached load always offers a retry. Otherwise a retry is offered
						// only for an exception when no adapter exists yet, so a failed page
						// append leaves the shown list as it is.
						if (isCache) {
							mFrameView.setRepeatRunnable(new Runnable() {
								public void run() {
									initData();
								}
							});
						} else if (null != e && null == adapter) {
							mFrameView.setRepeatRunnable(new Runnable() {
								public void run() {
									initData();
								}
							});
						}
					}

					@Override
					public void onSuccess(boolean isCache, int code,
                                          final Map<String, String> params, String content) {
						// Ignores responses that arrive after the fragment has been detached.
						if (null == getActivity())
							return;
						if (isCache) {
							AsyncExecutor.execute(new BackgroundTask<T>() {

								@Override
								public T run() {
									T adapter = null;
									// Builds a new adapter on the first load or after a category
									// change (4 or 5); any other case appends a page to the
									// current adapter.
									if (null == AbsListFragmentByAdapter.this.adapter
											|| mOptionId == 5
											|| mOptionId == 4) {
										adapter = getAdapter(params);
                                        } else {
                                            // The page counter moves only when a page is appended.
                                            // After a pull-up requests mPage + 1 = 2, mPage
                                            // becomes 2 here, so the next pull asks for 3.
                                            ++mPage;
											final ArrayList<E> data = getData(params);
											// run() executes off the UI thread, so appending to
											// the adapter and hiding the footer are posted to the
											// list's thread.
											mListview.post(new Runnable() {

												@Override
												public void run() {
													AbsListFragmentByAdapter.this.adapter.appendItems(data);
													if (null != data
															&& PAGE_SIZE > data
																	.size()) {
														mListview
																.setFooterShown(false);
													}
												}
											});
                                    }
									// Stays null in the append case; postRun then keeps the
									// current adapter because it installs only a non-null one.
									return adapter;
								}

								@Override
								public void postRun(T adapter) {
									if (null != adapter) {
										AbsListFragmentByAdapter.this.adapter = adapter;
										mListview.setAdapter(AbsListFragmentByAdapter.this.adapter);
										mFrameView.setContainerShown(true);
										if (AbsListFragmentByAdapter.this.adapter
												.isEmpty()) {
											mFrameView.setEmptyShown(true);
										}
										initList();
									}
                                    // Runs whether or not a new adapter was installed, so the pull
                                    // indicator always stops.
                                    mListview.onRefreshComplete();
                                }
                            });
                } else {
					// A non-cached success with no adapter yet offers a retry. If an adapter
					// exists, the footer is hidden.
					if (null == adapter) {
						mFrameView.setRepeatRunnable(new Runnable() {
							public void run() {
								initData();
							}
						});
					} else {
						mListview.setFooterShown(false);
					}
				}
			}
		}, args);
	}

	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Only pulling from the end is enabled, which drives paging through onPullUpToRefresh.
		mListview.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
		mListview.setOnRefreshListener(this);
		mListview.getRefreshableView().setBackgroundColor(
				Color.WHITE);
		initData();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initArgumentsData();
		mPage = 1;
	}

	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(getInflaterLayoutID(), container, false);

		ViewHelper.init(this, view, true);
		return view;
	}

	@Override
	public void onOperation(int optionId, Bundle args) {
		mOptionId = optionId;
		// 3 retries when the retry state is showing, 1 loads once for the matching position, 5
		// switches category for the matching position, and 4 switches category unconditionally.
		switch (optionId) {
		case 3:
			if (mFrameView.isStateShown(FrameView.STATE_REPEAT)) {
				initData();
			}
			break;
		case 1:
			// isInit makes operation 1 trigger the first load only once.
			if (null != args && !isInit
					&& args.getInt(AbsListFragmentByAdapter._POSITION) == mPosition) {
				isInit = true;
				initData();
			}
			break;
		case 5:
			// Skips the reload when the catid equals the current id; a missing catid counts as 0.
			if (null != args && id != args.getInt("catid", 0)
					&& args.getInt(AbsListFragmentByAdapter._POSITION) == mPosition) {
				refershListData(args.getInt("catid", 0));
			}
			break;
		case 4:
			if (null != args) {
				refershListData(args.getInt("catid", 0));
            }
            break;
        }
    }

    @Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {

	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		// 9 is neither 4 nor 5, so this page's cached success appends rather than rebuilding the
		// adapter.
		mOptionId = 9;
		loadData(id, mType, mPage + 1);
	}

	public void setFragmentArguments(int position, int type) {
		this.mPosition = position;
		this.mType = type;
	}

	/**
	 * Hides the whole fragment view while its menu is not visible.
	 */
	public void setMenuVisibility(boolean menuVisible) {
		super.setMenuVisibility(menuVisible);
		if (null != getView())
			getView().setVisibility(menuVisible ? View.VISIBLE : View.GONE);
	}

	/**
	 * The parameter shadows the field. This stores the new category and reloads from page 1 with
	 * the progress state shown.
	 */
	private void refershListData(int id) {
		this.id = id;
		if (-1 != mPosition) {
			mFrameView.setProgressShown(true);
			loadData(id, mType, mPage = 1);
		}
	}
}
