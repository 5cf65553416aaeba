/*
 * A ranking list screen with tabs on a pager strip and a slide-down channel menu above the list.
 * onActivityCreated seeds mBundle with the default title and catid 0, starts loading the channel
 * grid, wires the tabs and selects tab 0. It then sets the menu's hidden starting position and
 * registers on the event bus. Tab taps and channel picks both end in nofityListData, which stamps
 * the tab position into the bundle and passes it on with handle type 4. On releases above
 * Honeycomb the menu state is read from mainLayout's translationY; on older releases it is read
 * from the isMenuOpen flag.
 */
package com.lordenor.wxrd.ui;

import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.View;
import android.widget.AbsListView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.nineoldandroids.view.ViewHelper;
import com.nineoldandroids.view.ViewPropertyAnimator;
import com.quavanor.wxkd.R;
import com.squareup.otto.Subscribe;
import com.lordenor.wxrd.App;
import com.lordenor.wxrd.annotation.ID;
import com.lordenor.wxrd.annotation.ViewClick;
import com.lordenor.wxrd.event.ShowMainTabEvent;
import com.lordenor.wxrd.listener.OperatListener;
import com.lordenor.wxrd.bean.Article;
import com.lordenor.wxrd.list.adapter.HomeListAdapter;
import com.lordenor.wxrd.list.adapter.RankingMenuAdapter;
import com.lordenor.wxrd.provider.BusProvider;
import com.lordenor.wxrd.util.ArticleUtils;
import com.lordenor.wxrd.util.AsyncExecutor;
import com.lordenor.wxrd.util.JsonUtils;
import com.lordenor.wxrd.util.TextFontUtils;
import com.lordenor.wxrd.widget.DismissListView;
import com.solvatia.core.control.util.UnitUtils;
import com.lordenor.wxrd.widget.PagerStrip;

import java.util.ArrayList;
import java.util.Map;

/**
 * The listed ids are the two cases onClick handles, and both toggle the menu.
 */
@ViewClick(ids = { R.id.hot_rank_menu_title, R.id.hot_rank_menu_close })
public class HotArticleListByAdapterFragment extends AbsListFragmentByAdapter<HomeListAdapter, Article>
		implements View.OnClickListener {

	@ID(id = R.id.hot_rank_pager_strip)
	PagerStrip mPagerStrip = null;
	@ID(id = R.id.hot_rank_menu_layout)
	LinearLayout mainLayout;

	@ID(id = R.id.hot_rank_menu_grid)
	GridView mGridView;

	@ID(id = R.id.hot_rank_menu_text)
	TextView tvItem;

	@ID(id = R.id.hot_rank_menu_arrow)
	private ImageView ivDrawableRight;
	// Read only on releases up to Honeycomb, where true means the menu is visible; newer releases
	// derive the state from translationY.
	private boolean isMenuOpen;

	private TextView mTitleView = null;
	RankingMenuAdapter mRankingListAdapter;
	// Set once the menu has its hidden starting state; onTabsEvent ignores events until then.
	boolean isInitAnimation = false;
	// Tab used when a channel is picked, so the new channel loads for the tab last selected.
	int lastFragmentIndex = 0;
	// Current selection (title, catid, position) passed by onPageSelected; the grid callback
	// replaces it when a channel is picked.
	Bundle mBundle = null;
	// Label shown on the menu title and given to the id-0 grid entry; a picked channel's name
	// replaces it.
	String title = App.getStr(R.string.hot_rank_default_title, new Object[0]);

	@Override
	public String getAction() {
		return "item_article_list";
	}

	@Override
	public HomeListAdapter getAdapter(Map<String, String> map) {
		ArrayList<Article> list = getData(map);

		ArticleUtils.filterValidArticles(list);

		// Same value goes to the adapter and, through the click listener, to opened articles; for
		// example, mPosition 2 gives 8.
		final int openType = mPosition + 6;

		// Wraps the inner ListView of the pull-to-refresh list so that a disliked row can be
		// removed from it.
		final DismissListView dismissListView = new DismissListView(
				(ListView) super.mListview.getRefreshableView());

		HomeListAdapter adapter = new HomeListAdapter(super.getActivity(), list, openType, HomeListAdapter.LIST_TYPE_RANK);
		adapter.setOnArticleClickListener(new HotArticleListByAdapterFragment$1(this, openType, dismissListView));
		return adapter;
	}

	@Override
	public int getInflaterLayoutID() {
		return R.layout.fragment_hot_article_by_adapter;
	}

	@Override
	public ArrayList<Article> getData(Map<String, String> map) {
		return JsonUtils.parseList(map.get("items"), Article.class);
	}

	@Override
	public void initList() {
		super.initList();
		// The header is added only above Honeycomb; the null check keeps repeated initList calls
		// from adding it twice.
		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB) {

			if (null == mTitleView) {
				mTitleView = new TextView(super.getActivity());
				// Unit 2 is TypedValue.COMPLEX_UNIT_SP, so the text is 13sp.
				mTitleView.setTextSize(2, 13);
				int padding = UnitUtils.dipToPx(this.getActivity(), 10);
				mTitleView.setPadding(padding, padding, padding, 0);
				mTitleView.setGravity(Gravity.CENTER);
				mTitleView.setText(R.string.hot_list_header);
				mTitleView.setTextColor(App.getResourcesColor(R.color.hot_list_header_text));
				// -1 and -2 are MATCH_PARENT and WRAP_CONTENT: full width, height fitted to the
				// text.
				mTitleView.setLayoutParams(new AbsListView.LayoutParams(
						-1, -2));
				// -65536 is 0xFFFF0000, opaque red, passed with the header key string.
				TextFontUtils.applyForegroundColor(mTitleView, -65536,
						new Object[] { App.getStr(R.string.hot_list_header_key, new Object[0]) });
				((ListView) super.mListview
						.getRefreshableView()).addHeaderView(mTitleView);

				((ListView) super.mListview
						.getRefreshableView()).setDividerHeight(0);
			}
		}

	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// initBundle must run before initDate, because initDate ends in onPageSelected, which
		// writes the position into mBundle.
		initBundle();
		initDate();
		initAnimation();
		BusProvider.register(this);
	}

	private void initAnimation() {
		// Above Honeycomb the menu is hidden by translation once it has been measured; older
		// releases hide it with GONE and are ready at once.
		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB) {
			mainLayout.getViewTreeObserver().addOnGlobalLayoutListener(
					new HotArticleListByAdapterFragment$4(this));
		} else {
			mainLayout.setVisibility(View.GONE);
			isInitAnimation = true;
		}
	}

	private void initBundle() {
		mBundle = new Bundle();
		mBundle.putString("title", title);
		mBundle.putInt("catid", 0);
	}

	private void initDate() {
		AsyncExecutor.execute(new HotArticleListByAdapterFragment$2(this));

		mPagerStrip.setmItemClickListener(new HotArticleListByAdapterFragment$3(this));
		mPagerStrip.setData(App.getStringArray(R.array.hot_article_tabs));

		// 设置图片资源
		Drawable d = App.getAppResource().getDrawable(R.drawable.ic_expand_arrow);
		// 设置边界
		d.setBounds(0, 0, d.getMinimumWidth(), d.getMinimumHeight());
		// 把设置好边界的图片设置给ImageView控件
		ivDrawableRight.setImageDrawable(d);

		// Selects tab 0, since lastFragmentIndex starts at 0, and sends the seeded mBundle through
		// nofityListData.
		onPageSelected(lastFragmentIndex);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.hot_rank_menu_close:
		case R.id.hot_rank_menu_title:
			toggleAnimation();
			break;

		}
	}

	/**
	 * Stores the position in the bundle and hands it to onOperation when this
	 * fragment handles list operations.
	 */
	final void nofityListData(int handleType, int position, Bundle bundle) {
		// bundle must not be null; the callers pass mBundle or the bundle built for a grid pick.
		bundle.putInt("position", position);
		// onOperation is called only when this fragment is an OperatListener; either way the
		// bundle keeps the new position.
		if (HotArticleListByAdapterFragment.this instanceof OperatListener) {
			onOperation(handleType, bundle);
		}
	}

	public void onPageSelected(int position) {
		mPagerStrip.setTabTextSelectColor(position);

		// Passes the tab index and that index plus one; tab 0 gives 0 and 1.
		setFragmentArguments(position, position + 1);
		nofityListData(4, position, mBundle);
		// Recorded after notifying, so the grid callback can reload this same tab with a new
		// channel.
		lastFragmentIndex = position;
	}

	// Toggle without animation for older releases: it shows the opposite of the given state. With
	// false, the menu appears, the strip hides, the label reads the pack-up text, and the flag
	// becomes true.
	private void showOrHideByMenu(boolean isMenuOpen) {
		tvItem.setText(!isMenuOpen ? App.getStr(R.string.hot_rank_pack_up, new Object[0])
				: title);
		mPagerStrip.setVisibility(isMenuOpen ? View.VISIBLE : View.GONE);
		mainLayout.setVisibility(!isMenuOpen ? View.VISIBLE : View.GONE);
		this.isMenuOpen = !isMenuOpen;
	}

	final void toggleAnimation() {
		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB) {
			// A translationY of 0 means the menu is fully shown, so this call slides it away; any
			// other value slides it in.
			boolean isMenuOpen = ViewHelper.getTranslationY(mainLayout) == 0;
			versionAnimationByMenu(isMenuOpen);
		} else {
			showOrHideByMenu(isMenuOpen);
		}
	}

	private void versionAnimationByMenu(boolean isMenuOpen) {
		tvItem.setText(isMenuOpen ? title : App
				.getStr(R.string.hot_rank_pack_up, new Object[0]));
		// Made visible before animating so that sliding in is seen; when sliding away, the end
		// listener sets it GONE.
		mainLayout.setVisibility(View.VISIBLE);
		ViewPropertyAnimator.animate(mPagerStrip).alpha(
				isMenuOpen ? 1 : 0);
		// When isMenuOpen is true, the menu moves up by its height and the strip fades in. When it
		// is false, the menu returns to 0 and the strip fades out, all over 300 ms.
		ViewPropertyAnimator.animate(mainLayout).translationY(isMenuOpen ? -mainLayout.getHeight() : 0)
				.setDuration(300).setListener(new HotArticleListByAdapterFragment$5(this, isMenuOpen));
	}

	@Subscribe
	public void onTabsEvent(ShowMainTabEvent event) {
		// Events are dropped when the fragment is detached or the menu is not yet in its starting
		// state. An event only closes an open menu and never opens one.
		if (event == null)
			return;
		if (!isAdded()) {
			return;
		}
		if (!isInitAnimation) {
			return;
		}
		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB) {
			boolean menuOpen = ViewHelper.getTranslationY(mainLayout) == 0;
			if (menuOpen) {
				versionAnimationByMenu(menuOpen);
			}
		} else {
			if (isMenuOpen) {
				showOrHideByMenu(isMenuOpen);
			}
		}
	}

	@Override
	public void onResume() {
		super.onResume();

	}

	@Override
	public void onDestroy() {
		// Unregisters before super so the bus stops delivering to this fragment; this pairs with
		// the register call in onActivityCreated.
		BusProvider.unregister(this);
		super.onDestroy();
	}

	// The catid parameter is stored under the key position, and the position parameter under the
	// key type.
	public static Fragment instance(int catid, int position) {
		Fragment f = new HotArticleListByAdapterFragment();
		Bundle args = new Bundle();
		args.putInt("position", catid);
		args.putInt("type", position);
		f.setArguments(args);
		return f;
	}
}
