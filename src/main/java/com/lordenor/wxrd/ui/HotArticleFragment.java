/*
 * Hosts a hot-articles screen made of a tab strip of article-list child fragments and a drop-down
 * ranking menu grid above them. onCreateView inflates and binds the layout; onActivityCreated then
 * builds one list fragment per tab label, loads the channel list in a background task into the
 * grid, hides the menu, and registers for bus events. Opening and closing the menu slides it by
 * translationY on SDK levels above Honeycomb and only switches visibility below. Tab switches and
 * grid picks both end in nofityListData, which sends an operation type and a bundle to the
 * selected tab through FragmentTabAdapter.
 */
package com.lordenor.wxrd.ui;

import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorListenerAdapter;
import com.nineoldandroids.view.ViewPropertyAnimator;
import com.quavanor.wxkd.R;
import com.squareup.otto.Subscribe;
import com.lordenor.wxrd.App;
import com.lordenor.wxrd.annotation.ID;
import com.lordenor.wxrd.annotation.ViewClick;
import com.lordenor.wxrd.annotation.util.ViewHelper;
import com.lordenor.wxrd.bean.ChannelItem;
import com.lordenor.wxrd.event.ShowMainTabEvent;
import com.lordenor.wxrd.listener.ItemClickedListener;
import com.lordenor.wxrd.db.HotSpotTable;
import com.lordenor.wxrd.db.MyDb;
import com.lordenor.wxrd.list.adapter.FragmentTabAdapter;
import com.lordenor.wxrd.list.adapter.RankingMenuAdapter;
import com.lordenor.wxrd.provider.BusProvider;
import com.lordenor.wxrd.util.AsyncExecutor;
import com.lordenor.wxrd.util.BackgroundTask;
import com.lordenor.wxrd.widget.PagerStrip;
import com.lordenor.wxrd.widget.PagerStrip;

import java.util.ArrayList;
import java.util.List;

/**
 * @Description: 热门文章页面
 */
@ViewClick(ids = { R.id.hot_rank_menu_title, R.id.hot_rank_menu_close })
public class HotArticleFragment extends MyFragment implements View.OnClickListener {

	@ID(id = R.id.hot_rank_menu_text)
	private TextView tvItem;
	@ID(id = R.id.hot_rank_menu_arrow)
	private ImageView ivDrawableRight;

	@ID(id = R.id.hot_rank_menu_grid)//排行列表
	GridView mGridView;

	@ID(id = R.id.hot_rank_menu_layout)//排行布局
	LinearLayout mainLayout;

	@ID(id = R.id.hot_rank_pager_strip)//导航PagerStrip
	PagerStrip mPagerStrip = null;

	// Set once the menu's hidden starting position is in place; onTabsEvent ignores events until
	// then.
	boolean isInitAnimation = false;

	RankingMenuAdapter mRankingListAdapter;

	FragmentTabAdapter mTabAdapter = null;//tab切换适配器

	// Starts at 0, is passed to the tab adapter as the first tab, and is updated by
	// onPageSelected.
	int lastFragmentIndex = 0;//当前页面索引.

	// Bundle from the last grid pick; once non-null, every tab switch sends operation 5 with it
	// instead of operation 1.
	Bundle mBundle = null;

	// Shown in the header while the menu is closed and used as the name of the first grid item;
	// replaced by the picked item's "title".
	String title = App.getStr(R.string.hot_rank_default_title);

	private List<Fragment> mFragmentsList = new ArrayList<>();

	// Only showOrHideByMenu writes this, so it tracks the pre-Honeycomb path; the animated path
	// reads translationY instead.
	private boolean isMenuOpen;//排行菜单处于打开的状态

	private void initAnimation() {
		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB) {
			// 获取ViewTree
			mainLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

				@Override
				public void onGlobalLayout() {
					int mainLayoutHeight = mainLayout.getHeight();// 这个值就是动画移动的距离
					// A height of zero means layout has not finished, so the listener stays until
					// a real height is known, then shifts the menu up by that height so it starts
					// out of view.
					if (mainLayoutHeight != 0) {
						// 确保只运行一次
						mainLayout.getViewTreeObserver().removeGlobalOnLayoutListener(this);
						// 设置Y初始值，准备开始动画
						com.nineoldandroids.view.ViewHelper.setTranslationY(mainLayout, -mainLayoutHeight);

						isInitAnimation = true;
					}
				}
			});
		} else {
			mainLayout.setVisibility(View.GONE);
			isInitAnimation = true;
		}
	}

	/**
	 * @Description: 初始化数据
	 */
	private void initDate() {
		String[] labels = App.getStringArray(R.array.hot_article_tabs);
		for (int i = 0, length = labels.length; i < length; i++) {
			// Tab i gets a list fragment built from i and i + 1.
			mFragmentsList.add(HotArticleListFragment.instance(i, i + 1));
		}

		AsyncExecutor.execute(new BackgroundTask<ArrayList<ChannelItem>>() {

			@Override
			public ArrayList<ChannelItem> run() {
				List<ChannelItem> items = new ChannelItem().getLists(null, null, null);
				return addFristItemData(items);
			}

			@Override
			public void postRun(ArrayList<ChannelItem> result) {
				mRankingListAdapter = new RankingMenuAdapter(getActivity(), result);
				mGridView.setAdapter(mRankingListAdapter);
				mRankingListAdapter.setOnItemClickedListener(new GridViewItemClickedCallback());
			}

			// Makes sure the list starts with an id-0 item named title. With ids [3, 5] the result
			// is [0, 3, 5]; with [0, 4] the existing first item is renamed and the result is [0,
			// 4]; an empty list gives [0].
			public ArrayList<ChannelItem> addFristItemData(List<ChannelItem> items) {
				ArrayList<ChannelItem> result = new ArrayList<>();
				ChannelItem item = new ChannelItem();
				ChannelItem firstItem = items.isEmpty() ? null : items.get(0);
				// 检查是否有热门,如果没有则增加热门
				if (firstItem != null && firstItem.id == 0) {
					firstItem.name = title;
				} else {
					item.id = 0;
					item.name = title;
					item.sort = 0;
					result.add(item);
				}
				result.addAll(items);
				return result;
			}
		});

		mTabAdapter = new FragmentTabAdapter(getActivity(), mFragmentsList, R.id.hot_rank_content,lastFragmentIndex);
		// Tab changes reported by the adapter come back through onPageSelected, so highlight and
		// dispatch stay in step.
		mTabAdapter.setOnRgsExtraCheckedChangedListener(new FragmentTabAdapter.OnRgsExtraCheckedChangedListener() {
			@Override
			public void OnRgsExtraCheckedChanged(int position) {
				onPageSelected(position);
			}
		});

		mPagerStrip.setmItemClickListener(new PagerStrip.OnItemClickListener() {
			@Override
			public void onClick(View v, int position) {
				mTabAdapter.showTab(position);
			}
		});
		mPagerStrip.setData(labels);

		Drawable expandDrawable = App.getAppResource().getDrawable(R.drawable.ic_expand_arrow);
		expandDrawable.setBounds(0, 0, expandDrawable.getMinimumWidth(), expandDrawable.getMinimumHeight());
		ivDrawableRight.setImageDrawable(expandDrawable);

		// Dispatches for the starting tab; mBundle is normally still null here, so this sends
		// operation 1.
		onPageSelected(lastFragmentIndex);
	}


	public static Fragment instance() {
		return new HotArticleFragment();
	}

	/*
	 * 抛出事件.
	 */
	private void nofityListData(final int type, int position) {
		nofityListData(type, position, new Bundle());
	}

	/*
	 * 抛出事件.
	 */
	final void nofityListData(final int type, int position, Bundle bundle) {
		// Writes into the caller's bundle, so a reused mBundle always carries the latest position.
		bundle.putInt("position", position);
		mTabAdapter.dispatchOperation(position, type, bundle);
	}

	// True closes the menu (strip shown, grid hidden, header shows title); false opens it with the
	// "pack up" header. toggleAnimation passes isMenuOpen, so an open menu closes and a closed one
	// opens.
	private void showOrHideByMenu(boolean isInit) {
		tvItem.setText(isInit ? title : App.getStr(R.string.hot_rank_pack_up));
		mPagerStrip.setVisibility(isInit ? View.VISIBLE : View.GONE);
		mainLayout.setVisibility(isInit ? View.GONE : View.VISIBLE);
		isMenuOpen = !isInit;
	}

	/*
	 * 切换排行菜单的显示状态
	 */
	final void toggleAnimation() {
		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB) {
			// Zero means the menu is fully shown, so it gets closed. With a height of 400, open at
			// 0 animates to -400; closed at -400 animates back to 0.
			boolean isInit = com.nineoldandroids.view.ViewHelper.getTranslationY(mainLayout) == 0;
			versionAnimationByMenu(isInit);
		} else {
			showOrHideByMenu(isMenuOpen);
		}
	}

	/*
	 * 使用动画切换排行菜单
	 */
	private void versionAnimationByMenu(boolean isInit) {
		tvItem.setText(isInit ? title : App.getStr(R.string.hot_rank_pack_up));
		// Made visible before moving so the opening slide can be seen; the end listener hides it
		// again after closing.
		mainLayout.setVisibility(View.VISIBLE);
		ViewPropertyAnimator.animate(mPagerStrip).alpha(isInit ? 1.0f : 0.0f);
		ViewPropertyAnimator.animate(mainLayout).translationY(isInit ? -mainLayout.getHeight() : 0)
		.setDuration(300).setListener(new AnimatorListenerAdapter() {
					@Override
					public void onAnimationEnd(Animator animation) {
						mainLayout.clearAnimation();
						mainLayout.setVisibility(isInit ? View.GONE : View.VISIBLE);
						mPagerStrip.setVisibility(isInit ? View.VISIBLE : View.GONE);
					}
				});
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		initDate();
		initAnimation();
		// Registered only after the views and menu state are set up; unregistered in onDestroy.
		BusProvider.register(this);
	}

	@Override
	public void onClick(View v) {
		// The header and the close button both toggle the menu; both ids are listed in the class's
		// @ViewClick annotation.
		switch (v.getId()) {
			case R.id.hot_rank_menu_close :
			case R.id.hot_rank_menu_title :
				toggleAnimation();
				break;
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_hot_article, container, false);
		// Runs before onActivityCreated, where initDate first uses the annotated view fields.
		ViewHelper.init(this, v);
		return v;
	}

	@Override
	public void onDestroy() {
		BusProvider.unregister(this);
		super.onDestroy();
	}

	public void onPageSelected(int position) {
		mPagerStrip.setTabTextSelectColor(position);
		// A previous grid pick is resent to the newly selected tab as operation 5; otherwise the
		// tab gets operation 1 with an empty bundle.
		if (mBundle != null) {
			nofityListData(5,position,mBundle);
		}else{
			nofityListData(1,position);
		}
		lastFragmentIndex = position;
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	/**
	 * 处理title切换事件.
	 */
	@Subscribe
	public void onTabsEvent(ShowMainTabEvent tabsEvent) {
		// Events only close the menu, never open it: on the animated path only when translationY
		// is 0, below Honeycomb only when isMenuOpen.
		if(tabsEvent != null && isAdded() && isInitAnimation){
		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB) {
			boolean isInit = com.nineoldandroids.view.ViewHelper.getTranslationY(mainLayout) == 0;
			if (isInit) {
				versionAnimationByMenu(isInit);
			}
		} else {
			if (isMenuOpen) {
				showOrHideByMenu(isMenuOpen);
			}
		}}
	}

	class GridViewItemClickedCallback implements ItemClickedListener {
		@Override
		public void onItemClickedCallback(int position, Bundle bundle) {
			// The grid is only visible while the menu is open, so the toggle closes it. The toggle
			// writes the old title to the header, so the header is set again after title is
			// replaced.
			mBundle = bundle;
			toggleAnimation();
			if (bundle != null) {
				title = bundle.getString("title");
			}
			tvItem.setText(title);
			nofityListData(5,lastFragmentIndex,bundle);
		}
	}
}
