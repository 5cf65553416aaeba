/*
 * Shows another user's profile: a header with name, cover, level, gender, share count and income,
 * above a paged list of that user's articles split into tabs. onActivityCreated sets up a pull-up
 * list, calls initViews to attach the header and adapter and open the first tab, then fetches the
 * profile details in a separate request. Each tab keeps its own count of loaded pages in
 * pageIndexes, its accumulated articles in itemCache and its more-pages flag in footerShown.
 * switchTab shows a tab's cached articles when there are any and otherwise calls requestPage.
 * Responses reach onPageLoaded or onPageError tagged with the tab that asked, and only the tab in
 * currentTab changes what the list shows.
 */
package com.lordenor.wxrd.ui;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.quavanor.wxkd.R;
import com.lordenor.wxrd.App;
import com.lordenor.wxrd.activity.MoreActivity;
import com.lordenor.wxrd.activity.WebViewActivity;
import com.lordenor.wxrd.annotation.ID;
import com.lordenor.wxrd.annotation.util.ViewHelper;
import com.lordenor.wxrd.bean.Article;
import com.lordenor.wxrd.bean.UserInfo;
import com.lordenor.wxrd.list.adapter.HomeListAdapter;
import com.lordenor.wxrd.list.adapter.UserPageAdapter;
import com.lordenor.wxrd.network.HttpManager;
import com.lordenor.wxrd.rxhttp.HttpAction;
import com.lordenor.wxrd.rxhttp.HttpException;
import com.lordenor.wxrd.rxhttp.RxHttp;
import com.lordenor.wxrd.util.ImageLoaderHelper;
import com.lordenor.wxrd.util.JsonUtils;
import com.lordenor.wxrd.util.ServerUtils;
import com.lordenor.wxrd.widget.CircleImageView;
import com.lordenor.wxrd.widget.FrameView;
import com.lordenor.wxrd.widget.TabLinearLayout;
import com.lordenor.wxrd.widget.TitleBar;
import com.lordenor.wxrd.widget.listview.PullToRefreshBase;
import com.lordenor.wxrd.widget.listview.PullToRefreshListView;

import java.util.ArrayList;
import java.util.Map;

import rx.functions.Action3;

public class OtherUserInfoFragment extends TitleBarFragment implements
		View.OnClickListener, PullToRefreshBase.OnRefreshListener<PullToRefreshListView.InternalListView> {

	/**
	 * Tab positions, used as keys into pageIndexes and itemCache and as indices into footerShown
	 * and into tabLayout's children.
	 */
	private static final int TAB_FIRST = 0;
	private static final int TAB_SECOND = 1;
	private static final int TAB_THIRD = 2;

	@ID(id = R.id.titlebar_container)
	private TitleBar titleBar6;
	@ID(id = R.id.tl_item_layout)
	private TabLinearLayout tabLayout;
	@ID(id = R.id.iv_user_cover)
	private CircleImageView coverView;
	@ID(id = R.id.tv_user_name)
	private TextView nameView;
	@ID(id = R.id.iv_user_sex)
	private ImageView sexView;
	@ID(id = R.id.tv_user_level)
	private TextView levelView;
	@ID(id = R.id.tv_share_count)
	private TextView shareCountView;
	@ID(id = R.id.tv_income_total)
	private TextView incomeView;
	@ID(id = R.id.fv_frame)
	private FrameView frameView;
	@ID(id = R.id.rl_list_view)
	private PullToRefreshListView listView;

	private UserPageAdapter adapter;

	/** Request type for each tab. */
	private String[] tabTypes = null;

	/** Index of the tab currently shown. */
	private int currentTab;
	/**
	 * Pages already loaded per tab. SparseIntArray.get returns 0 for a missing key, so a tab never
	 * loaded starts at 0 and requestPage asks for page 1.
	 */
	private SparseIntArray pageIndexes;
	/**
	 * Whether each tab may have more pages; starts true so the footer stays on until a response
	 * says otherwise.
	 */
	private boolean[] footerShown;
	/**
	 * Every article loaded so far for each tab, grown one page at a time by onPageLoaded.
	 */
	private SparseArray<ArrayList<Article>> itemCache;

	private int uid;

	private String userName;
	private String coverUrl;

	/**
	 * Arguments go into a Bundle so they survive re-creation of the fragment; onCreate reads them
	 * back under the same keys.
	 */
	public static Fragment newInstance(int uid, String name, String cover) {
		Fragment fragment = new OtherUserInfoFragment();
		Bundle bundle = new Bundle();
		bundle.putInt("uid", uid);
		bundle.putString("name", name);
		bundle.putString("cover", cover);
		fragment.setArguments(bundle);
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle bundle = getArguments();
		// Without arguments uid stays 0 and the name and cover stay null.
		if (bundle != null) {
			uid = bundle.getInt("uid");
			userName = bundle.getString("name");
			coverUrl = bundle.getString("cover");
		}

		pageIndexes = new SparseIntArray();
		footerShown = new boolean[] { true, true, true };
		itemCache = new SparseArray<ArrayList<Article>>();

		// The tab index selects the request type: tab 0 asks for "share", tab 1 for "comment".
		tabTypes = new String[] { "share", "comment" };
	}

	@Override
	@Nullable
	public View createContent(Context context, LayoutInflater inflater,
			ViewGroup parent, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_other_user, parent,
				false);
		// Binds only the @ID views in this layout; the header's views are bound later in initViews
		// from the inflated header.
		ViewHelper.init(this, view);
		return view;
	}

	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		titleBar6 = getTitleBar();
		titleBar6.setTitle(R.string.user_page);

		// Only pulling up from the end triggers onPullUpToRefresh, which loads the next page;
		// onPullDownToRefresh does nothing.
		listView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
		listView.getRefreshableView().setDividerHeight(0);
		listView.setOnRefreshListener(this);
		// initViews has to run first because it binds the header's views, which loadUserInfo's
		// response writes to.
		initViews();
		loadUserInfo();
	}

	private void loadUserInfo() {
		// Sends uid and the current time in seconds as request parameters.
		HttpManager.requestWithListener(this, "user_page_info",
				new HttpManager.ResponseListener() {

					@Override
					public void onFail(boolean b, Exception e) {
					}

					@Override
					public void onSuccess2(boolean b, int s, String result) {
						// Drops the response once the fragment is detached or when the first flag
						// is false.
						if (getActivity() == null || !b)
							return;
						UserInfo userInfo = JsonUtils.fromJson(result,
								UserInfo.class);
						if (userInfo != null) {
							levelView.setText(App.getStr(R.string.level_value,
									userInfo.level));
							// Gender "1" puts sexView in its selected state; any other value
							// leaves it unselected.
							sexView.setSelected("1".equals(userInfo.gender));
							shareCountView.setText(App.getStr(
									R.string.total_share_value,
									userInfo.share_num));
							incomeView.setText(App.getStr(
									R.string.total_income_value,
									userInfo.total_income));
						}
					}
				}, uid, System.currentTimeMillis() / 1000);
	}

	private void initViews() {
		// The null check keeps a repeat call from adding a second header or adapter.
		if (adapter == null) {
			adapter = new UserPageAdapter(getActivity(), null, coverUrl,
					userName);
			View header = View.inflate(getActivity(), R.layout.user_info_header,
					null);
			ViewHelper.init(this, header);
			listView.getRefreshableView().addHeaderView(header);
			listView.setAdapter(adapter);
		}
		nameView.setText(userName);
		ImageLoaderHelper.getInstance().displayCoverImage(coverView, coverUrl);
		// The first tab is marked by hand because switchTab(TAB_FIRST, TAB_FIRST) passes equal
		// indices, which updateTabSelection skips.
		tabLayout.getChildAt(TAB_FIRST).setSelected(true);
		tabLayout.setOnSelectListener(new TabLinearLayout.OnSelectListener() {

			@Override
			public void onTabSelected(View lastSelected, int position,
					int lastPostion) {
				OtherUserInfoFragment.this.onTabSelected(lastSelected, position,
						lastPostion);
			}
		});
		currentTab = TAB_FIRST;
		switchTab(TAB_FIRST, TAB_FIRST);
	}

	private void onTabSelected(View selectedTab, int currentPosition,
			int previousPosition) {
		// Restores the footer to the chosen tab's own more-pages flag. currentTab is updated
		// before switchTab, so responses still in flight for the old tab no longer change the
		// list.
		listView.setFooterShown(footerShown[currentPosition]);
		currentTab = currentPosition;
		switchTab(currentPosition, previousPosition);
	}

	/**
	 * Example: on the first visit to tab 1, pageIndexes.get(1) is 0 and the cache is null, so
	 * requestPage(1, 0) asks for page 1 of "comment". On later visits the cached list is shown
	 * with no request.
	 */
	private void switchTab(int currentIndex, int previousIndex) {
		updateTabSelection(currentIndex, previousIndex);
		int pageIndex = pageIndexes.get(currentIndex);
		ArrayList<Article> articles = itemCache.get(currentIndex);
		if (articles != null && !articles.isEmpty()) {
			showArticles(articles);
		} else {
			requestPage(currentIndex, pageIndex);
		}
	}

	/**
	 * tab and pageIndex are captured for the callbacks so a late response updates the tab that
	 * asked for it. The server's page numbers start at 1, hence pageIndex + 1.
	 */
	private void requestPage(final int tab, final int pageIndex) {
		titleBar6.setProgressVisible(true);
		RxHttp.callItems(this, "user_page_data", Article.class,
				new Action3<ArrayList<Article>, Boolean, Map<String, String>>() {
					@Override
					public void call(ArrayList<Article> articles, Boolean more,
							Map<String, String> params) {
						onPageLoaded(tab, pageIndex, articles, more, params);
					}
				}, new HttpAction() {
					@Override
					public void call(boolean succeed, HttpException error) {
						onPageError(tab, succeed, error);
					}
				}, tabTypes[tab], pageIndex + 1, uid);
	}

	/**
	 * A response that arrives after the fragment is detached is ignored.
	 */
	final void onPageLoaded(final int tab, int pageIndex,
			ArrayList<Article> articles, Boolean more,
			Map<String, String> params) {
		if (getActivity() == null)
			return;

		titleBar6.setProgressVisible(false);

		if (TAB_THIRD == tab) {
			for (Article item : articles) {
				item.item_type = 0;
			}
		}
		ArrayList<Article> cache = itemCache.get(tab);
		// The first page creates the list and stores it in itemCache; later pages append to that
		// same list. Example: after two pages of 10 the cache holds 20 and pageIndexes holds 2 for
		// the tab.
		if (cache == null || cache.isEmpty()) {
			cache = new ArrayList<Article>();
			cache.addAll(articles);
			itemCache.append(tab, cache);
		} else {
			cache.addAll(articles);
		}
		// A response for a hidden tab still updates its cache and counters but leaves the list
		// showing the current tab.
		if (tab == currentTab)
			showArticles(cache);
		// append with a key that already exists replaces its value, so this records the new count
		// of loaded pages.
		pageIndexes.append(tab, pageIndex + 1);
		footerShown[tab] = more;
		if (tab == currentTab)
			listView.setFooterShown(more);
		listView.onRefreshComplete();
		frameView.setContainerShown(true);
	}

	private void onPageError(int tab, boolean succeed, HttpException error) {
		titleBar6.setProgressVisible(false);
		// A late error for a tab no longer shown only clears that tab's footer flag.
		if (tab != currentTab) {
			footerShown[tab] = false;
			listView.onRefreshComplete();
			return;
		}
		// Code 4 with nothing cached shows the empty state and clears the adapter; code 4 with
		// cached articles keeps them shown; code 5 shows the empty state; any other code only
		// hides the footer.
		switch (error.code) {
		case 4:
			ArrayList<Article> cache = itemCache.get(tab);
			if (cache == null || cache.isEmpty()) {
				frameView.setEmptyShown(true);
				// The assignment sets the tab's flag to false and passes that same false to the
				// footer.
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
	 * Replaces the adapter's contents with the whole list rather than adding to it, because the
	 * cache passed in already holds every loaded page. The click listener is set again on each
	 * call.
	 */
	private void showArticles(ArrayList<Article> articles) {
		if (adapter == null) {
			adapter = new UserPageAdapter(getActivity(), articles, coverUrl,
					userName);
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
				// A non-empty special_id opens the special list. Otherwise item_type 2 hands the
				// click to nativeResponse, article_type 0 or 2 opens WebViewActivity with from set
				// to 16 and the open time, and any other type opens WebAdFragment and reports a
				// click event.
				if (!TextUtils.isEmpty(item.special_id)) {
					MoreActivity.startWithFragment(getActivity(),
							SpecialListFragment.newInstance(item.catid,
									item.title, item.special_id));
				} else {
					if (2 == item.item_type) {
						if (item.nativeResponse != null)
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
			public void onSearchWord(View view, String cid) {
			}
		});
		frameView.setContainerShown(true);
		listView.onRefreshComplete();
	}

	/**
	 * Does nothing when both indices are equal, so the first selection has to be set elsewhere.
	 */
	private void updateTabSelection(int currentIndex, int previousIndex) {
		if (currentIndex != previousIndex) {
			tabLayout.getChildAt(previousIndex).setSelected(false);
			tabLayout.getChildAt(currentIndex).setSelected(true);
		}
	}

	@Override
	public void onClick(View v) {
		Bundle bundle = new Bundle();
		bundle.putInt("uid", uid);
		bundle.putString("name", userName);
		bundle.putString("cover", coverUrl);
	}

	@Override
	public void onPullDownToRefresh(
			PullToRefreshBase<PullToRefreshListView.InternalListView> refreshView) {
	}

	@Override
	public void onPullUpToRefresh(
			PullToRefreshBase<PullToRefreshListView.InternalListView> refreshView) {
		// pageIndexes holds the last loaded page; requestPage asks for the next one
		int pageIndex = pageIndexes.get(currentTab);
		requestPage(currentTab, pageIndex);
	}
}
