/*
 * Hosts a three-tab screen: two HomeFragment variants and a user center live in a child container
 * and are swapped on tab clicks, while the status bar and the home tab label are restyled to
 * match. Bus events from the lists switch the home tab between a home look and a refresh look, and
 * scrollPending, scrollIdle and refreshPending remember which look was last applied. Once the
 * activity exists it requests a signature cookie, schedules the red-packet or home popup, and, for
 * logged-in users, loads user-center info. That info is posted again as UserInfoStatusEvent, which
 * this class handles to update the message badge.
 */
package com.lordenor.wxrd.ui;

import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.callerio.news.cons.UMUtils;
import cn.callerio.news.event.CheckTapEvent;
import cn.callerio.news.event.RedpackageEvent;
import cn.callerio.news.event.RefreshEvent;
import cn.callerio.news.helper.RedPackageHelper;
import cn.callerio.news.listener.LoginHelper;
import cn.callerio.news.listener.LoginListener;
import cn.callerio.news.listener.LoginSingleton;
import cn.callerio.news.utils.StatusBarUtil;

import com.quavanor.wxkd.R;
import com.nineoldandroids.animation.ObjectAnimator;
import com.squareup.otto.Subscribe;
import com.lordenor.wxrd.App;
import com.lordenor.wxrd.action.ActionManager;
import com.lordenor.wxrd.annotation.ID;
import com.lordenor.wxrd.annotation.util.ViewHelper;
import com.lordenor.wxrd.bean.UserInfo;
import com.lordenor.wxrd.event.HomeListScrollStatue;
import com.lordenor.wxrd.event.InitUserDataEvent;
import com.lordenor.wxrd.event.ListLoadCompleteEvent;
import com.lordenor.wxrd.event.NotifyChannelEvent;
import com.lordenor.wxrd.event.UserInfoStatusEvent;
import com.lordenor.wxrd.listener.DialogCallBackListener;
import com.lordenor.wxrd.provider.BusProvider;
import com.lordenor.wxrd.rxhttp.HttpAction;
import com.lordenor.wxrd.rxhttp.HttpException;
import com.lordenor.wxrd.rxhttp.HttpResponse;
import com.lordenor.wxrd.rxhttp.RxHttp;
import com.lordenor.wxrd.ui.dialog.CustomDialog;
import com.lordenor.wxrd.util.ChannelUtils;
import com.lordenor.wxrd.util.FragmentUtils;
import com.lordenor.wxrd.util.JsonUtils;
import com.lordenor.wxrd.util.Loger;
import com.lordenor.wxrd.util.PackageUtils;
import com.lordenor.wxrd.util.PromptUtils;
import com.lordenor.wxrd.widget.TabHost;
import com.solvatia.core.control.logcat.Logcat;
import com.solvatia.core.control.preference.preference.PrefernceUtils;
import com.solvatia.core.widget.CenterTextView;

import java.lang.reflect.Field;
import java.util.List;
import java.util.Map;

import rx.functions.Action1;
import rx.functions.Action2;

public class MainFragment extends MyFragment implements LoginListener {

	@ID(id = R.id.th_home_tab)
	private TabHost tabHost;

	@ID(id = R.id.tv_home_tab)
	private CenterTextView tabText;

	/**
	 * Indexes match the TabHost item positions 0 to 2; filled in initTabs, so tab handlers depend
	 * on onActivityCreated having run.
	 */
	Fragment[] fragments;
	boolean initialized = false;
	private CountDownTimer firstTimer;
	private CountDownTimer secondTimer;
	private boolean loaded;
	/**
	 * Last clicked tab; showHomeTipDialog and checkListLoadCompleteEvent act only while it is 0.
	 */
	private int currentTab;
	/**
	 * Together with scrollIdle this makes onHomeListScrollStatue react only when the list changes
	 * between scrolling and idle, so repeated events of one kind do not redraw the label.
	 */
	private boolean scrollPending;
	private boolean scrollIdle;
	/**
	 * Set by a RefreshEvent with refreshing true; cleared by a list load on tab 0 or a home
	 * re-tap. While true, updateRefreshTab shows the red icon even when passed false.
	 */
	private boolean refreshPending;

	public static Fragment newInstance(Bundle bundle) {
		Fragment mHomeFragment = new MainFragment();
		mHomeFragment.setArguments(bundle);
		return mHomeFragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_main, container, false);
		ViewHelper.init(this, rootView);
		return rootView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// initTabs ends with showActiveHomeTab, and the next call overwrites it, so tab 0 starts
		// in the refresh look.
		initTabs();
		updateRefreshTab(false);
		// The popup check waits 500 ms, posted through the tab host's handler.
		tabHost.postDelayed(new Runnable() {
			@Override
			public void run() {
				initRedPackageDialog();
			}
		} , 500);
		requestSignatureCookie();
		if (App.isLogin()) BusProvider.post(new InitUserDataEvent());
		applyStatusBarStyle(0);
	}

	final void initRedPackageDialog() {
		LoginSingleton.getInstance().setListener(this);
		// The home popup is fetched only when no red packet was opened; its callback leads to the
		// review prompt.
		if (!RedPackageHelper.openRedPacketIfNeeded(getActivity())) {
			CustomDialog.create(getActivity()).fetchHomePopup(new DialogCallBackListener() {
				@Override
				public void onDialogCallback(CustomDialog dialog, Object extra) {
					onReviewDialogClick(dialog, extra);
				}
			});
		}
	}

	final void onReviewDialogClick(CustomDialog dialog, Object extra) {
		showReviewPromptIfNeeded();
	}

	// 获取cookie
	private void requestSignatureCookie() {
		RxHttp.call("get_signature_cookie", new Action1<HttpResponse>() {

			@Override
			public void call(HttpResponse response) {
				logCookieResponse(response);
			}
		} , new HttpAction() {
			@Override
			public void call(boolean success, HttpException error) {
				logCookieError(success, error);
			}
		});
	}

	private static void logCookieError(boolean success, HttpException error) {
		Logcat.error(error, "");
	}

	static void logCookieResponse(final HttpResponse response) {
		Logcat.debug(" initCookie %s", response.toString());

	}

	private void scheduleHomeTipCheck(boolean dialogShownAry) {
		if (!dialogShownAry) {
			ActionManager.postDelayed(new Runnable() {
				@Override
				public void run() {
					showHomeTipDialog();
				}
			} , 3000L);
		}
	}

	final void showHomeTipDialog() {
		// Needs tab 0, preference flag 97 set and 81 unset, and a live activity; the callback
		// clears 97 so this prompt is not offered again.
		if (currentTab == 0 && !PrefernceUtils.isFlagSet(81) && PrefernceUtils.isFlagSet(97) && getActivity() != null && !getActivity().isFinishing()) {
			CustomDialog.create(getActivity()).showUpdatePrompt(new DialogCallBackListener() {
				@Override
				public void onDialogCallback(CustomDialog dialog, Object o) {
					resetChannelPrompt(dialog, o);
				}
			});
		}
	}

	private static void resetChannelPrompt(CustomDialog dialog, Object o) {
		// Channels sync asynchronously and the result is posted as NotifyChannelEvent; the flag
		// below is cleared at once, not after the sync finishes.
		ChannelUtils.syncChannels(new Action1() {
			@Override
			public void call(Object newsChannels) {
				postNotifyChannel((List) newsChannels);
			}
		});
		PrefernceUtils.putBoolean(97, false);
	}

	private static void postNotifyChannel(List newsChannels) {
		BusProvider.post(new NotifyChannelEvent(newsChannels));
	}

	private void initTabs() {
		Loger.recordVerbose(this, "初始化各个界面元素");
		fragments = new Fragment[3];
		// Both home variants get the same arguments; the boolean alone selects the variant.
		fragments[0] = HomeFragment.newVideoInstance(getArguments(), false);
		fragments[1] = HomeFragment.newVideoInstance(getArguments(), true);
		fragments[2] = new UserCenterFragment();
		// Only tab 0 is added now; tabs 1 and 2 are added by switchFragment on their first visit.
		FragmentUtils.addFragment(getChildFragmentManager(), fragments[0], R.id.container, false);
		showActiveHomeTab();
		StatusBarUtil.setColorWithAlpha(getActivity(), App.getResourcesColor(R.color.white), 80);
		tabHost.setOnTabItemClickListener(new TabHost.OnTabItemClickListener() {
			@Override
			public void onItemClick(View v, int current, int last) {
				onTabItemClick(v, current, last);
			}
		});
		// The user tab badge starts visible and stays so until a message-status result reports
		// nothing unread, so logged-out users keep seeing it.
		tabHost.setBadgeVisible(2, true);
		requestMessageStatus();
	}

	private void onTabItemClick(View v, int current, int last) {
		// Re-tapping the current tab skips the transaction but still runs onTabChanged, which
		// turns a home re-tap into a refresh.
		if (current != last) {
			switchFragment(fragments[current], fragments[last]);
		}
		currentTab = current;
		onTabChanged(current, last);
		applyStatusBarStyle(current);
	}

	private void applyStatusBarStyle(final int index) {
		// API 21 and up styles at once, API 19 to 20 waits 300 ms, and older versions are left
		// unchanged.
		if (Build.VERSION.SDK_INT >= 21) {
			setStatusBarStyle(index);
		} else if (Build.VERSION.SDK_INT >= 19) {
			tabHost.postDelayed(new Runnable() {

				@Override
				public void run() {
					updateStatusBarStyle(index);
				}
			} , 300L);
		}
	}

	private void updateStatusBarStyle(int index) {
		setStatusBarStyle(index);
	}

	private void setStatusBarStyle(final int index) {
		// Tries system light mode, then vendor light mode, then a white tint with alpha 80. Tab 2
		// only gets the light mode and no color.
		StatusBarUtil.setStatusBarView(getActivity(), null);
		if (StatusBarUtil.hasSystemLightMode()) {
			StatusBarUtil.setSystemLightMode(true, getActivity());
			if (index == 0 || index == 1) {
				StatusBarUtil.setStatusBarColor(getActivity(), App.getResourcesColor(R.color.white));
			}
		} else if (StatusBarUtil.hasVendorLightMode()) {
			StatusBarUtil.setVendorLightMode(true, getActivity());
			if (index == 0 || index == 1) {
				StatusBarUtil.setStatusBarColor(getActivity(), App.getResourcesColor(R.color.white));
			}
		} else {
			if (index == 0 || index == 1) {
				StatusBarUtil.setColorWithAlpha(getActivity(), App.getResourcesColor(R.color.white), 80);

			}
		}
	}

	private void requestMessageStatus() {
		if (App.isLogin()) {
			RxHttp.callItem(this, "user_message_status", UserInfo.class, new Action2() {
				@Override
				public void call(Object info, Object memo) {
					onMessageStatusLoaded((UserInfo) info, (Map) memo);
				}
			});
		}
	}

	private void onMessageStatusLoaded(UserInfo info, Map memo) {
		updateMessageStatus(info);
	}

	private void updateMessageStatus(UserInfo info) {
		if (getActivity() == null || info == null) return;
		// Visible when any of the three counters is positive; for example replies 0, messages 0,
		// notices 1 shows the badge.
		tabHost.setBadgeVisible(2, info.unread_reply > 0 || info.unread_message > 0 || info.unread_notice > 0);
	}

	@Subscribe
	public void resfreshMessageStatus(UserInfoStatusEvent event) {
		if (event != null && event.userInfo != null) {
			updateMessageStatus(event.userInfo);
			// Each user-info update also rebinds the red-packet view.
			RedPackageHelper.bindRedPacket(getActivity());
		}
	}

	/**
	 * Uses the child manager, like tab 0. Tabs other than 0 are added on their first visit and only shown
	 * after that. The hide is a separate transaction. State loss is allowed so a switch after the
	 * state is saved does not throw.
	 */
	private void switchFragment(Fragment checkFragment, Fragment lastFragment) {
		FragmentManager fm = getChildFragmentManager();
		if (checkFragment.isAdded()) {
			fm.beginTransaction().show(checkFragment).commitAllowingStateLoss();
		} else {
			fm.beginTransaction().add(R.id.container, checkFragment).commitAllowingStateLoss();
		}
		fm.beginTransaction().hide(lastFragment).commitAllowingStateLoss();
	}

	private boolean showReviewPromptIfNeeded() {
		boolean shown = false;
		if (getActivity() == null) {
			return shown;
		}

		// Counter 36 grows by one per call until it exceeds 2 while flag 37 is unset. From 0,
		// three calls store 1, 2 and 3, and the fourth sees 3, sets 37 and shows the prompt.
		// Setting 37 first keeps the prompt to one showing.
		int runCnt = PrefernceUtils.getInt(36);
		if (2 < runCnt && PrefernceUtils.isFlagUnset(37)) {
			PrefernceUtils.putBoolean(37, true);
			PromptUtils.showReviewAlertAsync(getActivity(), R.string.review_app_info, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					openAppReview(dialog, which);
				}
			});
			shown = true;
		} else {
			PrefernceUtils.putInt(36, runCnt + 1);
		}
		return shown;
	}

	private void openAppReview(DialogInterface dialog, int which) {
		PackageUtils.showMarketChooser(getActivity());
	}

	private void onTabChanged(int current, int last) {
		// Leaving tab 0 shows the inactive home look; returning to it shows the refresh look.
		if (current == 0) updateRefreshTab(false);
		else {
			showInactiveHomeTab();
		}
		switch (current) {
			case 0:
				// Only a re-tap of home sends operation 0x4 to the HomeFragment instances in the
				// child manager and plays the icon animation.
				if (current == last) {
					FragmentUtils.dispatchOperation(getChildFragmentManager(), HomeFragment.class, 0x4, null);
					animateTabDrawables();
				}
				UMUtils.onEvent("home");
				break;
			case 1:
				UMUtils.onEvent("rank_show");
				break;
			case 2:
				// Opening the user tab hides its badge and reloads user data for logged-in users.
				tabHost.setBadgeVisible(2, false);
				if (App.isLogin()) BusProvider.post(new InitUserDataEvent());
				UMUtils.onEvent("user_show");
				break;
			default:
				break;
		}
	}

	@Subscribe
	public void onHomeListScrollStatue(HomeListScrollStatue data) {
		// Scrolling shows the active home look; going idle shows the refresh look again.
		if (data.getScrolling() && !scrollPending) {
			showActiveHomeTab();
			scrollPending = true;
			scrollIdle = false;
		} else if (!data.getScrolling() && !scrollIdle) {
			updateRefreshTab(false);
			scrollIdle = true;
			scrollPending = false;
		}
	}

	private void animateTabDrawables() {
		Drawable[] rawDrawables = tabText.getCompoundDrawables();
		for (Drawable d : rawDrawables) {
			if (d == null) {
				continue;
			}
			// Animates each drawable's level over its full range, 0 to 10000, in 450 ms.
			ObjectAnimator animator = ObjectAnimator.ofInt(d, "level", 0, 10000);
			animator.setDuration(450L);
			animator.start();
		}
		// A home re-tap counts as handling the pending refresh, so the red icon is cleared.
		refreshPending = false;
		updateRefreshTab(false);
	}

	@Subscribe
	public void RefreshEvent(RefreshEvent event) {
		if (event != null) {
			boolean refreshing = event.refreshing;
			// Only true sets refreshPending; a false event does not clear it, so the red icon
			// stays until a list load or a re-tap.
			if (refreshing) {
				refreshPending = true;
			}
			updateRefreshTab(refreshing);
		}
	}

	private void updateRefreshTab(boolean refreshing) {
		tabText.setText(R.string.refresh);
		Drawable refreshDrawable = null;

		// Either flag picks the red icon; text color is green in both cases.
		if (refreshPending || refreshing) {
			//此处修改外面tab的选中颜色
			refreshDrawable = getResources().getDrawable(R.drawable.tab_index_refresh_icon_red);
		} else {
			refreshDrawable = getResources().getDrawable(R.drawable.home_tab_refresh);
		}
		tabText.setTextColor(getResources().getColor(R.color.green));
		tabText.setCompoundDrawablesWithIntrinsicBounds(null, refreshDrawable, null, null);
	}

	/**
	 * Grey text and the plain home icon, used while another tab is selected.
	 */
	private void showInactiveHomeTab() {
		tabText.setTextColor(getResources().getColor(R.color.c666666));
		Drawable homeIcon = getResources().getDrawable(R.drawable.wx_home_icon);
		tabText.setCompoundDrawablesWithIntrinsicBounds(null, homeIcon, null, null);
		tabText.setText(R.string.home_page);
	}

	private void showActiveHomeTab() {
		tabText.setText(R.string.home_page);
		tabText.setTextColor(getResources().getColor(R.color.green));
		Drawable homeIcon = getResources().getDrawable(R.drawable.wx_home_icon_press);
		tabText.setCompoundDrawablesWithIntrinsicBounds(null, homeIcon, null, null);
	}

	@Override
	public void onDetach() {
		super.onDetach();
		try {
			// Sets the support Fragment's private child manager field to null by reflection, so a
			// later attach builds a new one; any failure is only logged.
			Field childFragmentManager = Fragment.class.getDeclaredField("mChildFragmentManager");
			childFragmentManager.setAccessible(true);
			childFragmentManager.set(this, null);

		} catch (Exception e) {
			Loger.recordInfo(e.getMessage());
		}
	}

	@Override
	public void onDestroyView() {
		// Cancels the timers if present before the view is torn down.
		if (firstTimer != null) {
			firstTimer.cancel();
		}
		if (secondTimer != null) {
			secondTimer.cancel();
		}
		super.onDestroyView();
	}

	@Subscribe
	public void checkTap(CheckTapEvent event) {
		try {
			// Selects the tab at event.index; a bad index or other failure is caught and printed.
			View tab = tabHost.getChildAt(event.index);
			tabHost.setSpecCheck(tab);
		} catch(Exception e) {
			e.printStackTrace();
		}
	}

	@Subscribe
	public void checkListLoadCompleteEvent(ListLoadCompleteEvent event) {
		// Ignored while another tab is current, so refreshPending survives until home is shown.
		if (currentTab == 0) {
			refreshPending = false;
			updateRefreshTab(refreshPending);
		}
	}

	@Override
	public void onResult(boolean bool) {

	}

	@Override
	public void onResume() {
		super.onResume();
		// Called directly, so user info reloads on every resume, not only on bus events.
		initUserDataEvent(new InitUserDataEvent());
	}

	@Subscribe
	public void resfreshRedpackage(RedpackageEvent event) {
		if (getActivity() == null || event == null) return;
		View view = getActivity().findViewById(R.id.rl_red_packet);
		RedPackageHelper.bindRedPacket(getActivity());
		// An enabled event hides the red-packet view; otherwise it is shown.
		view.setVisibility(event.enabled ? View.GONE : View.VISIBLE);
	}

	@Subscribe
	public void initUserDataEvent(InitUserDataEvent event) {
		if (App.isLogin()) {
			RxHttp.call(null, "user_center_info", new Action1<HttpResponse>() {
				@Override
				public void call(HttpResponse o) {
					handleUserCenterInfo(o);
				}
			});
		}
	}

	private static void handleUserCenterInfo(HttpResponse response) {
		String json = response.itemValue;
		// An empty item value ends here; parsed info is posted first, which reaches
		// resfreshMessageStatus, and then saved.
		if (TextUtils.isEmpty(json)) return;
		UserInfo info = JsonUtils.fromJson(json, UserInfo.class);
		if (info != null) {
			BusProvider.post(new UserInfoStatusEvent(info));
			LoginHelper.saveUserInfo(info);
		}
	}

}
