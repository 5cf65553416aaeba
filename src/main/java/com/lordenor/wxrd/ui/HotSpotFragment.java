/*
 * Hot-spot screen with a row of tabs, one HotSpotListFragment per tab, and a drop-down grid menu
 * of channels that slides over the tabs. onActivityCreated builds the tab fragments and a
 * FragmentTabAdapter, loads channels from the database on a background task into the grid, then
 * hides the menu and registers on the event bus. Picking a tab or a grid channel both end in
 * nofityListData, which hands the tab index, an operation code and a bundle to the tab adapter.
 * The fields title, mBundle, lastFragmentIndex and isMenuOpen are state shared by the click
 * handlers, the bus handler and the menu animation.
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
import com.squareup.otto.Subscribe;
import com.lordenor.wxrd.App;
import com.lordenor.wxrd.R;
import com.lordenor.wxrd.annotation.ID;
import com.lordenor.wxrd.annotation.ViewClick;
import com.lordenor.wxrd.annotation.util.ViewHelper;
import com.lordenor.wxrd.event.ShowMainTabEvent;
import com.lordenor.wxrd.listener.ItemClickedListener;
import com.lordenor.wxrd.bean.ChannelItem;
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
 * @ClassName: HotSpotFragment
 * @Description:热点界面功能事项
 * @Action: 热点 子项目 ->点击传入 type=5 bundle{title--标题，catid}
 */
@ViewClick(ids = { R.id.ll_title, R.id.ll_menu })
public class HotSpotFragment extends MyFragment implements View.OnClickListener {
	
	// The @ID fields are never assigned in this class; they are used only after onCreateView has
	// passed the root view to ViewHelper.init.
	@ID(id = R.id.gv_pagerstrip_hotspot)
	PagerStrip mPagerStrip = null;

	@ID(id = R.id.linearlayout)
	LinearLayout mainLayout;
	@ID(id = R.id.top_gridview)
	GridView mGridView;
	@ID(id = R.id.tv_title_pid)
	TextView tvItem;

	/* 标题旁边的的小图标 */
	@ID(id = R.id.tv_dirven)
	private ImageView ivDrawableRight;

	/* 动画初始化完成 */
	boolean isInitAnimation = false;
	/* 菜单是否已经打开 */
	private boolean isMenuOpen;

	/* ViewPage 的适配器 */
	FragmentTabAdapter mTabAdapter = null;
	/* 排行的适配器 */
	RankingMenuAdapter mRankingListAdapter;

	/* 上一个Fragment的角标 */
	int lastFragmentIndex = 0;
	/* 用于标记是否记忆过标题数据
	 * 动态传入标题数据 */
	Bundle mBundle = null;
	
	// Shown in the title bar and given to the first grid item; replaced by the "title" of each
	// chosen grid bundle.
	String title = App.getStr(R.string.hot_rank_default_title);

	/* 初始化Fragment的集合 */
	private List<Fragment> mFragmentsList = new ArrayList<Fragment>();

	/**
	 * @Title: instance
	 * @Description: 创建HotSpotFragment
	 * @return Fragment
	 */
	public static Fragment instance() {
		return new HotSpotFragment();
	}

	/**
	 * @Title: initAnimation
	 * @Description: 初始化菜单的动画菜单为不显示状态
	 * @return void
	 */
	private void initAnimation() {
		// Above SDK 11 the menu is hidden by moving it up by its own height, which is only known
		// after layout; older versions simply set it GONE. In both branches isInitAnimation
		// becomes true only once the menu is hidden, so onTabsEvent ignores events until then.
		if (Build.VERSION.SDK_INT > 11) {
			ViewTreeObserver vto = mainLayout.getViewTreeObserver();
			vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
				@Override
				public void onGlobalLayout() {
					// A height of 0 means the menu has not been measured yet, so the listener
					// stays registered and waits for a later layout pass.
					int mHeight = mainLayout.getHeight();
					if (mHeight != 0) {// 监听、避免多次被调用.
						mainLayout.getViewTreeObserver().removeGlobalOnLayoutListener(this);
						// A 240 px menu ends at translationY -240, which toggleAnimation later
						// reads as closed because it is not 0.
						com.nineoldandroids.view.ViewHelper.setTranslationY(mainLayout, -mHeight);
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
	 * @Title: initDate
	 * @Description: 初始化Tab的数据
	 * @return void
	 */
	private void initDate() {
		String[] names = App.getStringArray(R.array.hot_spot_tabs);
		// Clearing first keeps a repeated call from doubling the fragment list.
		mFragmentsList.clear();

		for (int i = 0, count = names.length; i < count; i++) {
			/* 每个Tab一个列表, 类型为 index + 1 */
			mFragmentsList.add(HotSpotListFragment.instance(i, i + 1));	
		}
		
		/* 从数据库获取数据 */
		AsyncExecutor.execute(new BackgroundTask<ArrayList<ChannelItem>>() {
			// Makes the grid start with an id-0 item named with the current title: if the database
			// list already starts with id 0, that item is renamed in place, otherwise a new id-0
			// item with sort 0 is put in front. For example [id 3, id 7] becomes [id 0 title, id
			// 3, id 7], while [id 0 "x", id 5] becomes [id 0 title, id 5].
			public ArrayList<ChannelItem> addFristItemData(List<ChannelItem> mTables) {
				ArrayList<ChannelItem> mChannelItemArray = new ArrayList<ChannelItem>();
				ChannelItem mChannelItem = new ChannelItem();

				mChannelItem = mTables.get(0);
				if (mChannelItem != null && mChannelItem.id == 0) {
					mChannelItem.name = title;
				} else {
					mChannelItem = new ChannelItem();
					mChannelItem.id = 0;
					mChannelItem.name = title;
					mChannelItem.sort = 0;
					mChannelItemArray.add(mChannelItem);
				}
				
				mChannelItemArray.addAll(mTables);

				return mChannelItemArray;
			}

			@Override
			public ArrayList<ChannelItem> run() {
				// The query and list building happen in run, and views are touched only in
				// postRun, which receives run's result.
				List<ChannelItem> mTables = new ChannelItem().getLists(null, null, null);
				return addFristItemData(mTables);
			}

			@Override
			public void postRun(ArrayList<ChannelItem> obj) {
				// The grid adapter and its click callback exist only once the load finishes, so
				// mBundle cannot be set by a grid click before then.
				mGridView.setAdapter(mRankingListAdapter = new RankingMenuAdapter(getActivity(), obj));
				mRankingListAdapter.setOnItemClickedListener(new GridViewItemClickedCallback());
			}
		});
		
		// Must be created before onPageSelected at the end of this method, which dispatches
		// through it; it starts on lastFragmentIndex, 0 on first creation.
		mTabAdapter = new FragmentTabAdapter(getActivity(), mFragmentsList, R.id.vp_content_hotspot, lastFragmentIndex);

		// Tab changes reported by the adapter go through onPageSelected, which recolors the strip
		// and redispatches the current filter.
		mTabAdapter.setOnRgsExtraCheckedChangedListener(new FragmentTabAdapter.OnRgsExtraCheckedChangedListener() {

			@Override
			public void OnRgsExtraCheckedChanged(int position) {
				onPageSelected(position);
			}

		});

		mPagerStrip.setmItemClickListener(new PagerStrip.OnItemClickListener() {

			@Override
			public void onClick(View item_index, int position) {
				mTabAdapter.showTab(position);
			}
		});

		mPagerStrip.setData(names);
		
		Drawable changeTop = App.getAppResource().getDrawable(2130837559);

		changeTop.setBounds(0, 0, changeTop.getMinimumWidth(), changeTop.getMinimumHeight());
		ivDrawableRight.setImageDrawable(changeTop);

		// Gives the starting tab an initial dispatch; with no grid choice yet mBundle is null, so
		// operation 1 is used.
		onPageSelected(lastFragmentIndex);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// initDate needs the injected views and creates mTabAdapter; bus events arriving before
		// initAnimation has hidden the menu are dropped by the isInitAnimation check.
		initDate();
		initAnimation();
		BusProvider.register(this);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View root = inflater.inflate(2130903078, null);
		/* 自动初始化所有注入了监听事件的布局文件 */
		ViewHelper.init(this, root);
		return root;
	}
	
	@Override
	public void onResume() {
		super.onResume();
	}
	
	@Override
	public void onDestroy() {
		// Counterpart of the registration in onActivityCreated.
		BusProvider.unregister(this);
		super.onDestroy();
	}
	
	@Override
	public void onClick(View v) {
		// Both ids come from @ViewClick; tapping either the title bar or the menu area opens or
		// closes the grid menu.
		switch (v.getId()) {
		case R.id.ll_title:
		case R.id.ll_menu:
			toggleAnimation();
			break;
		default:
			break;
		}
	}

	/**
	 * @ClassName: GridViewItemClickedCallback
	 * @Description:处理Gridview的监听事件
	 */
	private class GridViewItemClickedCallback implements ItemClickedListener {
		@Override
		public void onItemClickedCallback(int position, Bundle bundle) {
			// Kept so later tab changes in onPageSelected reuse this channel with operation 5
			// instead of 1.
			mBundle = bundle;
			// The menu is open when a grid item is tapped, so this closes it and writes the old
			// title; the line below replaces it with the chosen one.
			toggleAnimation();
			
			if (bundle != null) {
				title = bundle.getString("title");
			}

			tvItem.setText(title);

			// Redispatches to the current tab with operation 5; nofityListData adds the tab index
			// to this bundle as "position".
			nofityListData(5, lastFragmentIndex, bundle);
		}
	}

	/**
	 * @Title: nofityListData 通知适配器刷新数据
	 * @return void
	 */
	final void nofityListData(int titleindex, int type, Bundle bundle) {
		// Writes into the caller's bundle in place, so mBundle always carries the latest tab
		// index; the tab index goes first to dispatchOperation and the operation code second.
		bundle.putInt("position", type);
		mTabAdapter.dispatchOperation(type, titleindex, bundle);
	}

	/**
	 * @Title: nofityListData 通知适配器刷新数据 
	 * @param position
	 * @return void
	 */
	private void nofityListData(int titleindex, int position) {
		// Used when no grid channel has been chosen: a fresh bundle holding only the tab index.
		Bundle bundle = new Bundle();
		bundle.putInt("position", position);
		mTabAdapter.dispatchOperation(position, titleindex, bundle);
	}

	/**
	 * @Title: onPageSelected
	 * @Description: 滑动或者点击ViewPage需要 改变选中的标题颜色 标题滚动
	 * @param index  
	 * @return void
	 */
	public void onPageSelected(int index) {
		mPagerStrip.setTabTextSelectColor(index);
		// lastFragmentIndex is updated last so a later grid click targets this tab.
		if (mBundle != null) {
			nofityListData(5, index, mBundle);
		} else {
			nofityListData(1, index);
		}
		lastFragmentIndex = index;
	}
	
	/* 版本兼容处理 */
	@Subscribe
	public void onTabsEvent(ShowMainTabEvent mA) {
		// Only ever closes the menu: on newer SDKs when translationY is 0 (fully open), on older
		// ones when isMenuOpen is true.
		if (mA == null) {
			return;
		}

		if (!isAdded()) {// 当Fragment没有初始化时 不处理消息队列
			return;
		}

		if (!isInitAnimation) {// 当初始化菜单动画未完成时 不处理消息队列
			return;
		}

		if (Build.VERSION.SDK_INT > 11) {
			boolean mIsShow = com.nineoldandroids.view.ViewHelper.getTranslationY(mainLayout) == 0.0f;
			if (mIsShow) {
				versionAnimationByMenu(true);
			}
		} else {
			if (isMenuOpen) {
				showOrHideByMenu(isMenuOpen);
			}
		}
	}
	
	/**
	 * @Title: toggleAnimation
	 * @Description: 菜单的开关操作动画
	 * @return void
	 */
	final void toggleAnimation() {
		if (Build.VERSION.SDK_INT > 11) {
			// translationY 0 means open, so true animates it closed; any other value, such as -240
			// after initAnimation, passes false and opens it.
			boolean mIsShow = com.nineoldandroids.view.ViewHelper.getTranslationY(mainLayout) == 0.0f;
			versionAnimationByMenu(mIsShow);
		} else {
			// isMenuOpen is passed as is: true closes the menu, false opens it, and
			// showOrHideByMenu flips the flag.
			showOrHideByMenu(isMenuOpen);
		}
	}
	
	/**
	 * @Title: showOrHideByMenu
	 * @Description: 11及以下版本 直接显示或则隐藏菜单
	 * @param mIsShow  
	 * @return void
	 */
	private void showOrHideByMenu(boolean mIsShow) {
		// true shows the strip and the title and hides the menu; false shows the menu with the
		// pack-up text.
		tvItem.setText(!mIsShow ? App.getStr(R.string.hot_rank_pack_up) : title);
		mPagerStrip.setVisibility(mIsShow ? View.VISIBLE : View.GONE);
		mainLayout.setVisibility(!mIsShow ? View.VISIBLE : View.GONE);

		isMenuOpen = !mIsShow;
	}
	
	/**
	 * @Title: versionAnimationByMenu
	 * @Description: 11之上版本 直接显示或则隐藏菜单时 对菜单执行动画效果
	 * @param mIsShow  
	 * @return void
	 */
	private void versionAnimationByMenu(final boolean mIsShow) {

		// Same convention as showOrHideByMenu: true slides the menu to -height, false slides it to
		// 0.
		tvItem.setText(mIsShow ? title : App.getStr(R.string.hot_rank_pack_up));
		/* 动画显示的时候需要先显示菜单 再执行动画 */
		mainLayout.setVisibility(View.VISIBLE);
		ViewPropertyAnimator.animate(mPagerStrip).alpha(mIsShow ? 1f : 0f);
		// The height is read when the call starts; the menu stays VISIBLE during the 300 ms slide
		// and only becomes GONE, with the strip shown, when a closing slide ends.
		ViewPropertyAnimator.animate(mainLayout).translationY(mIsShow ? -mainLayout.getHeight() : 0.0f).setDuration(300L).setListener(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationEnd(Animator animation) {
				mainLayout.clearAnimation();
				mainLayout.setVisibility(mIsShow ? View.GONE : View.VISIBLE);
				mPagerStrip.setVisibility(mIsShow ? View.VISIBLE : View.GONE);
			}
		});
	}
}
