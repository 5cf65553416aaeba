/*
 * Shows the user's favorited articles in a pull-to-refresh list. Pages come from the
 * "user_favorite" endpoint through RxHttp. Every request goes through loadData, which routes the
 * result to onDataLoaded or onLoadError along with the refresh, checkEmpty and pageIndex it was
 * called with. onDataLoaded builds the adapter on the first success, then either replaces the
 * items or appends them and advances page. onLoadError picks an empty, retry or footer state based
 * on the error code. Bus events and pull-up gestures start new loads, either from page 1 or from
 * page + 1.
 */
package com.lordenor.wxrd.ui;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.quavanor.wxkd.R;
import com.squareup.otto.Subscribe;
import com.lordenor.wxrd.activity.WebViewActivity;
import com.lordenor.wxrd.annotation.ID;
import com.lordenor.wxrd.annotation.util.ViewHelper;
import com.lordenor.wxrd.bean.Article;
import com.lordenor.wxrd.event.FavoriteEvent;
import com.lordenor.wxrd.event.NetEvent;
import com.lordenor.wxrd.list.adapter.HomeListAdapter;
import com.lordenor.wxrd.list.adapter.HomeListAdapter.OnArticleClickListener;
import com.lordenor.wxrd.rxhttp.HttpException;
import com.lordenor.wxrd.rxhttp.RxHttp;
import com.lordenor.wxrd.util.ArticleUtils;
import com.lordenor.wxrd.widget.DismissListView;
import com.lordenor.wxrd.widget.FrameView;
import com.lordenor.wxrd.widget.TitleBar;
import com.lordenor.wxrd.widget.listview.PullToRefreshBase;
import com.lordenor.wxrd.widget.listview.PullToRefreshBase.Mode;
import com.lordenor.wxrd.widget.listview.PullToRefreshListView;
import com.lordenor.wxrd.widget.listview.PullToRefreshListView.InternalListView;

import java.util.ArrayList;
import java.util.Map;

/**
 * 我的收藏
 * 
 */
public class MyFavoriteFragment extends TitleBarFragment implements PullToRefreshBase.OnRefreshListener<InternalListView> {
	/**
	 * 得到实例
	 */
	public static Fragment newInstance() {
		return new MyFavoriteFragment();
	}

	/**
	 * 页码
	 */
	private int page;
	/**
	 * 文章来源区分
	 */
	private int from;

	@ID(id = R.id.fv_frame)
	private FrameView frameView;
	@ID(id = R.id.lv_home_list)
	private PullToRefreshListView listView;
	private TitleBar titleBar;
	private HomeListAdapter adapter;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle args = getArguments();
		if (args != null) {
			// If there are no arguments, from stays 0; it is passed to HomeListAdapter when the
			// adapter is created.
			from = args.getInt("from");
		}
	}

	@Override
	public View createContent(Context context, LayoutInflater inflater, ViewGroup content, Bundle savedInstanceState) {
		View contentView = inflater.inflate(R.layout.fragment_refreshlist, content, false);
		// Fills the @ID fields from contentView; onActivityCreated relies on listView and
		// frameView being set by this point.
		ViewHelper.init(this, contentView);
		return contentView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		titleBar = getTitleBar();
		titleBar.setTitle(R.string.wx_myfavorite_title);

		// Only pulling up from the end is enabled, which is why onPullDownToRefresh does nothing.
		listView.setMode(Mode.PULL_FROM_END);
		listView.setOnRefreshListener(this);
		listView.getRefreshableView().setDividerHeight(0);

		frameView.setEmptyIcon(R.drawable.no_favorite_filter);
		frameView.setEmptyInfo(R.string.no_favorite_info);
		frameView.setProgressShown(true);

		page = 1;
		// The first load is a refresh of page 1 with checkEmpty off. titleBar was assigned just
		// above and must be set before loadData runs.
		loadData(true, false, 1);
	}

	private void loadData(final boolean refresh, final boolean checkEmpty, final int pageIndex) {
		titleBar.setProgressVisible(true);
		// The callbacks capture refresh, checkEmpty and pageIndex, so every retry path later
		// reissues exactly the same request.
		RxHttp.callItems(MyFavoriteFragment.this, "user_favorite", Article.class, (data, morePage, params) -> onDataLoaded(refresh, data, morePage, params), (code, t) -> onLoadError(refresh, checkEmpty, pageIndex, code, t), pageIndex);
	}

	private void onDataLoaded(final boolean refresh, final ArrayList<Article> data, Boolean morePage, Map<String, String> params) {
		// A response can arrive after the fragment has detached; in that case the views are left
		// untouched.
		if (getActivity() == null) {
			return;
		}
		titleBar.setProgressVisible(false);

		ArticleUtils.clearExpiredCache(data, null);

		// The first success always creates the adapter from data, whatever refresh is; later
		// successes either replace or append.
		if (adapter == null) {
			final DismissListView dismissListView = new DismissListView(listView.getRefreshableView());
			listView.setAdapter(adapter = new HomeListAdapter(getActivity(), data, from, HomeListAdapter.LIST_TYPE_COLLECT));
			// A swipe or a dislike dismisses the row, and removeItem then drops it from the
			// adapter.
			dismissListView.setOnDismissListener((position) -> MyFavoriteFragment.this.removeItem(position));
			adapter.setOnArticleClickListener(new OnArticleClickListener() {

				@Override
				public void onSearchWord(View v, String tag) {
				}

				@Override
				public void onArticleOpen(final View v, final Article art) {
					Bundle bundle = new Bundle();
					// Sets from to 10 on the adapter's own Article object before it is parceled
					// for WebViewActivity.
					art.from = 10;
					bundle.putParcelable("item", art);
					bundle.putLong("time", System.currentTimeMillis());
					bundle.putString("article_look_from", "collect ");
					WebViewActivity.launch(getActivity(), bundle);
				}

				@Override
				public void onArticleDislike(View v, int pos, Article art) {
					dismissListView.dismiss(v, pos);
					ArticleUtils.favoriteArticle(art.id, null);
				}
			});
		} else if (refresh) {
			adapter.replaceItems(data);
		} else {
			// page advances only when an append succeeds. Example: page is 1, pull-up asks for 2,
			// and success sets page to 2. If that load fails, page stays 1 and the next pull-up
			// asks for 2 again.
			page++;
			adapter.appendItems(data);
		}

		frameView.setContainerShown(true);
		listView.setFooterShown(morePage);
		listView.onRefreshComplete();
	}

	private void removeItem(int position) {
		adapter.removeItemAt(position);
		// Once the last row is removed, the empty state is shown.
		if (adapter.isEmpty()) {
			frameView.setEmptyShown(true);
		}
	}

	final void onLoadError(final boolean refresh, final boolean checkEmpty, final int pageIndex, boolean reqNet, HttpException ex) {
		if (getActivity() == null) {
			return;
		}
		titleBar.setProgressVisible(false);

		switch (ex.code) {
			case -1:
				// With nothing loaded, this case only sets a repeat runnable that reloads the same
				// request.
				if (adapter == null || adapter.isEmpty()) {
					frameView.setRepeatRunnable(() -> MyFavoriteFragment.this.reloadRepeat(refresh, checkEmpty, pageIndex));
				}
				break;

			case 4:
			case 5:
				if (adapter == null || adapter.isEmpty()) {
					frameView.setEmptyShown(true);
					frameView.setEmptyListener((v) -> MyFavoriteFragment.this.reloadOnClick(refresh, checkEmpty, pageIndex, v));
				} else {
					final ArrayList<Article> articles = adapter.getItems();
					// Example: a favorite event reloads with checkEmpty true at page 1. If the
					// list holds one article, the empty state is shown; with two or more, only the
					// footer is hidden.
					if (checkEmpty && page == 1 && articles != null && articles.size() < 2) {
						frameView.setEmptyShown(true);
						frameView.setEmptyListener((v) -> MyFavoriteFragment.this.reloadWithView(refresh, checkEmpty, pageIndex, v));
					} else {
						listView.setFooterShown(false);
					}
				}
				break;

			default:
				if (adapter == null || adapter.isEmpty()) {
					frameView.setRepeatRunnable(() -> MyFavoriteFragment.this.reloadOnEmpty(refresh, checkEmpty, pageIndex));
				} else {
					// With rows already loaded, the retry goes on the footer, so the existing
					// items stay visible.
					listView.setFooterTryListener(() -> MyFavoriteFragment.this.reloadOnFooter(refresh, checkEmpty, pageIndex));
				}
				break;
		}
		// The refresh indicator is cleared on every error path, as it is on success.
		listView.onRefreshComplete();
	}

	final void reloadRepeat(boolean refresh, boolean checkEmpty, int pageIndex) {
		loadData(refresh, checkEmpty, pageIndex);
	}

	final void reloadOnClick(boolean refresh, boolean checkEmpty, int pageIndex, View clickView) {
		loadData(refresh, checkEmpty, pageIndex);
	}

	private void reloadWithView(boolean refresh, boolean checkEmpty, int pageIndex, View clickView) {
		loadData(refresh, checkEmpty, pageIndex);
	}

	final void reloadOnEmpty(boolean refresh, boolean checkEmpty, int pageIndex) {
		loadData(refresh, checkEmpty, pageIndex);
	}

	final void reloadOnFooter(boolean refresh, boolean checkEmpty, int pageIndex) {
		loadData(refresh, checkEmpty, pageIndex);
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<InternalListView> refreshView) {
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<InternalListView> refreshView) {
		// Before the first success there is no adapter, so pull-up does nothing.
		if (adapter != null) {
			loadData(false, false, page + 1);
		}
	}

	@Subscribe
	public void favoriteEvent(FavoriteEvent event) {
		// Only events with favorite set true trigger a reload from page 1 with checkEmpty on.
		if (event.favorite) {
			page = 1;
			loadData(true, true, 1);
		}
	}

	@Subscribe
	public void onNetEvent(NetEvent event) {
		// Reloads only when the frame is showing its repeat state and RxHttp reports a network
		// connection.
		if (frameView.isStateShown(FrameView.STATE_REPEAT) && RxHttp.checkNetWork()) {
			page = 1;
			loadData(true, true, 1);
		}
	}
}
