/*
 * Shows a discovery screen with a grid of categories, four shortcut links, a banner, blocks of
 * account articles and one "gold word" card. onCreateView binds the views, fills the link
 * subtitles from preferences and draws the find list cached in preference slot 98. When a network
 * is available it then fetches the categories and the find list; otherwise it loads the categories
 * from the local database. A find-list response is cached and passed to renderContent, which
 * builds the banner, the article blocks and the gold word card. A failed category fetch falls back
 * to the database, and a failed database load sets a retry that fetches from the network.
 */
package com.lordenor.wxrd.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.quavanor.wxkd.R;
import com.lordenor.wxrd.App;
import com.lordenor.wxrd.activity.LoginActivity;
import com.lordenor.wxrd.activity.MaterialActivity;
import com.lordenor.wxrd.activity.MoreActivity;
import com.lordenor.wxrd.activity.PickedActivity;
import com.lordenor.wxrd.activity.WebViewActivity;
import com.lordenor.wxrd.bean.Article;
import com.lordenor.wxrd.bean.WeiContentItem;
import com.lordenor.wxrd.bean.WeiContentMainItem;
import com.lordenor.wxrd.bean.WeiGoldWordItem;
import com.lordenor.wxrd.bean.WeiGoldWordShareBean;
import com.lordenor.wxrd.bean.ZBCategory;
import com.lordenor.wxrd.db.DbHelper;
import com.lordenor.wxrd.db.MyTable;
import com.solvatia.core.control.preference.preference.PrefernceUtils;
import com.lordenor.wxrd.rxhttp.HttpException;
import com.lordenor.wxrd.rxhttp.HttpResponse;
import com.lordenor.wxrd.rxhttp.RxHttp;
import com.lordenor.wxrd.share.ShareInfo;
import com.solvatia.core.control.util.UnitUtils;
import com.lordenor.wxrd.util.ArticleThumbUtils;
import com.lordenor.wxrd.util.ArticleUtils;
import com.lordenor.wxrd.util.ImageLoaderHelper;
import com.lordenor.wxrd.util.JsonUtils;
import com.lordenor.wxrd.util.RunUtils;
import com.lordenor.wxrd.util.ToastUtils;
import com.lordenor.wxrd.widget.FixedGridLayout;
import com.lordenor.wxrd.widget.FrameView;
import com.lordenor.wxrd.widget.GrayImageView;
import com.lordenor.wxrd.widget.ZBItemFrameLayout;

import java.util.ArrayList;
import java.util.Map;

public class NewFindFragment extends MyFragment {


	@BindView(R.id.fv_frame)
	FrameView mFrameView;
	@BindView(R.id.fg)
	FixedGridLayout mFixedGridLayout;
	@BindView(R.id.ll_wei_content)
	LinearLayout llContent;
	@BindView(R.id.iv_title_banner)
	ImageView llTitleBanner;
	@BindView(R.id.tv_hot_today)
	TextView tvHotToday;
	@BindView(R.id.tv_hot_subscribe)
	TextView tvHotSubscribe;
	@BindView(R.id.tv_hot_article)
	TextView tvHotArticle;
	@BindView(R.id.tv_user_rank)
	TextView tvUserRank;
	/**
	 * Released in onDestroyView. Unbinding nulls the view fields, which is why the render methods
	 * check their views for null.
	 */
	private Unbinder unbinder;

	/**
	 * Backs the category grid. addCategoryView appends cells in list order, so openCategory can
	 * map a cell back to its entry by position.
	 */
	private ArrayList<ZBCategory> categories;

	/**
	 * Holds the views of one gold word card, bound from a freshly inflated find_wei_gold_word
	 * layout.
	 */
	static class ViewHolderGoldWord {
		@BindView(R.id.tv_wei_name)
		TextView tvWeiName;
		@BindView(R.id.tv_wei_more)
		TextView tvWeiMore;
		@BindView(R.id.rl_tile)
		RelativeLayout rlTile;
		@BindView(R.id.tv_content)
		TextView tvContent;
		@BindView(R.id.tv_from)
		TextView tvFrom;
		@BindView(R.id.iv_share)
		GrayImageView ivShare;
		@BindView(R.id.tv_like)
		TextView tvLike;
		@BindView(R.id.view_line)
		View viewLine;

		ViewHolderGoldWord(View view) {
			ButterKnife.bind(this, view);
		}

	}

	/**
	 * Holds the name view and "more" view of one account block inflated from find_wei_main.
	 */
	static class ViewHolder {

		@BindView(R.id.tv_wei_name)
		TextView tvWeiName;
		@BindView(R.id.tv_wei_more)
		TextView tvWeiMore;

		ViewHolder(final View view) {
			ButterKnife.bind(this, view);
		}
	}

	public static NewFindFragment newInstance() {
		Bundle args = new Bundle();

		NewFindFragment fragment = new NewFindFragment();
		fragment.setArguments(args);
		return fragment;
	}

	/**
	 * Walks the tree depth first. A child's descendants are added before the child itself, and the
	 * root's own tag is never checked. renderArticleBlocks pairs the four tag lists by index, so
	 * this fixed order is what keeps the image, title, info and clickable view of one article slot
	 * aligned.
	 */
	private static ArrayList<View> findViewsByTag(ViewGroup root, String tag) {
		ArrayList<View> views = new ArrayList<>();
		final int childCount = root.getChildCount();
		for (int i = 0; i < childCount; i++) {
			final View child = root.getChildAt(i);
			if (child instanceof ViewGroup) {
				views.addAll(findViewsByTag((ViewGroup) child, tag));
			}

			final Object tagObj = child.getTag();
			if (tagObj != null && tagObj.equals(tag)) {
				views.add(child);
			}

		}
		return views;
	}

	private void cacheResponse(HttpResponse response) {
		// The raw params are saved before rendering, so restoreCachedContent can redraw them on
		// the next creation or when a later fetch fails.
		PrefernceUtils.putString2(98, JsonUtils.toJson(response.params));
		renderContent(response.params);
	}

	private void restoreCachedContent() {
		final String dataCache = PrefernceUtils.getString2(98);
		// A missing or empty cache leaves the screen as it is.
		if (!TextUtils.isEmpty(dataCache)) {
			final Map<String, String> cache = JsonUtils.toMap(dataCache);
			renderContent(cache);
		}
	}

	private void onCacheLoadFailed(boolean isNetworkError, HttpException exception) {
		// On any find_list failure, whether network or otherwise, the last cached response is
		// drawn instead.
		restoreCachedContent();
	}

	private void loadFindList() {
		RxHttp.call(this, "find_list", response -> cacheResponse(response), (b, e) -> onCacheLoadFailed(b, e));
	}

	private void renderContent(Map<String, String> params) {
		if (null == params) {
			return;
		}
		// One inflater serves both the article blocks and the gold word card.
		final LayoutInflater inflater = LayoutInflater.from(getContext());
		// renderArticleBlocks empties llContent, which is why it is requested before
		// renderGoldWord, whose card is only appended.
		RunUtils.run(() -> onBannerLoaded(params));
		RunUtils.run(() -> onArticleBlocksLoaded(params, inflater));
		RunUtils.run(() -> onGoldWordLoaded(params, inflater));
	}

	final void retryOnError() {
		loadCategories();
	}

	private void showErrorRetry(Throwable throwable) {
		// The retry fetches categories from the network, not from the database that just failed.
		mFrameView.setRepeatRunnable(() -> retryOnError());
	}

	final void retryCategoriesOnError() {
		loadCategories();
	}

	/**
	 * The tapped cell's row and column give its place in the list. A null entry opens nothing.
	 */
	private void openCategory(final int row, final int col) {
		// The index is row-major. For example, row 1 and column 2 read the entry at COLUMNS + 2.
		final ZBCategory c = categories.get(row * FixedGridLayout.COLUMNS + col);
		if (null != c) {
			final Bundle bundle = new Bundle();
			bundle.putInt("id", c.getId());
			bundle.putString("title", c.getTitle());
			startActivity(new Intent(getActivity(), MaterialActivity.class).putExtras(bundle));
		}
	}

	private void openArticle(Article article, View v) {
		final Bundle bundle = new Bundle();
		bundle.putParcelable("item", article);
		// The open time is passed with the article to WebViewActivity, the same way as in
		// openBannerArticle.
		bundle.putLong("time", System.currentTimeMillis());
		WebViewActivity.launch(getActivity(), bundle);
	}

	private void openAccountArticles(WeiContentMainItem wei, View v) {
		final Bundle data = new Bundle();
		// The numeric account id is passed as a string under "account_id".
		data.putString("account_id", String.valueOf(wei.id));
		data.putString("title", wei.name);
		MoreActivity.startWithFragmentClass(getActivity(), ArticleListFragment.class, data);
	}

	private void openGoldWordList(WeiGoldWordItem word, View v) {
		final Bundle data = new Bundle();
		data.putInt("list_type", 2000);
		// The list screen receives the word's id and name wrapped in a WeiContentItem, together
		// with list type 2000.
		data.putSerializable("list_value", new WeiContentItem(word.id, word.name));
		MoreActivity.startWithFragmentClass(getActivity(), SampleListFragment.class, data);
	}

	/**
	 * Puts the pressed or unpressed collection icon at the left of the text.
	 */
	private void setCollectIcon(boolean selected, TextView tvCollect) {
		if (selected)
			tvCollect.setCompoundDrawablesWithIntrinsicBounds(R.drawable.found_col_pressed_icon, 0, 0, 0);
		else
			tvCollect.setCompoundDrawablesWithIntrinsicBounds(R.drawable.found_collection_icon, 0, 0, 0);
	}

	private void toggleLikeState(WeiGoldWordItem word, TextView tvLike) {
		// Any value other than 1 becomes 1. For example, is_like 1 with like_num 5 becomes is_like
		// 0 with like_num 4, and no toast is shown.
		word.is_like = word.is_like == 1 ? 0 : 1;
		if (word.is_like == 1) {
			ToastUtils.showToast(App.getResString(R.string.collect_success));
			word.like_num++;
		} else {
			word.like_num--;
		}
		tvLike.setText(word.like_num + "");
		setCollectIcon(word.is_like == 1, tvLike);

	}

	/**
	 * Logged-out users go to login with request code 1. Otherwise the state changes only in the
	 * favourite callback.
	 */
	private void toggleLike(final WeiGoldWordItem word, TextView tvLike) {
		if (!App.isLogin()) {
			LoginActivity.startForResult(NewFindFragment.this, 1);
		} else {
			ArticleUtils.favoriteArticle(String.valueOf(word.article_id), flag ->
					toggleLikeState(word, tvLike));
		}
	}

	private void onLikeClicked(final WeiGoldWordItem word, final ViewHolderGoldWord vh, View v) {
		// The holder's own like view is passed in, so the favourite callback updates this card's
		// count and icon.
		toggleLike(word, vh.tvLike);
	}

	private void shareContent(WeiGoldWordShareBean share) {
		// shareContent reads the share bean's fields directly, so the word must carry a share
		// bean.
		ShareInfo shareInfo = new ShareInfo(share.url, share.title, share.thumb, share.description);
		shareInfo.type = 3;
		ShareActivity.startShare(getActivity(), shareInfo);
	}

	private void shareGoldWord(WeiGoldWordItem word, View v) {
		shareContent(word.share);
	}

	private void addCategoryView(ZBCategory category) {
		ZBItemFrameLayout fl = new ZBItemFrameLayout(getActivity());
		fl.setText(category.getTitle());
		fl.setCornerRadius(8.0f);
		fl.setImageUrl(category.getImage());
		// Cells are appended in list order, which keeps grid positions aligned with the indices
		// used by openCategory.
		mFixedGridLayout.addView(fl);
	}

	private void showCategories(final ArrayList categories) {

		this.categories = categories;
		// A null or empty result does not show the grid. It only sets a retry that fetches the
		// categories from the network.
		if (null != this.categories && this.categories.size() != 0) {

			for (ZBCategory c : this.categories) {
				addCategoryView(c);
			}
			mFrameView.setContainerShown(true);
		} else {
			mFrameView.setRepeatRunnable(() -> retryCategoriesOnError());
		}
	}

	/**
	 * Stores the fetched list in the category table before drawing it.
	 */
	private void showCategoriesAndCache(final ArrayList categories, Boolean en, Map result) {
		this.categories = categories;
		DbHelper.saveAll(MyTable.URI_ZHUANGBI_CATEGORY, this.categories, true);
		for (ZBCategory c : this.categories) {
			addCategoryView(c);
		}
		// Reveals the grid container once every cell has been added.
		mFrameView.setContainerShown(true);
	}

	private void renderBanner(Map<String, String> params) {
		// The field is null once the view has been unbound, so a response that arrives late does
		// nothing.
		if (null == llTitleBanner) {
			return;
		}
		final Article banner = JsonUtils.fromJson(params.get("banner"), Article.class);
		if (null != banner) {
			// Scales the banner to the full width at a 720 by 300 ratio.
			ArticleThumbUtils.applyFullWidthSize(llTitleBanner, 720f, 300f);
			ImageLoaderHelper.getInstance().displayCoverImage(llTitleBanner, banner.thumb);
			llTitleBanner.setOnClickListener(v -> openArticle(banner, v));
			llTitleBanner.setVisibility(View.VISIBLE);
		} else {
			// Hides the banner when the "banner" entry is missing or cannot be parsed into an
			// Article.
			llTitleBanner.setVisibility(View.GONE);
		}
	}

	private void onBannerLoaded(Map params) {
		renderBanner(params);
	}

	private void renderGoldWord(Map<String, String> params, LayoutInflater inflater) {
		if (null == llContent) {
			return;
		}
		final WeiGoldWordItem word = JsonUtils.fromJson(params.get("jinju"), WeiGoldWordItem.class);
		// Without a "jinju" entry no card is added.
		if (null == word) {
			return;
		}
		final View view = inflater.inflate(R.layout.find_wei_gold_word, null);
		ViewHolderGoldWord vh = new ViewHolderGoldWord(view);
		vh.tvWeiName.setText(word.name);
		// Empty content leaves the layout's own text in place instead of an empty HTML result.
		if (!TextUtils.isEmpty(word.content)) {
			vh.tvContent.setText(Html.fromHtml(word.content));
		}
		vh.tvFrom.setText(word.source_name);
		vh.tvLike.setText(word.like_num + "");
		// The selected state and the icon both follow is_like. toggleLikeState later updates only
		// the icon and the count.
		vh.tvLike.setSelected(word.is_like == 1);

		setCollectIcon(word.is_like == 1, vh.tvLike);

		vh.tvWeiMore.setOnClickListener(v -> openGoldWordList(word, v));

		vh.tvLike.setOnClickListener(v -> onLikeClicked(word, vh, v));
		// Sets the divider height to 10 dp.
		vh.viewLine.getLayoutParams().height = UnitUtils.dipToPx(getContext(), 10.0f);
		vh.ivShare.setOnClickListener(v -> shareGoldWord(word, v));
		llContent.addView(view);
	}

	final void onGoldWordLoaded(Map params, LayoutInflater inflater) {
		renderGoldWord(params, inflater);
	}

	private void renderArticleBlocks(Map<String, String> params, LayoutInflater inflater) {
		if (null == llContent) {
			return;
		}
		final String data = params.get("items");
		final ArrayList<WeiContentMainItem> weiList = JsonUtils.fromJsonList(data, WeiContentMainItem.class);
		// Earlier blocks and cards are removed first, so each render replaces rather than appends.
		llContent.removeAllViews();
		if (null != weiList) {
			for (final WeiContentMainItem wei : weiList) {
				if (null != wei) {
					final LinearLayout layout = (LinearLayout) inflater.inflate(R.layout.find_wei_main, null);
					ViewHolder vh = new ViewHolder(layout);
					vh.tvWeiName.setText(wei.name);
					// A block whose article list is null or empty is dropped after being inflated
					// and never added.
					if (null == wei.list || 0 == wei.list.size()) {
						continue;
					}
					ArrayList<View> layoutViews = findViewsByTag(layout, "wei_article");
					ArrayList<View> imageViews = findViewsByTag(layout, "wei_article_img");
					ArrayList<View> titleViews = findViewsByTag(layout, "wei_article_txt");
					ArrayList<View> infoViews = findViewsByTag(layout, "wei_article_info");

					java.util.List<Article> articles = wei.list;
					// Article i fills the i-th tagged slot of each kind, so the layout needs at
					// least as many tagged slots as the block has articles.
					for (int i = 0; i < articles.size(); i++) {
						Article a = articles.get(i);
						ImageView iv = (ImageView) imageViews.get(i);

						ImageLoaderHelper.getInstance().displayDefaultImage(iv, a.thumb);
						((TextView) titleViews.get(i)).setText(a.title);
						((TextView) infoViews.get(i)).setText(a.account_name);
						layoutViews.get(i).setOnClickListener(v -> openBannerArticle(a, v));
					}
					vh.tvWeiMore.setOnClickListener(v -> openAccountArticles(wei, v));
					llContent.addView(layout);
				}
			}
		}
	}

	final void onArticleBlocksLoaded(Map<String, String> params, LayoutInflater inflater) {
		renderArticleBlocks(params, inflater);
	}

	private void onLoadFailed(boolean isNetworkError, HttpException exception) {
		// A failed network fetch of categories falls back to the rows stored by
		// showCategoriesAndCache.
		loadLocalCategories();
	}

	private void openBannerArticle(Article a, View v) {
		final Bundle b = new Bundle();
		b.putParcelable("item", a);
		b.putLong("time", System.currentTimeMillis());
		WebViewActivity.launch(getActivity(), b);
	}

	public void loadLocalCategories() {
		// The progress state stays until showCategories shows the grid or a retry is set.
		mFrameView.setProgressShown(true);
		DbHelper.loadListWithError(new ZBCategory(), null, null, null,
				(categories) -> {
					showCategories((ArrayList) categories);
				}, (throwable) -> {
					showErrorRetry(throwable);
				});
	}


	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		final View view = inflater.inflate(R.layout.fragment_new_find, container, false);
		unbinder = ButterKnife.bind(this, view);

		// The grid reports the tapped cell's row and column, which openCategory turns into a list
		// index.
		mFixedGridLayout.setOnSelectListener((row, col) -> openCategory(row, col));
		// Subtitles come from the preferences, with the string resources as the default.
		tvHotToday.setText(PrefernceUtils.getStringOrDefault(91,
				App.getResString(R.string.today_hot_spots_subtitle)));
		tvHotSubscribe.setText(PrefernceUtils.getStringOrDefault(92,
				App.getResString(R.string.selection_article_subtitle)));
		tvHotArticle.setText(PrefernceUtils.getStringOrDefault(93,
				App.getResString(R.string.ranking_list_subtitle)));
		tvUserRank.setText(PrefernceUtils.getStringOrDefault(94,
				App.getResString(R.string.we_media_ranking_list_subtitle)));
		// The cached find list is drawn before any request, so the screen has content while the
		// network results load.
		restoreCachedContent();
		// With no network, only the categories are loaded from the database, and the find list
		// stays as restored from the cache.
		if (RxHttp.checkNetWork()) {
			loadCategories();
			loadFindList();
		} else {
			loadLocalCategories();
		}

		return view;
	}

	public void loadCategories() {
		mFrameView.setProgressShown(true);
		// A successful response is saved to the database before it is drawn, giving
		// loadLocalCategories data for later offline use.
		RxHttp.callItems(this, "zhuangb_category", ZBCategory.class,
				(categories, en, r) -> showCategoriesAndCache((ArrayList) categories, en, (Map) r),
				(e, o) -> onLoadFailed(e, o));
	}

	@OnClick(R.id.tv_user_rank)
	public void enterRankingList() {
		MoreActivity.startWithFragment(getActivity(), UserChartsListCompatFragment.newInstance(true));
	}

	@OnClick(R.id.tv_hot_article)
	public void enterSelectionArticle() {
		MoreActivity.startWithFragment(getActivity(), HotArticleListCompatFragment.newInstance(true));
	}

	@OnClick(R.id.tv_hot_today)
	public void enterTodayHotSpots() {
		PickedActivity.start(getActivity());
	}

	@OnClick(R.id.tv_hot_subscribe)
	public void enterWeMediaRankingList() {
		final Bundle bundle = new Bundle();
		// Opens the shared list screen with list type 1000.
		bundle.putInt("list_type", 1000);
		MoreActivity.startWithFragmentClass(getActivity(), SampleListFragment.class, bundle);
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Nulls the bound views and detaches the click listeners. Callbacks that arrive later see
		// null views.
		unbinder.unbind();
	}
}
