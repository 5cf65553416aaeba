/*
 * Pairs the same three-category drop-down panel and tab strip with a single list supplied by
 * AbsListFragmentByAdapter, rather than one child fragment per tab. A strip click goes straight to
 * onPageSelected, which passes the tab's position and type to setFragmentArguments and sends
 * operation 4 with mBundle. initBundle presets mBundle to the first category, so every tab change
 * and category pick carries a title and catid. getAdapter and getData parse the "items" JSON
 * string into UserCharts, and a ShowMainTabEvent from the bus closes an open panel.
 */
package com.lordenor.wxrd.ui;

import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorListenerAdapter;
import com.nineoldandroids.view.ViewHelper;
import com.nineoldandroids.view.ViewPropertyAnimator;
import com.squareup.otto.Subscribe;
import com.lordenor.wxrd.App;
import com.lordenor.wxrd.R;
import com.lordenor.wxrd.annotation.ID;
import com.lordenor.wxrd.annotation.ViewClick;
import com.lordenor.wxrd.event.ShowMainTabEvent;
import com.lordenor.wxrd.listener.OperatListener;
import com.lordenor.wxrd.bean.UserCharts;
import com.lordenor.wxrd.list.adapter.UserChartsAdapter;
import com.lordenor.wxrd.provider.BusProvider;
import com.lordenor.wxrd.util.JsonUtils;
import com.lordenor.wxrd.widget.PagerStrip;
import com.lordenor.wxrd.widget.PagerStrip;

import java.util.ArrayList;
import java.util.Map;

/**
 * onClick switches over these same five ids.
 */
@ViewClick(ids = { R.id.ic_usercharts, R.id.iv_subscribe_title1, R.id.iv_subscribe_title2, R.id.iv_subscribe_title3, R.id.ll_userchart_menu })
public class UserChartsListByAdapterFragment extends AbsListFragmentByAdapter<UserChartsAdapter, UserCharts> implements View.OnClickListener {

	// Closed means moved up by its own height on SDK 12 and later, or GONE below that. Open means
	// translationY 0 or VISIBLE.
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

	// Set once the closed position is applied, and onTabsEvent does nothing before that.
	boolean isInitAnimation = false;// 判断动画初始化
	// Used for the open state only on SDK 11 and below.
	private boolean isMenuOpen;

	// The tab position that a category pick is sent with.
	private int lastFragmentIndex = 0;

	// Set before initDate runs, so the first onPageSelected already has a bundle; each category
	// pick replaces it.
	private Bundle mBundle = null;

	// Stores position and type as arguments; onPageSelected later passes a new pair to
	// setFragmentArguments.
	public static Fragment instance(int position, int type) {
		UserChartsListByAdapterFragment fragment = new UserChartsListByAdapterFragment();
		Bundle bundle = new Bundle();
		bundle.putInt("position", position);
		bundle.putInt("type", type);
		fragment.setArguments(bundle);
		return fragment;
	}

	private void initAnimation() {
		if (Build.VERSION.SDK_INT > 11) {
			mUserchartsMenus.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
				public void onGlobalLayout() {
					int i = mUserchartsMenus.getHeight();
					if (i != 0) {
						mUserchartsMenus.getViewTreeObserver().removeGlobalOnLayoutListener(this);
						// A panel 120 px high ends at -120, which toggleAnimation treats as closed
						// since it is not 0.
						ViewHelper.setTranslationY(mUserchartsMenus, -i);
						isInitAnimation = true;
					}
				}
			});
		} else {
			mUserchartsMenus.setVisibility(View.GONE);
			isInitAnimation = true;
		}
	}

	// Defaults to the first category with catid 0, matching the label set in initDate and the
	// highlight set in onActivityCreated.
	private void initBundle() {
		mBundle = new Bundle();
		mBundle.putString("title", App.getStr(R.string.user_charts_menu_0, new Object[0]));
		mBundle.putInt("catid", 0);
	}

	private void initDate() {
		mPagerStrip.setmItemClickListener(new PagerStrip.OnItemClickListener() {

			@Override
			public void onClick(View v, int position) {
				// A strip click is handled directly here rather than through a tab adapter.
				onPageSelected(position);
			}
		});
		mPagerStrip.setData(App.getStringArray(R.array.user_charts_tabs));
		Drawable drawable = App.getAppResource().getDrawable(R.drawable.ic_expand_arrow);
		drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
		ivDrawableRight.setImageDrawable(drawable);
		tvItem.setText(App.getStr(R.string.user_charts_menu_0, new Object[0]));
		// Loads tab 0 with the default category bundle.
		onPageSelected(lastFragmentIndex);

	}

	// onOperation runs only when this fragment is an OperatListener. Otherwise only position is
	// written into the bundle.
	private void nofityListData(int what, int position, Bundle bundle) {
		// This mutates mBundle, so its position always reflects the last tab it was sent for.
		bundle.putInt("position", position);
		if (this instanceof OperatListener) {
			onOperation(what, bundle);
		}
	}

	private void nofityRefershList(String item, int type) {
		toggleAnimation();
		// 更改点击菜单图标颜色
		setItemColor(type);
		tvItem.setText(item);
		mBundle = new Bundle();
		mBundle.putString("title", item);
		mBundle.putInt("catid", type);
		// Sends operation 4 with the new category for the current tab.
		nofityListData(4, lastFragmentIndex, mBundle);
	}

	// Resets all three entries to the normal color, then highlights the match; a type outside 0 to
	// 2 highlights none.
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
		// Passing true hides the panel and records it as closed, and toggleAnimation passes
		// isMenuOpen, so the state flips.
		mUserchartsMenus.setVisibility(menu ? View.GONE : View.VISIBLE);
		this.isMenuOpen = (!menu);
	}

	private void toggleAnimation() {
		if (Build.VERSION.SDK_INT > 11) {
			// translationY 0 means open, so passing true slides the panel up and false slides it
			// down.
			versionAnimationByMenu(ViewHelper.getTranslationY(mUserchartsMenus) == 0);
		} else
			showOrHideByMenu(isMenuOpen);
	}

	private void versionAnimationByMenu(final boolean isShow) {
		// Shown first so the slide down is visible. isShow true ends at -height and GONE; false
		// ends at 0 and VISIBLE.
		mUserchartsMenus.setVisibility(View.VISIBLE);

		ViewPropertyAnimator.animate(mUserchartsMenus).translationY(isShow ? -mUserchartsMenus.getHeight() : 0).setDuration(300L).setListener(new AnimatorListenerAdapter() {
			public void onAnimationEnd(Animator animation) {
				mUserchartsMenus.clearAnimation();
				mUserchartsMenus.setVisibility(isShow ? View.GONE : View.VISIBLE);
			}
		});
	}

	public String getAction() {
		return "user_article_list";
	}

	public UserChartsAdapter getAdapter(Map<String, String> xmlList) {
		// Parses the "items" entry of the response map as a JSON list of UserCharts.
		ArrayList<UserCharts> adapterList = JsonUtils.parseList(xmlList.get("items"), UserCharts.class);
		return new UserChartsAdapter(getActivity(), adapterList);
	}

	public ArrayList<UserCharts> getData(Map<String, String> xmlList) {
		final ArrayList<UserCharts> mAdapterList = JsonUtils.parseList(xmlList.get("items"), UserCharts.class);
		// Null or empty results are returned unchanged, and no placeholder is added.
		if (mAdapterList == null || mAdapterList.isEmpty()) {
			return mAdapterList;
		}

		// 删除数据中最后一项的空值
		mListview.post(new Runnable() {

			@Override
			public void run() {
				// Runs on the list view's queue after this method has returned. A trailing null in
				// the adapter is dropped and one null is appended to the new list. For example, if
				// the adapter holds [a, b, null] and the new list is [c, d], the adapter ends as
				// [a, b] and the new list as [c, d, null].
				ArrayList<UserCharts> list = adapter.getItems();
				if (list != null && !list.isEmpty()) {
					int count = adapter.getCount();
					// The last index comes from getCount, so this checks the adapter's final
					// entry.
					UserCharts item = list.get(count - 1);
					if (item == null)
						list.remove(count - 1);
				}
				mAdapterList.add(null);
				// Redraws after both lists have changed.
				adapter.notifyDataSetChanged();
			}
		});

		return mAdapterList;
	}

	@Override
	public int getInflaterLayoutID() {
		return R.layout.fragment_user_charts_by_adapter;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		initAnimation();
		initBundle();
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
		// Tapping either the panel or the icon toggles the panel.
		case R.id.ll_userchart_menu:
			toggleAnimation();
			break;
		default:
			break;
		}
	}

	@Override
	public void onDestroy() {
		BusProvider.unregister(this);
		super.onDestroy();
	}

	public void onPageSelected(int i) {
		mPagerStrip.setTabTextSelectColor(i);
		// Tab i becomes position i and type i + 1, so tab 2 sends type 3.
		setFragmentArguments(i, i + 1);
		nofityListData(4, i, mBundle);
		// Stored after notifying, so later picks go to this tab.
		lastFragmentIndex = i;
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Subscribe
	public void onTabsEvent(ShowMainTabEvent event) {
		// Only closes the panel. It is skipped when the fragment is not added or before the panel
		// has been positioned.
		if (event != null && isAdded() && this.isInitAnimation) {
			if (Build.VERSION.SDK_INT > 11) {
				boolean isOpen = ViewHelper.getTranslationY(mUserchartsMenus) == 0;
				if (isOpen)
					versionAnimationByMenu(true);
			} else if (isMenuOpen) {
				showOrHideByMenu(true);
			}
		}
	}

}
