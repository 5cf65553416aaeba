/*
 * Base for list screens that page through server data in a pull-to-refresh list placed inside a
 * frame view, which shows progress, empty and retry states. A concrete subclass declares its
 * layout and request URL through the Action annotation. onCreateView inflates that layout and
 * injects the ID-annotated views, onActivityCreated sets up pull-up paging and starts the first
 * load, and loadData hands successful responses to the subclass through onDataLoaded. switchCache
 * moves the list between id/type combinations: it saves the current items, page and scroll
 * position in the cache map and restores them when that combination is shown again.
 */
package com.lordenor.wxrd.ui;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.quavanor.wxkd.R;
import com.lordenor.wxrd.ActivityManager;
import com.lordenor.wxrd.annotation.ID;
import com.lordenor.wxrd.annotation.util.ViewHelper;
import com.lordenor.wxrd.bean.ListCacheData;
import com.lordenor.wxrd.list.adapter.MyBaseAdapter;
import com.lordenor.wxrd.listener.OperatListener;
import com.lordenor.wxrd.network.HttpManager;
import com.lordenor.wxrd.util.PackageUtils;
import com.lordenor.wxrd.widget.FrameView;
import com.lordenor.wxrd.widget.listview.PullToRefreshBase;
import com.lordenor.wxrd.widget.listview.PullToRefreshListView;
import com.lordenor.wxrd.widget.swipeback.app.SwipeBackActivity;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;
import java.util.ArrayList;
import java.util.HashMap;

public abstract class AbsListFragmentCompat<T extends MyBaseAdapter> extends MyFragment
		implements OperatListener,
		PullToRefreshBase.OnRefreshListener<PullToRefreshListView.InternalListView>
{

	/**
	 * 是否显示标题栏
	 */
	public static final String KEY_SHOW_TITLE = "showTitle";

	/**
	 * 桌面模式
	 */
	public static final String KEY_SHUTCAT = "shutcat";

	/**
	 * Keyed by the id's toString() followed by the type, so id 7 with type 2 is stored under "72".
	 */
	protected HashMap<String, ListCacheData> cache;

	/**
	 * currentType, currentId and page identify the list on screen; onCreate starts them at type 1,
	 * id -1 and page 1, and switchCache replaces them.
	 */
	protected int currentType;
	protected Object currentId;
	protected int page;

	@ID(id = R.id.lv_home_list)
	protected PullToRefreshListView listView;
	@ID(id = R.id.fv_frame)
	protected FrameView frameView;

	protected T adapter;

	private boolean isShutCatMode;

	/**
	 * True when ActivityManager reports more than one activity at creation time; it stays false
	 * when no arguments were passed.
	 */
	private boolean isStackBottom;

	@Override
	public void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		currentId = -1;
		page = 1;
		currentType = 1;
		cache = new HashMap<String, ListCacheData>();

		final Bundle bundle = getArguments();
		if (bundle != null) {
			isShutCatMode = bundle.getBoolean(KEY_SHUTCAT);
			isStackBottom = 1 < ActivityManager.getInstance().getActivityCount();
		}

	}

	@Override
	public final View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
		// Every concrete subclass must carry @Action, otherwise action is null and this line
		// throws NullPointerException.
		final Action action = getClass().getAnnotation(Action.class);
		final View contentView = inflater.inflate(action.layoutId(), container, false);
		// The views must be injected here because onActivityCreated uses listView and frameView
		// right away.
		ViewHelper.init(this, contentView, true);
		return contentView;
	}

	@Override
	public void onActivityCreated(final Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Only pull-from-end is enabled, so onPullDownToRefresh is never needed and is left empty.
		listView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
		listView.setOnRefreshListener(this);
		listView.getRefreshableView().setDividerHeight(0);
		if (isShutCatMode) {
			final FragmentActivity activity = getActivity();
			if (activity != null) {
				if (activity instanceof SwipeBackActivity) {
					((SwipeBackActivity) activity).setSwipeBackEnable(false);
				}

			}
		}
		frameView.setProgressShown(true);
		loadData(false);
	}

	/**
	 * The retry lambdas below capture the same isClear and params, so a retry repeats exactly the
	 * request that failed, for example the same page.
	 */
	protected void loadData(final boolean isClear, final Object... params) {
		final Action action = getClass().getAnnotation(Action.class);
		HttpManager.requestWithListener(this, action.url(), new HttpManager.ResponseListener() {

			@Override
			public void onSuccess2(final boolean isCacheData, final int flags, final String data) {
				if (getActivity() == null) { return; }

				// Only data flagged isCacheData reaches onDataLoaded; any other success is treated
				// as no more data, showing a tap-to-reload empty view for an empty list and hiding
				// the footer otherwise.
				if (isCacheData) {
					onDataLoaded(isClear, data);
					frameView.delayShowContainer(true);
				} else {
					if (adapter == null || adapter.isEmpty()) {// 首页数据为空
						frameView.setEmptyShown(true);
						frameView.setEmptyListener((final View view) -> AbsListFragmentCompat.this.loadData(isClear, params));
					} else {
						listView.setFooterShown(false);
					}
				}

				// Reached on every path after the detach check, so the refresh indicator always
				// stops.
				listView.onRefreshComplete();
			}

			@Override
			public void onFail(final boolean isCacheData, final Exception error) {
				if (getActivity() == null) { return; }

				// With nothing on screen, a full-frame retry reshows progress first; with items
				// already shown, only the footer offers a retry.
				if (adapter == null || adapter.isEmpty()) {// 首页数据为空
					frameView.setRepeatRunnable(() -> {
						frameView.setProgressShown(true);
						AbsListFragmentCompat.this.loadData(isClear, params);
					});
				} else {// 加载更多失败,点击重试
					if (listView != null) {
						frameView.setContainerShown(true);
						listView.setFooterTryListener(() -> AbsListFragmentCompat.this.loadData(isClear, params));
					}
				}

				listView.onRefreshComplete();
			}

		}, params);
	}

	@Override
	public void onPullDownToRefresh(final PullToRefreshBase<PullToRefreshListView.InternalListView> refreshView) {

	}

	@Override
	public void onPullUpToRefresh(final PullToRefreshBase<PullToRefreshListView.InternalListView> refreshView) {
		// Requests the page after the current one, for example page 4 while page is 3.
		loadData(false, currentId, currentType, page + 1, 1);
	}

	/**
	 * isClear is true when the new data should replace the adapter's items rather than be added to
	 * them.
	 */
	public abstract void onDataLoaded(boolean isClear, String data);

	/**
	 * 切换显示的view.
	 */
	public void switchCache(final Object id, final int type) {
		if (getActivity() == null) { return; }
		// With nothing to save, the list just resets to page 1 and loads the new id and type.
		if (adapter == null || adapter.isEmpty()) {
			frameView.setProgressShown(true);
			listView.setFooterShown(true);
			loadData(true, id, type, page = 1, 1);
			currentId = id;
			currentType = type;
		} else {

			// Saves the outgoing list; switching from id 5 type 1 to id 8 type 2 stores under "51"
			// and then looks up "82".
			final String currentCacheId = currentId.toString() + currentType;
			ListCacheData lcd = cache.get(currentCacheId);
			if (lcd == null) {
				cache.put(currentCacheId, lcd = new ListCacheData());
			}
			final ArrayList costData = lcd.datas;
			final ArrayList data = adapter.getItems();
			// The saved copy is replaced only when it is empty or its size differs; same-sized
			// data is kept as is.
			if (costData.isEmpty()) {
				costData.addAll(data);
			} else if (data.size() != costData.size()) {
				costData.clear();
				costData.addAll(data);
			}
			lcd.page = page;
			lcd.position = listView.getRefreshableView().getFirstVisiblePosition();
			adapter.clearItems();

			final String newId = id.toString() + type;
			final ListCacheData cacheData = cache.get(newId);
			listView.setFooterShown(true);
			// A saved entry restores its page and, if it holds items, its scroll position;
			// otherwise it reloads from the saved page.
			if (cacheData != null) {
				page = cacheData.page;
				if (cacheData.datas != null) {
					adapter.replaceItems(cacheData.datas);
					listView.getRefreshableView().setSelection(cacheData.position);
				} else {
					frameView.setProgressShown(true);
					loadData(true, id, type, cacheData.page, 1);
				}
			} else {
				frameView.setProgressShown(true);
				loadData(true, id, type, page = 1, 1);
			}
			currentId = id;
			currentType = type;
		}
	}

	@Override
	public void onOperation(final int operation, final Bundle param) {
		// Only operation code 5 is handled; any other code is ignored.
		if (5 == operation) {
			// In shut-cat mode with at most one activity recorded, the app is restarted instead of
			// finishing the activity.
			if (isShutCatMode && !isStackBottom) {
				PackageUtils.restartApp();
			} else {
				getActivity().finish();
			}
		}
	}


	/**
	 * Runtime retention is required so getAnnotation can read the layout and URL from the subclass
	 * at run time.
	 */
	@Retention(RetentionPolicy.RUNTIME)
	@Target(ElementType.TYPE)
	@interface Action
	{
		int layoutId();

		String url();

	}


}
