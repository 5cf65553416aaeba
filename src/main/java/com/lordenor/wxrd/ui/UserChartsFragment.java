/*
 * Shows a tab strip with one child list fragment for each title in the user_charts_tabs array, and
 * FragmentTabAdapter places the selected child into R.id.container. A drop-down panel offers three
 * categories. Picking one highlights it, toggles the panel, stores the title and catid in mBundle
 * and sends operation 5 to the current tab. After that, every tab change re-sends that bundle;
 * before any pick, tab changes send operation 1 with only the position. onCreateView hands the
 * inflated layout to ViewHelper.init before onActivityCreated uses the @ID fields, and a
 * ShowMainTabEvent from the bus closes an open panel.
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
import com.lordenor.wxrd.list.adapter.FragmentTabAdapter;
import com.lordenor.wxrd.provider.BusProvider;
import com.lordenor.wxrd.widget.PagerStrip;
import com.lordenor.wxrd.widget.PagerStrip;

import java.util.ArrayList;
import java.util.List;

/**
 * onClick switches over these same five ids.
 */
@ViewClick(ids = { R.id.ic_usercharts, R.id.iv_subscribe_title1, R.id.iv_subscribe_title2, R.id.iv_subscribe_title3, R.id.ll_userchart_menu })
public class UserChartsFragment extends MyFragment implements View.OnClickListener {

	// Closed means moved up by its own height on SDK 12 and later, or GONE on older platforms.
	// Open means translationY 0 or VISIBLE.
	@ID(id = R.id.ll_userchart_menu)
	LinearLayout mUserchartsMenus;

	@ID(id = R.id.vp_pager_strip)
	private PagerStrip mPagerStrip = null;

	@ID(id = R.id.iv_subscribe_title1)
	private TextView iv_subscribe_title1;
	@ID(id = R.id.iv_subscribe_title2)
	private TextView iv_subscribe_title2;
	@ID(id = R.id.iv_subscribe_title3)
	private TextView iv_subscribe_title3;
	@ID(id = R.id.iv_drawable_right)
	private ImageView ivDrawableRight;
	@ID(id = R.id.tv_item)
	private TextView tvItem;

	FragmentTabAdapter mTabAdapter = null;

	// Becomes true once the closed starting position is applied, and onTabsEvent ignores events
	// until then.
	boolean isInitAnimation = false;// 判断动画初始化
	// Holds the open state only on SDK 11 and below; newer platforms read it from translationY
	// instead.
	private boolean isMenuOpen;

	// Index of the shown tab, starting at 0; category picks are sent to this tab.
	private int lastFragmentIndex = 0;

	// Stays null until the first category pick, then holds title and catid and decides which
	// operation code onPageSelected sends.
	private Bundle mBundle = null;

	private List<Fragment> mFragmentsList = new ArrayList<Fragment>();

	public static Fragment instance() {
		UserChartsFragment fragment = new UserChartsFragment();
		return fragment;
	}

	// On newer platforms this waits for the first layout where the menu has a non-zero height. It
	// then detaches itself so it runs once, and passes the negated height to setTranslationY. A height of 0
	// keeps it waiting. Older platforms just start the menu GONE.
	private void initAnimation() {
		// The test is greater than 11, so SDK 12 and up animate while 11 and below switch
		// visibility.
		if (Build.VERSION.SDK_INT > 11) {
			mUserchartsMenus.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
				public void onGlobalLayout() {
					int i = mUserchartsMenus.getHeight();
					if (i != 0) {
						mUserchartsMenus.getViewTreeObserver().removeGlobalOnLayoutListener(this);
						// A panel 120 px high moves to -120, which toggleAnimation reads as closed
						// because it is not 0.
						com.nineoldandroids.view.ViewHelper.setTranslationY(mUserchartsMenus, -i);
						isInitAnimation = true;
					}
				}
			});
		} else {
			mUserchartsMenus.setVisibility(View.GONE);
			isInitAnimation = true;
		}
	}

	private void initDate() {
		String[] titles = App.getStringArray(R.array.user_charts_tabs);
		int length = titles.length;
		for (int i = 0; i < length; i++) {
			// Tab i gets position i and type i + 1, so the third title yields position 2, type 3.
			mFragmentsList.add(UserChartsListFragment.instance(i, i + 1));
		}

		mTabAdapter = new FragmentTabAdapter(getActivity(), mFragmentsList, R.id.container, lastFragmentIndex);

		mTabAdapter.setOnRgsExtraCheckedChangedListener(new FragmentTabAdapter.OnRgsExtraCheckedChangedListener() {

			@Override
			public void OnRgsExtraCheckedChanged(int index) {
				// Strip clicks only call showTab, and the selection work in onPageSelected runs
				// when the adapter reports the change here.
				onPageSelected(index);
			}
		});

		mPagerStrip.setmItemClickListener(new PagerStrip.OnItemClickListener() {

			@Override
			public void onClick(View v, int position) {
				mTabAdapter.showTab(position);
			}
		});
		mPagerStrip.setData(titles);
		Drawable drawable = App.getAppResource().getDrawable(R.drawable.ic_expand_arrow);
		drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
		ivDrawableRight.setImageDrawable(drawable);
		// The label starts on the first category, matching setItemColor(0) in onActivityCreated.
		tvItem.setText(App.getStr(R.string.user_charts_menu_0, new Object[0]));
		// mBundle is still null here, so the first tab receives operation 1.
		onPageSelected(lastFragmentIndex);

	}

	// Builds a new bundle holding only the position and sends the operation through the adapter to
	// the tab at that position.
	private void nofityListData(int event, int position) {
		Bundle bundle = new Bundle();
		bundle.putInt("position", position);
		mTabAdapter.dispatchOperation(position, event, bundle);
	}

	// Writes position into the caller's bundle, so the shared mBundle carries whichever tab it was
	// last sent to.
	private void nofityListData(int event, int position, Bundle bundle) {
		bundle.putInt("position", position);
		mTabAdapter.dispatchOperation(position, event, bundle);
	}

	private void nofityRefershList(String item, int type) {
		// Toggles the panel first, so a pick made from the open panel also closes it.
		toggleAnimation();
		// 更改点击菜单图标颜色
		setItemColor(type);
		tvItem.setText(item);
		mBundle = new Bundle();
		mBundle.putString("title", item);
		mBundle.putInt("catid", type);
		nofityListData(5, lastFragmentIndex, mBundle);
	}

	// All three entries are reset to the normal color first, so only the matching one is
	// highlighted; a type outside 0 to 2 highlights none.
	private void setItemColor(int type) {
		iv_subscribe_title1.setTextColor(App.getResourcesColor(R.color.user_charts_menu_text));
		iv_subscribe_title2.setTextColor(App.getResourcesColor(R.color.user_charts_menu_text));
		iv_subscribe_title3.setTextColor(App.getResourcesColor(R.color.user_charts_menu_text));
		if (type == 0)
			iv_subscribe_title1.setTextColor(App.getResourcesColor(R.color.user_charts_menu_selected));
		if (type == 1)
			iv_subscribe_title2.setTextColor(App.getResourcesColor(R.color.user_charts_menu_selected));
		if (type == 2)
			iv_subscribe_title3.setTextColor(App.getResourcesColor(R.color.user_charts_menu_selected));
	}

	private void showOrHideByMenu(boolean menu) {
		// Passing true hides the panel and records it as closed. toggleAnimation passes
		// isMenuOpen, so an open panel hides and a closed one shows.
		mUserchartsMenus.setVisibility(menu ? View.GONE : View.VISIBLE);
		this.isMenuOpen = (!menu);
	}

	private void toggleAnimation() {
		if (Build.VERSION.SDK_INT > 11) {
			// translationY 0 means open, so passing true slides the panel up and false slides it
			// back down.
			versionAnimationByMenu(com.nineoldandroids.view.ViewHelper.getTranslationY(mUserchartsMenus) == 0);
		} else
			showOrHideByMenu(isMenuOpen);
	}

	private void versionAnimationByMenu(final boolean isShow) {
		// Made visible first so the downward slide can be seen. isShow true ends at -height and
		// GONE; false ends at 0 and VISIBLE.
		mUserchartsMenus.setVisibility(View.VISIBLE);

		ViewPropertyAnimator.animate(mUserchartsMenus).translationY(isShow ? -mUserchartsMenus.getHeight() : 0).setDuration(300L).setListener(new AnimatorListenerAdapter() {
			public void onAnimationEnd(Animator animation) {
				mUserchartsMenus.clearAnimation();
				mUserchartsMenus.setVisibility(isShow ? View.GONE : View.VISIBLE);
			}
		});
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Panel setup runs before tab setup, and the bus registration here pairs with the
		// unregister in onDestroy.
		initAnimation();
		initDate();
		setItemColor(0);
		BusProvider.register(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_subscribe_title1:
			nofityRefershList(App.getStr(R.string.user_charts_menu_0, new Object[0]), 0);
			break;
		case R.id.iv_subscribe_title2:
			nofityRefershList(App.getStr(R.string.user_charts_menu_1, new Object[0]), 1);
			break;
		case R.id.iv_subscribe_title3:
			nofityRefershList(App.getStr(R.string.user_charts_menu_2, new Object[0]), 2);
			break;
		case R.id.ic_usercharts:
		// Tapping either the panel itself or the icon toggles the panel.
		case R.id.ll_userchart_menu:
			toggleAnimation();
			break;
		default:
			break;
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_user_charts, container, false);
		// This is the project's annotation helper, not the animation ViewHelper that is used above
		// under its full name.
		ViewHelper.init(this, view);
		return view;
	}

	@Override
	public void onDestroy() {
		BusProvider.unregister(this);
		super.onDestroy();
	}

	public void onPageSelected(int i) {
		mPagerStrip.setTabTextSelectColor(i);
		if (mBundle != null)
			nofityListData(5, i, mBundle);
		else
			nofityListData(1, i);
		// The index is stored after notifying the tab, so nofityRefershList targets this tab from
		// now on.
		lastFragmentIndex = i;
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Subscribe
	public void onTabsEvent(ShowMainTabEvent event) {
		// Only closes the panel, never opens it. It does nothing when the fragment is not added or
		// the panel has not been positioned yet.
		if (event != null && isAdded() && this.isInitAnimation) {
			if (Build.VERSION.SDK_INT > 11) {
				boolean isOpen = com.nineoldandroids.view.ViewHelper.getTranslationY(mUserchartsMenus) == 0;
				if (isOpen)
					versionAnimationByMenu(true);
			} else if (isMenuOpen) {
				showOrHideByMenu(true);
			}
		}
	}

}
