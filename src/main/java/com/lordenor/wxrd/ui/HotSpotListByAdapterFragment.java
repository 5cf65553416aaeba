/*
 * Single-list form of the hot-spot screen: the tab strip and the channel grid menu both change the
 * filter of one account list built by the AbsListFragmentByAdapter base, instead of switching
 * child fragments. onActivityCreated seeds mBundle with the default title and catid 0, loads grid
 * channels in the background, selects tab 0 and hides the menu. Tab and channel choices go through
 * nofityListData, which stamps the tab index into mBundle and passes it on with operation 4. The
 * base-class hooks at the end give the layout, the action name and the parsing of "items" JSON
 * into SubscribeItem rows, and two bus handlers keep the adapter's subscribe state in step.
 */
package com.lordenor.wxrd.ui;

import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorListenerAdapter;
import com.nineoldandroids.view.ViewHelper;
import com.nineoldandroids.view.ViewPropertyAnimator;
import com.squareup.otto.Subscribe;
import com.lordenor.wxrd.App;
import com.lordenor.wxrd.activity.MoreActivity;
import com.lordenor.wxrd.R;
import com.lordenor.wxrd.annotation.ID;
import com.lordenor.wxrd.annotation.ViewClick;
import com.lordenor.wxrd.event.ShowMainTabEvent;
import com.lordenor.wxrd.event.SubscribeEvent;
import com.lordenor.wxrd.event.UpdateSubscribeEvent;
import com.lordenor.wxrd.listener.ItemClickedListener;
import com.lordenor.wxrd.listener.OperatListener;
import com.lordenor.wxrd.bean.ChannelItem;
import com.lordenor.wxrd.bean.SubscribeItem;
import com.lordenor.wxrd.db.HotSpotTable;
import com.lordenor.wxrd.db.MyDb;
import com.lordenor.wxrd.list.adapter.HotAccountListAdapter;
import com.lordenor.wxrd.list.adapter.RankingMenuAdapter;
import com.solvatia.core.control.preference.preference.PrefernceUtils;
import com.lordenor.wxrd.provider.BusProvider;
import com.lordenor.wxrd.ui.guide.ChartsGuideFragment;
import com.lordenor.wxrd.util.AsyncExecutor;
import com.lordenor.wxrd.util.BackgroundTask;
import com.lordenor.wxrd.util.FragmentUtils;
import com.lordenor.wxrd.util.JsonUtils;
import com.lordenor.wxrd.widget.PagerStrip;
import com.lordenor.wxrd.widget.PagerStrip;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * @ClassName: HotSpotListByAdapterFragment
 * @Description:热点筛选界面界面
 * @Action: 热点 子项目 ->点击传入 type=4 bundle{title--标题，catid--选定值}
 */
@ViewClick(ids = { R.id.ll_title, R.id.ll_menu })
public class HotSpotListByAdapterFragment extends AbsListFragmentByAdapter<HotAccountListAdapter, SubscribeItem> implements View.OnClickListener, ItemClickedListener {

	// These injected fields are used from onActivityCreated on and are never assigned in this
	// class.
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

	/* 上一个Fragment的角标 */
	int lastFragmentIndex = 0;
	/* 用于标记是否记忆过标题数据
	 * 动态传入标题数据 */
	Bundle mBundle = null;
	
	// Shown in the title bar and given to the first grid item; replaced by the "title" of each
	// chosen grid bundle.
	String title = App.getStr(R.string.hot_rank_default_title);

	/* 排行的适配器 */
	RankingMenuAdapter mRankingListAdapter;

	/**
	 * @Title: instance
	 * @Description: 创建HotSpotListByAdapterFragment
	 * @return Fragment
	 */
	public static Fragment instance(int index, int type) {
		// For example instance(2, 3) gives arguments position=2 and type=3.
		HotSpotListByAdapterFragment mR = new HotSpotListByAdapterFragment();
		Bundle bundle = new Bundle();
		bundle.putInt("position", index);
		bundle.putInt("type", type);
		mR.setArguments(bundle);
		return mR;
	}

	/**
	 * @Title: initAnimation
	 * @Description: 初始化菜单的动画菜单为不显示状态
	 * @return void
	 */
	private void initAnimation() {
		// Above SDK 11 the menu is moved up by its measured height once layout gives a non-zero
		// height; older versions set it GONE. isInitAnimation is set only after hiding, so
		// onTabsEvent drops events until then.
		if (Build.VERSION.SDK_INT > 11) {
			ViewTreeObserver vto = mainLayout.getViewTreeObserver();
			vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
				@Override
				public void onGlobalLayout() {
					int mHeight = mainLayout.getHeight();
					if (mHeight != 0) {// 监听、避免多次被调用.
						mainLayout.getViewTreeObserver().removeGlobalOnLayoutListener(this);
						ViewHelper.setTranslationY(mainLayout, -mHeight);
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
	 * @Title: initBundle 初始化第一个ListFragment的相关信息
	 * @return void
	 */
	private void initBundle() {
		// initDate ends with onPageSelected, which writes into mBundle, so the bundle must exist
		// first; catid 0 matches the id-0 first grid item.
		mBundle = new Bundle();
		mBundle.putString("title", title);
		mBundle.putInt("catid", 0);
	}

	/**
	 * @Title: initDate
	 * @Description: 初始化Tab的数据
	 * @return void
	 */
	private void initDate() {
		/* 从数据库获取数据 */
		AsyncExecutor.execute(new BackgroundTask<ArrayList<ChannelItem>>() {
			// Puts an id-0 item named with the current title first: an existing id-0 head is
			// renamed in place, otherwise a new one is prepended, so [id 4, id 9] becomes [id 0
			// title, id 4, id 9].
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
				List<ChannelItem> mTables = new ChannelItem().getLists(null, null, null);
				return addFristItemData(mTables);
			}

			@Override
			public void postRun(ArrayList<ChannelItem> obj) {
				// Grid clicks are possible only after this runs, since the adapter and its
				// callback are created here.
				mGridView.setAdapter(mRankingListAdapter = new RankingMenuAdapter(getActivity(), obj));
				mRankingListAdapter.setOnItemClickedListener(new GridViewItemClickedCallback());
			}
		});

		// With no tab adapter here, strip clicks call onPageSelected directly.
		mPagerStrip.setmItemClickListener(new PagerStrip.OnItemClickListener() {
			@Override
			public void onClick(View item_index, int position) {
				onPageSelected(position);
			}
		});
		
		mPagerStrip.setData(App.getStringArray(R.array.hot_spot_tabs));

		Drawable changeTop = App.getAppResource().getDrawable(R.drawable.ic_expand_arrow);
		changeTop.setBounds(0, 0, changeTop.getMinimumWidth(), changeTop.getMinimumHeight());
		ivDrawableRight.setImageDrawable(changeTop);

		// Applies tab 0's arguments and the seeded mBundle on first creation.
		onPageSelected(lastFragmentIndex);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// initBundle must precede initDate; bus registration comes after the menu setup has been
		// scheduled.
		initBundle();
		initDate();
		initAnimation();
		BusProvider.register(this);
	}

	@Override
	public void onDestroyView() {
		// Pairs with registration in onActivityCreated, so the bus handlers, which touch views and
		// the adapter, stop with the view.
		BusProvider.unregister(this);
		super.onDestroyView();
	}
	
	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onClick(View v) {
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
	 *  点击适配器子项目的 响应事件, 打开公众号详情
	 */
	@Override
	public void onItemClickedCallback(int position, Bundle bundle) {
		// Opens account details in MoreActivity, passing the row's bundle through unchanged.
		MoreActivity.startWithFragmentClass(getActivity(), AccountDetailFragment.class, bundle);
	}

	/**
	 * @ClassName: GridViewItemClickedCallback
	 * @Description:处理Gridview的监听事件
	 */
	private class GridViewItemClickedCallback implements ItemClickedListener {
		@Override
		public void onItemClickedCallback(int position, Bundle bundle) {
			// Replaces the seeded bundle, so later tab changes carry the chosen channel.
			mBundle = bundle;
			// The menu is open when a grid item is tapped, so this closes it; the line further
			// down then overwrites the old title.
			toggleAnimation();

			if (bundle != null) {
				title = bundle.getString("title");
			}

			tvItem.setText(title);

			/* 按当前选中项刷新数据 */
			nofityListData(4, lastFragmentIndex, bundle);
		}
	}

	/**
	 * @Title: nofityListData 通知适配器刷新数据
	 * @return void
	 */
	final void nofityListData(int titleindex, int type, Bundle bundle) {
		// The tab index is written into mBundle in place. onOperation is reached only when this
		// object is also an OperatListener.
		bundle.putInt("position", type);
		if (this instanceof OperatListener) {
			onOperation(titleindex, bundle);
		}

	}

	/**
	 * @Title: onPageSelected
	 * @Description: 滑动或者点击ViewPage需要 改变选中的标题颜色 标题滚动
	 * @param index
	 * @return void
	 */
	public void onPageSelected(int index) {
		// Tab 0 sets arguments (0, 1) and tab 2 sets (2, 3), the same index and type pair that
		// instance uses.
		mPagerStrip.setTabTextSelectColor(index);
		/* 更新筛选进行的数据 */
		setFragmentArguments(index, index + 1);
		// Operation 4 is always used here, because mBundle is seeded in initBundle.
		nofityListData(4, index, mBundle);
		lastFragmentIndex = index;
	}

	/* 版本兼容处理 */
	@Subscribe
	public void onTabsEvent(ShowMainTabEvent mA) {
		// Only closes an open menu; it never opens it.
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
			boolean mIsShow = ViewHelper.getTranslationY(mainLayout) == 0.0f;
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
			// translationY 0 means open, so true closes it; any other value opens it.
			boolean mIsShow = ViewHelper.getTranslationY(mainLayout) == 0.0f;
			versionAnimationByMenu(mIsShow);
		} else {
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
		// pack-up text and sets isMenuOpen.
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

		tvItem.setText(mIsShow ? title : App.getStr(R.string.hot_rank_pack_up));
		/* 动画显示的时候需要先显示菜单 再执行动画 */
		mainLayout.setVisibility(View.VISIBLE);
		ViewPropertyAnimator.animate(mPagerStrip).alpha(mIsShow ? 1f : 0f);
		// The menu stays VISIBLE while it slides for 300 ms; its final visibility and the strip's
		// are set only when the animation ends.
		ViewPropertyAnimator.animate(mainLayout).translationY(mIsShow ? -mainLayout.getHeight() : 0.0f).setDuration(300L).setListener(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationEnd(Animator animation) {
				mainLayout.clearAnimation();
				mainLayout.setVisibility(mIsShow ? View.GONE : View.VISIBLE);
				mPagerStrip.setVisibility(mIsShow ? View.VISIBLE : View.GONE);
			}
		});
	}

	@Override
	public int getInflaterLayoutID() {
		return R.layout.fragment_hot_spot_by_adapter;
	}

	@Override
	public ArrayList<SubscribeItem> getData(Map<String, String> result) {
		// getData and getAdapter both parse the "items" value of the result map into SubscribeItem
		// objects; getAdapter wraps its own fresh parse in a new adapter.
		return JsonUtils.parseList(result.get("items"), SubscribeItem.class);
	}

	@Override
	public String getAction() {
		// Fixed action name handed to the base class for this list.
		return "account_article_list";
	}

	@Override
	public HotAccountListAdapter getAdapter(Map<String, String> result) {
		return new HotAccountListAdapter(getActivity(), JsonUtils.parseList(result.get("items"), SubscribeItem.class));
	}

	@Override
	public void initList() {
		// Adds the ChartsGuideFragment into content1 only while preference flag 25 is unset.
		if (PrefernceUtils.isFlagUnset(25)) {
			FragmentUtils.addFragment(getActivity(), new ChartsGuideFragment(), R.id.content1, true, false);
		}
	}
	
	@Subscribe
	public void onSubscribeEvent(SubscribeEvent mG) {
		// adapter is null until the base class has built the list, so subscribe events that arrive
		// earlier are dropped.
		if (adapter == null || mG == null) {
			return;
		}

		SubscribeItem mUserAccountNum = mG.subscribeItem;
		if (mUserAccountNum != null) {
			adapter.updateSubscribe(mUserAccountNum);
		}
	}

	@Subscribe
	public void onUpdateSubsceibeEvent(UpdateSubscribeEvent mU) {
		if (mU == null || adapter == null) {
			return;
		}
		// Re-syncs every subscribe state in the adapter instead of updating a single item.
		adapter.syncSubscribes();
	}
}
