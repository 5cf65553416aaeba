/*
 * Base fragment for an HTTP-fed list that pages forward when the user pulls up at the bottom.
 * Subclasses supply the request action and parse each response map, either into a whole new
 * adapter or into one page of items. initData loads nothing until onOperation(1) sets isInit for
 * the matching position. Operations 4 and 5 reload for a category id, and a pull-up asks for the
 * next page. Each success is parsed in a background task, which either swaps the adapter or
 * appends items, depending on whether an adapter exists and on the last operation id.
 */
package com.lordenor.wxrd.ui;

import com.lordenor.wxrd.network.HttpManager;
import android.graphics.Color;
import android.os.Bundle;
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
import com.lordenor.wxrd.widget.listview.PullToRefreshListView;
import com.lordenor.wxrd.widget.listview.PullToRefreshBase;
import com.lordenor.wxrd.widget.listview.PullToRefreshBase;
import com.lordenor.wxrd.widget.listview.PullToRefreshBase;

import java.util.ArrayList;
import java.util.Map;

public abstract class AbsListFragment<T extends MyBaseAdapter<E>, E> extends ProgressFragment implements OperatListener, PullToRefreshBase.OnRefreshListener<ListView> {

	protected T adapter;
	@ID(id = R.id.lv_base)
	protected PullToRefreshListView mListview;
	public static final String _POSITION = "position";
	public static final String _TYPE = "type";
	/**
	 * -1 means no position was given; while it holds, initData and refershListData show and then
	 * hide progress without requesting.
	 */
	protected int mPosition = -1;
	protected int mType = 0;
	private boolean isInit;
	/**
	 * A page with fewer than 30 items is treated as the last one, so the footer is hidden.
	 */
	private static final int PAGE_SIZE = 30;
	/**
	 * Reset to 1 on every full load and incremented only in the background task when a page is
	 * appended.
	 */
	int mPage;
	/**
	 * Category id of the last full load: -1 before any, 0 after initData, catId after
	 * refershListData.
	 */
	private int id = -1;
	/**
	 * Last operation code: 4 or 5 forces the next refresh response to replace the adapter, and 9
	 * marks a pull-up.
	 */
	int mOptionId;

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		setBackGroundColor(Color.WHITE);
		// Only the bottom pull is enabled, which drives paging through onPullUpToRefresh.
		mListview.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
		mListview.setOnRefreshListener(this);
		mListview.getRefreshableView().setBackgroundColor(Color.WHITE);
		initData();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initArgumentsData();
		mPage = 1;
	}

	public void initArgumentsData() {
		if (getArguments() != null) {
			mPosition = getArguments().getInt(_POSITION);
			mType = getArguments().getInt(_TYPE);
		}
	}

	final void initData() {
		id = 0;
		setProgressShown(true);
		// loadData params are category, type, page and a trailing 1; here the category is always 0
		// and the page is reset to 1.
		if (isInit && -1 != mPosition) {
			loadData(0, mType, mPage = 1, 1);
		} else {
			setProgressShown(false);
		}
	}

	/**
	 * 解析数据
	 * 
	 * @param result
	 */
	public abstract ArrayList<E> getData(Map<String, String> result);

	/**
	 * 获取对应的Adapter
	 * 
	 * @return
	 */
	public abstract T getAdapter(Map<String, String> result);

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mViewContainer = inflater.inflate(R.layout.frag_list, container, false);
		// ViewHelper.init fills @ID fields such as mListview from this view, so mListview is null
		// before this point.
		ViewHelper.init(this, mViewContainer, true);
		return super.onCreateView(inflater, container, savedInstanceState);
	}

	/**
	 * 请求数据
	 * 
	 * @param params
	 */
	private void loadData(final Object... params) {
		HttpManager.requestWithParams(null, getAction(), new HttpManager.ResponseParamsListener() {

			@Override
			public void onSuccess(final boolean refresh, int code, final Map<String, String> params,
					String info) {
				if (getActivity() != null) {
					if (refresh) {
						AsyncExecutor.execute(new BackgroundTask<T>() {

							@Override
							public void postRun(T adapter2) {
								// Example: with an existing adapter and mOptionId 9, run returns
								// null and this is skipped; with mOptionId 4 or 5 the new adapter
								// replaces the old one.
								if (adapter2 != null && (adapter == null || mOptionId == 5 || mOptionId == 4)) {
									adapter = adapter2;
									mListview.setAdapter(adapter);

									setContainerShown(true);
									if (adapter.isEmpty()) {
										setEmptyShown(true);
									}
									initList();
								}
								mListview.onRefreshComplete();
							}

							@Override
							public T run() {
								// Mirrors the condition in postRun, which skips the null this
								// method returns on the append path.
								if (adapter == null || mOptionId == 5 || mOptionId == 4) {
									return getAdapter(params);
								} else {
									// onPullUpToRefresh sends mPage + 1 without storing it, so the
									// counter only advances here, once a page has arrived.
									mPage++;
									final ArrayList<E> list = getData(params);
									// appendItems changes the adapter, so it is posted to the
									// list's UI thread rather than run on the background thread.
									mListview.post(new Runnable() {
										@Override
										public void run() {
											adapter.appendItems(list);
											if (list != null && PAGE_SIZE > list.size()) {
												mListview.setFooterShown(false);
											}
										}
									});
									return null;
								}
							}
						});
					} else {
						// A non-refresh success with no adapter yet offers a retry that reruns
						// initData; with an adapter, the footer is simply hidden.
						if (adapter == null)
							setRepeatRunnable(new Runnable() {
								@Override
								public void run() {
									initData();
								}
							});
						else
							mListview.setFooterShown(false);

					}
				}
			}

			@Override
			public void onFail(boolean refresh, Exception exception) {
				if (mListview != null) {
					mListview.onRefreshComplete();
				}
				// Refresh failures always offer a retry; other failures offer one only if an
				// exception is present and nothing has loaded yet.
				if (refresh) {
					setRepeatRunnable(new Runnable() {
						@Override
						public void run() {
							initData();
						}
					});
				} else {
					if (exception != null && adapter == null)
						setRepeatRunnable(new Runnable() {
							@Override
							public void run() {
								initData();
							}
						});
				}
			}
		}, params);
	}

	@Override
	public void onOperation(final int operation, Bundle args) {
		// Arguments are re-read on every operation, so each position check below compares against
		// the current bundle.
		initArgumentsData();
		mOptionId = operation;
		switch (operation) {
			case 3:
				if (isStatus(STATUS_REPEAT)) {
					initData();
				}
				break;
			case 1: {
				// Operation 1 runs at most once per fragment: isInit flips to true only when the
				// args position equals mPosition.
				if (null != args && !isInit && args.getInt(_POSITION) == mPosition) {
					isInit = true;
					initData();
				}
			}
				break;
			case 5:
				if (args != null) {
					int catId = args.getInt("catid", 0);
					// Operation 5 reloads only for a new category at this position, whereas
					// operation 4 always reloads.
					if (id != catId && args.getInt(_POSITION) == mPosition) {
						refershListData(catId);
					}
				}
				break;
			case 4:
				if (args != null) {
					int catId = args.getInt("catid", 0);
					refershListData(catId);
				}
				break;
			default:
				break;
		}
	}

	/**
	 * 初始化某些参数
	 */
	public void initList() {

	}

	/**
	 * 刷新数据
	 * 
	 * @param catId
	 */
	private void refershListData(int catId) {
		this.id = catId;
		setProgressShown(true);
		if (-1 != mPosition) {
			loadData(catId, mType, mPage = 1, 1);
		} else {
			setProgressShown(false);
		}
	}

	/**
	 * 网络请求的地址
	 * 
	 * @return
	 */
	public abstract String getAction();

	@Override
	public void setMenuVisibility(boolean visible) {
		super.setMenuVisibility(visible);
		if (getView() != null) {
			// Hiding the root view with GONE keeps fragments whose menu is not visible out of the
			// layout.
			getView().setVisibility(visible ? View.VISIBLE : View.GONE);
		}
	}

	public void setFragmentArguments(int position, int type) {
		this.mPosition = position;
		this.mType = type;
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> f) {

	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> f) {
		mOptionId = 9;
		// Asks for the page after the current one for the current category; after the first load
		// mPage is 1, so page 2 is requested.
		loadData(id, mType, mPage + 1, 1);
	}
}
