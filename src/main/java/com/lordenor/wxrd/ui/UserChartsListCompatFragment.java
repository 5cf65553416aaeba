/*
 * Shows a paged ranking list of user articles, parsed as UserCharts items, on top of
 * AbsListFragmentCompat. Two menu rows choose what to load, and both call switchCache with an id
 * and a type. menuLayout sets the type, and typeLayout sits inside a drop-down panel and sets the
 * id. The panel slides open and closed through a nineoldandroids animator. It is toggled by the
 * header row or by tapping the panel, and it is closed when the enclosing pager changes page. A
 * network-change event reloads the current id and type.
 */
package com.lordenor.wxrd.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.TextView;

import com.quavanor.wxkd.R;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorListenerAdapter;
import com.nineoldandroids.view.ViewHelper;
import com.nineoldandroids.view.ViewPropertyAnimator;
import com.squareup.otto.Subscribe;
import com.lordenor.wxrd.App;
import com.lordenor.wxrd.annotation.ID;
import com.lordenor.wxrd.bean.UserCharts;
import com.lordenor.wxrd.event.NetEvent;
import com.lordenor.wxrd.list.adapter.UserChartsAdapter;
import com.lordenor.wxrd.util.CompatUtils;
import com.lordenor.wxrd.util.JsonUtils;
import com.lordenor.wxrd.widget.TextMenuLayout;
import com.lordenor.wxrd.widget.TitleBar;

import java.util.ArrayList;

/**
 * Supplies the layout and the request path to the base list fragment.
 */
@AbsListFragmentCompat.Action(layoutId = R.layout.fragment_user_charts_compat, url = "user_article_list")
public class UserChartsListCompatFragment extends AbsListFragmentCompat<UserChartsAdapter> implements RankingListFragment.OnPagerSelectListener {

	@ID(id = R.id.titlebar_container)
	private TitleBar titleBar;
	@ID(id = R.id.tl_menu_layout)
	private TextMenuLayout menuLayout;
	@ID(id = R.id.fv_usercharts_menus)
	private View menusView;
	@ID(id = R.id.tl_type_layout)
	private TextMenuLayout typeLayout;
	@ID(id = R.id.tv_item)
	private TextView itemView;

	/**
	 * Read from the arguments in onCreate; it stays false when no arguments are set.
	 */
	private boolean showTitle;
	private String defaultTitle;

	public static Fragment newInstance(boolean showTitle) {
		Fragment fragment = new UserChartsListCompatFragment();
		Bundle bundle = new Bundle();
		bundle.putBoolean("showTitle", showTitle);
		fragment.setArguments(bundle);
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle bundle = getArguments();
		if (bundle != null) {
			showTitle = bundle.getBoolean("showTitle");
		}
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		view.findViewById(R.id.rl_item_menu).setOnClickListener(v -> onItemMenuClick(v));
		view.findViewById(R.id.fv_usercharts_menus).setOnClickListener(v -> onMenusViewClick(v));
	}

	final void onItemMenuClick(View v) {
		toggleMenu();
	}

	private void onMenusViewClick(View v) {
		toggleMenu();
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		titleBar.setVisibility(showTitle ? View.VISIBLE : View.GONE);
		titleBar.setTitle(R.string.we_media_ranking_list_subtitle);
		titleBar.setBackListener(v -> onBackClick(v));

		// Captured before any selection changes the header text; it is put back each time the
		// panel closes.
		defaultTitle = itemView.getText().toString();
		String[] menus = App.getStringArray(R.array.user_chars_menus);
		menuLayout.setMenu(App.getStringArray(R.array.user_charts_title));
		menuLayout.setOnMenuSelectListener(i -> onTypeSelected(i));
		typeLayout.setOnMenuSelectListener(i -> selectMenuItem(menus, i));

		// 首次进入,则先隐藏掉
		CompatUtils.runWhenLaidOut(menusView, (isRunWithLayout, layoutPass) -> hideMenusCompat(isRunWithLayout, layoutPass));
	}

	private void onBackClick(View v) {
		getActivity().finish();
	}

	private void onTypeSelected(int pos) {
		// Menu positions start at 0 while types start at 1, so the first tab loads type 1.
		switchCache(currentId, pos+1);
	}

	private void selectMenuItem(String[] menus, int menuIndex) {
		toggleMenu();
		itemView.setText(menus[menuIndex]);
		// toggleMenu runs first and resets the header to defaultTitle; setText then replaces that
		// with the chosen entry, so menuIndex must be within the menus array.
		switchCache(menuIndex, currentType);
	}

	/**
	 * 兼容作用
	 */
	private void hideMenusCompat(boolean isRunWithLayout, int layoutPass) {
		// Outside a layout pass the panel is shifted up by its own height, so a later open
		// animation slides it down from above.
		if (!isRunWithLayout) {
			ViewHelper.setTranslationY(menusView, -menusView.getHeight());
		}
		menusView.setVisibility(View.GONE);
	}

	@Override
	public void onDataLoaded(boolean isRefresh, String content) {
		// The parse callback hands the list to showCharts.
		JsonUtils.parseArray(content, UserCharts.class, (userCharts) -> showCharts(isRefresh, userCharts));
	}

	private void showCharts(boolean isRefresh, ArrayList<UserCharts> userCharts) {
		// The callback can arrive after the fragment has left its activity.
		if (getActivity() == null) {
			return;
		}

		if (adapter == null) {
			// Each load adds one null as the last item.
			userCharts.add(null);
			listView.setAdapter(adapter = new UserChartsAdapter(getActivity(), userCharts));
		} else {
			if (isRefresh) {
				// 刷新
				userCharts.add(null);
				adapter.setItems(userCharts);
				listView.getRefreshableView().setSelection(0);
			} else {
				// 加载更多
				ArrayList<UserCharts> list = adapter.getItems();
				if (list != null && !list.isEmpty()) {
					// Load-more first drops the previous trailing null, so one null stays at the
					// end: [a,b,null] plus [c] gives [a,b,c,null].
					list.remove(list.size() - 1);
				}
				userCharts.add(null);
				adapter.addItems(userCharts);
				// page advances only when more items are appended, never on refresh or first load.
				page++;
			}
		}
	}

	private void toggleMenu() {
		// Passing the current visibility makes an open panel close and a closed panel open.
		boolean visible = menusView.getVisibility() == View.VISIBLE;
		setMenuState(visible);
	}

	/**
	 * @param visible 该menu view是否已经显示
	 */
	private void setMenuState(final boolean visible) {

		if (menusView == null) {
			return;
		}

		if (itemView != null) {
			// The header reads the pack-up text while the panel is open and the default title once
			// it closes.
			itemView.setText(visible ? defaultTitle : App.getStr(R.string.pack_up));
		}

		CompatUtils.runAction((isRunWithLayout, layoutPass) -> animateMenu(visible, isRunWithLayout, layoutPass));
	}

	private void animateMenu(boolean isVisible, boolean isRunWithLayout, int layoutPass) {
		// A layout-pass run just flips visibility. Otherwise the panel is made visible, animated
		// over 300 ms to -height when closing or 0 when opening, and given its final visibility
		// when the animation ends.
		if (isRunWithLayout) {
			menusView.setVisibility(isVisible ? View.GONE : View.VISIBLE);
		} else {
			menusView.setVisibility(View.VISIBLE);

			ViewPropertyAnimator animator = ViewPropertyAnimator.animate(menusView);
			animator.translationY(isVisible ? -menusView.getHeight() : 0);
			animator.setDuration(300L);
			animator.setListener(new AnimatorListenerAdapter() {
				@Override
				public void onAnimationEnd(Animator animation) {
					menusView.clearAnimation();
					menusView.setVisibility(isVisible ? View.GONE : View.VISIBLE);
				}
			});
		}
	}

	@Override
	public void onPagerSelected(int position) {
		// Always treats the panel as open, so a page switch closes it and restores the header
		// text.
		setMenuState(true);
	}

	@Subscribe
	public void onNetChangeEvent(NetEvent event) {
		// Reloads the current id and type unchanged.
		switchCache(currentId, currentType);
	}
}
