/*
 * Shows one tab of another user's paged article list, with no header or tab strip: the tab comes
 * from the "position" argument and stays fixed. onActivityCreated sets up a pull-up list and the
 * adapter, then loadPage either shows cached articles or calls requestPage. Responses go to
 * onPageLoaded, which appends the page to the cache and refreshes the list, or to onPageError. A
 * pull-up loads the next page for the same position, and getScrollableView hands the inner list to
 * HeaderScrollHelper.
 */
package com.lordenor.wxrd.ui;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.quavanor.wxkd.R;
import com.lordenor.wxrd.activity.MoreActivity;
import com.lordenor.wxrd.activity.WebViewActivity;
import com.lordenor.wxrd.annotation.ID;
import com.lordenor.wxrd.annotation.util.ViewHelper;
import com.lordenor.wxrd.bean.Article;
import com.lordenor.wxrd.list.adapter.HomeListAdapter;
import com.lordenor.wxrd.list.adapter.UserPageAdapter;
import com.lordenor.wxrd.rxhttp.HttpAction;
import com.lordenor.wxrd.rxhttp.HttpException;
import com.lordenor.wxrd.rxhttp.RxHttp;
import com.lordenor.wxrd.util.ServerUtils;
import com.lordenor.wxrd.widget.FrameView;
import com.lordenor.wxrd.widget.listview.PullToRefreshBase;
import com.lordenor.wxrd.widget.listview.PullToRefreshListView;
import com.solvatia.core.widget.headerscroll.HeaderScrollHelper;

import java.util.ArrayList;
import java.util.Map;

import rx.functions.Action3;

public class OtherUserInfoFragmentNew extends MyFragment implements
		PullToRefreshBase.OnRefreshListener<PullToRefreshListView.InternalListView>, HeaderScrollHelper.ScrollableContainer {
	/**
	 * Only TAB_SECOND is compared, in onPageLoaded.
	 */
	private static final int TAB_FIRST = 0;
	private static final int TAB_SECOND = 1;
	@ID(id = R.id.fv_frame)
	private FrameView frameView;
	@ID(id = R.id.rl_list_view)
	private PullToRefreshListView listView;
	private UserPageAdapter adapter;
	private String[] tabTypes = null;
	/**
	 * These per-tab stores are keyed by position, the only tab this fragment loads.
	 */
	private SparseIntArray pageIndexes;

	/**
	 * Has length 2, as tabTypes does, so position must be 0 or 1.
	 */
	private boolean[] footerShown;
	private SparseArray<ArrayList<Article>> itemCache;
	private int uid;

	private String userName;
	private String coverUrl;
	private int position;

	/**
	 * Arguments go into a Bundle so they survive re-creation; position picks the tab.
	 */
	public static Fragment newInstance(int uid, String name, String cover, int position) {
		Fragment fragment = new OtherUserInfoFragmentNew();
		Bundle bundle = new Bundle();
		bundle.putInt("uid", uid);
		bundle.putString("name", name);
		bundle.putString("cover", cover);
		bundle.putInt("position", position);
		fragment.setArguments(bundle);
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle bundle = getArguments();
		if (null != bundle) {
			uid = bundle.getInt("uid");
			userName = bundle.getString("name");
			coverUrl = bundle.getString("cover");
			// Without arguments position is 0 and the tab asks for "share".
			position = bundle.getInt("position");
		}

		pageIndexes = new SparseIntArray();
		footerShown = new boolean[]{true, true};
		itemCache = new SparseArray<ArrayList<Article>>();

		tabTypes = new String[]{"share", "comment"};
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_other_user, container, false);
		// Binds frameView and listView from their @ID view ids.
		ViewHelper.init(OtherUserInfoFragmentNew.this, view);
		return view;
	}

	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		listView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
		listView.getRefreshableView().setDividerHeight(0);
		listView.setOnRefreshListener(this);
		// The null check keeps the existing adapter when the activity is created again.
		if (null == adapter) {
			adapter = new UserPageAdapter(getActivity(), null, coverUrl, userName);
			listView.setAdapter(adapter);
		}
		loadPage(position);
	}

	private void loadPage(int position) {
		// On the first load pageIndex is 0 and the cache is empty, so page 1 is requested.
		int pageIndex = pageIndexes.get(position);
		ArrayList<Article> articles = itemCache.get(position);
		if (null != articles && !articles.isEmpty()) {
			showArticles(articles);
		} else {
			requestPage(position, pageIndex);
		}
	}

	private void requestPage(final int tab, final int pageIndex) {
		// pageIndex + 1 turns the count of loaded pages into the next 1-based page number.
		RxHttp.callItems(OtherUserInfoFragmentNew.this, "user_page_data", Article.class,
				new Action3<ArrayList<Article>, Boolean, Map<String, String>>() {
					@Override
					public void call(ArrayList<Article> articles, Boolean more, Map<String, String> params) {
						onPageLoaded(tab, pageIndex, articles, more, params);
					}
				}, new HttpAction() {
					@Override
					public void call(boolean succeed, HttpException error) {
						onPageError(tab, succeed, error);
					}
				}, tabTypes[tab], pageIndex + 1, uid);
	}

	final void onPageLoaded(final int tab, int pageIndex, ArrayList<Article> articles, Boolean more,
					  Map<String, String> params) {
		if (getActivity() == null)
			return;
		// Articles for tab 1 get item_type 0, so onArticleOpen never takes the item_type 2 branch
		// for them.
		if (TAB_SECOND == tab) {
			for (Article item : articles) {
				item.item_type = 0;
			}
		}
		// The first page creates the cached list and later pages append to it, so the full list is
		// passed to showArticles.
		ArrayList<Article> cache = itemCache.get(tab);
		if (cache == null || cache.isEmpty()) {
			cache = new ArrayList<Article>();
			cache.addAll(articles);
			itemCache.append(tab, cache);
		} else {
			cache.addAll(articles);
		}
		// The list is always updated, since this fragment shows only its own tab.
		showArticles(cache);
		// append replaces the value for an existing key, recording the new count of loaded pages.
		pageIndexes.append(tab, pageIndex + 1);
		footerShown[tab] = more;
		listView.setFooterShown(more);
		listView.onRefreshComplete();
		frameView.setContainerShown(true);
	}

	/**
	 * With only one tab there is no current-tab check; the footer and empty state change at once.
	 */
	private void onPageError(int tab, boolean succeed, HttpException error) {
		// Code 4 with nothing cached shows the empty state and clears the adapter, code 4 with
		// data keeps the list, code 5 shows the empty state, and any other code only hides the
		// footer.
		switch (error.code) {
			case 4:
				ArrayList<Article> cache = itemCache.get(tab);
				if (cache == null || cache.isEmpty()) {
					frameView.setEmptyShown(true);
					listView.setFooterShown(footerShown[tab] = false);
					adapter.clearItems();
					adapter.notifyDataSetChanged();
				} else {
					frameView.setContainerShown(true);
					listView.setFooterShown(footerShown[tab] = false);
				}
				break;
			case 5:
				frameView.setEmptyShown(true);
				listView.setFooterShown(footerShown[tab] = false);
				break;
			default:
				listView.setFooterShown(footerShown[tab] = false);
				break;
		}
		listView.onRefreshComplete();
	}

	/**
	 * Clears the adapter and adds the full cached list each time, since that list already holds
	 * every loaded page.
	 */
	private void showArticles(ArrayList<Article> articles) {
		if (adapter == null) {
			adapter = new UserPageAdapter(getActivity(), articles, coverUrl, userName);
		} else {
			adapter.clearItems();
			adapter.addItems(articles);
		}
		adapter.setOnArticleClickListener(new HomeListAdapter.OnArticleClickListener() {
			@Override
			public void onArticleDislike(View view, int position, Article item) {
			}

			@Override
			public void onArticleOpen(View view, Article item) {
				// Same routing as the profile page: special list, then native item click, then
				// WebViewActivity for article_type 0 or 2, otherwise WebAdFragment plus a click
				// event.
				if (!TextUtils.isEmpty(item.special_id)) {
					MoreActivity.startWithFragment(getActivity(), SpecialListFragment.newInstance(item.catid, item.title, item.special_id));
				} else {
					if (2 == item.item_type) {
						if (null != item.nativeResponse)
							item.nativeResponse.handleClick(view);
					} else if (item.article_type == 0
							|| 2 == item.article_type) {
						Bundle bundle = new Bundle();
						item.from = 16;
						bundle.putParcelable("item", item);
						bundle.putLong("time", System.currentTimeMillis());
						WebViewActivity.launch(getActivity(), bundle);
					} else {
						Bundle bundle = new Bundle();
						bundle.putString("title", item.title);
						bundle.putString("url", item.url);
						MoreActivity.startWithFragmentClass((Activity) getActivity(), WebAdFragment.class, bundle);
						ServerUtils.collectAdEvent(6, "click", 1, item.ad_id);
					}
				}
			}

			@Override
			public void onSearchWord(final View img, final String cid) {
			}

		});
		frameView.setContainerShown(true);
		listView.onRefreshComplete();
	}

	@Override
	public void onPullDownToRefresh(
			PullToRefreshBase<PullToRefreshListView.InternalListView> refreshView) {
	}

	@Override
	public void onPullUpToRefresh(
			PullToRefreshBase<PullToRefreshListView.InternalListView> refreshView) {
		// Uses the fixed position, because no other tab can be selected here.
		int pageIndex = pageIndexes.get(position);
		requestPage(position, pageIndex);
	}

	/**
	 * Returns the ListView inside the pull-to-refresh wrapper as the view HeaderScrollHelper asks
	 * for.
	 */
	@Override
	public View getScrollableView() {
		return listView.getRefreshableView();
	}
}
