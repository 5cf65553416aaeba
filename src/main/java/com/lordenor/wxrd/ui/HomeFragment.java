/*
 * Shows the home screen, with a strip of channel tabs over a ViewPager that holds one
 * HomeListFragment per channel, in article mode or, when the arguments set VIDEO_FLAG_KEY, in
 * video mode. Channels come from the local database, a network sync, a cached "video_channel"
 * preference or bundled asset defaults, and each path ends in setChannels, which rebuilds both
 * adapters and selects page 0. tabAdapter and pagerAdapter must keep the same channels at the same
 * indices, because onPageSelected reads tabAdapter and dispatches to pagerAdapter by position.
 * Otto bus events add, reorder or select channels. List scroll events fade a red envelope icon in
 * and out once preference flag 96 is set.
 */
package com.lordenor.wxrd.ui;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.callerio.news.cons.UMUtils;
import cn.callerio.news.utils.SP2Util;

import com.flyco.roundview.RoundLinearLayout;
import com.quavanor.wxkd.R;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorListenerAdapter;
import com.nineoldandroids.animation.ValueAnimator;
import com.nineoldandroids.view.ViewPropertyAnimator;
import com.squareup.otto.Subscribe;
import com.lordenor.wxrd.App;
import com.lordenor.wxrd.activity.LoginActivity;
import com.lordenor.wxrd.activity.MoreActivity;
import com.lordenor.wxrd.annotation.ID;
import com.lordenor.wxrd.annotation.ViewClick;
import com.lordenor.wxrd.annotation.util.ViewHelper;
import com.lordenor.wxrd.bean.ChannelItem;
import com.lordenor.wxrd.bean.HotSearchInfo;
import com.lordenor.wxrd.bean.UserInfo;
import com.lordenor.wxrd.db.DbHelper;
import com.lordenor.wxrd.db.MyTable;
import com.lordenor.wxrd.event.ChannelClickEvent;
import com.lordenor.wxrd.event.ChannelSelectedEvent;
import com.lordenor.wxrd.event.ChannelSubscribeEvent;
import com.lordenor.wxrd.event.HomeListScrollStatue;
import com.lordenor.wxrd.event.ImageModeChangeEvent;
import com.lordenor.wxrd.event.NetEvent;
import com.lordenor.wxrd.event.NotifyChannelEvent;
import com.lordenor.wxrd.event.RemoveActionEvent;
import com.lordenor.wxrd.list.adapter.SimpleFragmentStatePagerAdapter;
import com.lordenor.wxrd.list.recycler.MagicTabItemAdapter;
import com.lordenor.wxrd.listener.OperatListener;
import com.lordenor.wxrd.provider.BusProvider;
import com.lordenor.wxrd.rxhttp.HttpException;
import com.lordenor.wxrd.util.AnimationUtils;
import com.lordenor.wxrd.util.ChannelUtils;
import com.lordenor.wxrd.util.FileUtils;
import com.lordenor.wxrd.util.JsonUtils;
import com.lordenor.wxrd.util.ListUtils;
import com.lordenor.wxrd.util.Loger;
import com.lordenor.wxrd.util.ServerUtils;
import com.solvatia.core.control.anim.ThumbSlider;
import com.solvatia.core.control.netstatus.NetCheckUtils;
import com.solvatia.core.control.preference.preference.PrefernceUtils;
import com.solvatia.core.control.util.UnitUtils;

import java.util.ArrayList;
import java.util.List;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.ViewPagerHelper;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;

/**
 * onClick handles both of the ids listed here and opens the comprehensive search page for either
 * one.
 */
@ViewClick(ids = {R.id.imageView_hot_search, R.id.textView_hot_search})
public class HomeFragment extends MyFragment implements ViewPager.OnPageChangeListener, View.OnClickListener, OperatListener {

	// Delay before the selected page is told to load, so that quick swipes across several tabs
	// load only the page where the user stops.
	private static final int DELAY_MS = 200;
	// Argument key read in onActivityCreated; if it is missing, the fragment stays in article
	// mode.
	public static final String VIDEO_FLAG_KEY = "isVideo";
	@ID(id = R.id.home_title_bar_layout)
	View titleBarLayout;
	@ID(id = R.id.vp_pager)
	ViewPager pager;
	@ID(id = R.id.rl_tab_layout)
	MagicIndicator tabIndicator;
	@ID(id = R.id.tab_layout_parent_view)
	View tabLayoutParent;

	@ID(id = R.id.iv_grad_red_envelope)
	View gradRedEnvelope;

	@ID(id = R.id.ll_red_packet_tip)
	RoundLinearLayout redPacketTip;

	@ID(id = R.id.rl_home_search)
	RelativeLayout homeSearchBar;

	@ID(id = R.id.iv_close)
	View closeButton;

	@ID(id = R.id.sign_imageView)
	View signImage;
	@ID(id = R.id.iv_add_category)
	ImageView addCategoryButton;
	@ID(id = R.id.textView_hot_search)
	TextView hotSearchText;                    //热点搜索
	@ID(id = R.id.imageView_hot_search)
	private View hotSearchImage;
	@ID(id = R.id.ranking_list_imageView)
	private View rankingListImage;
	@ID(id = R.id.view_crouton)
	FrameLayout croutonView;

	private boolean isVideo;
	// Name of the first hot search entry; it stays null until loaded and is kept on the fragment,
	// so a recreated view can show it without a new query.
	private String hotSearchWord;
	private SimpleFragmentStatePagerAdapter pagerAdapter;
	private CommonNavigator navigator;
	private MagicTabItemAdapter tabAdapter;
	// Index of the page selected before the current one; onPageSelected posts a RemoveActionEvent
	// for it, and onOperation forwards to it.
	private int lastPosition;
	// Most recently posted page-load task, kept so that a newer selection can cancel it before it
	// runs.
	private Runnable pendingSelectRunnable;


	// No video flag is added here, so the fragment runs in article mode unless args already
	// carries VIDEO_FLAG_KEY.
	public static Fragment newInstance(Bundle args) {
		HomeFragment fragment = new HomeFragment();
		fragment.setArguments(args);
		return fragment;
	}

	public static HomeFragment newVideoInstance(Bundle args, boolean isVideo) {
		// A null bundle is replaced, and a given one copied, so each tab stores its own video flag.
		args = args == null ? new Bundle() : new Bundle(args);
		args.putBoolean(VIDEO_FLAG_KEY, isVideo);
		HomeFragment fragment = new HomeFragment();
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View contentView = inflater.inflate(R.layout.fragment_home, container, false);
		ViewHelper.init(this, contentView);
		return contentView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		if (getArguments() != null) {
			isVideo = getArguments().getBoolean(VIDEO_FLAG_KEY);
		}
		// The search bar is shown only in article mode.
		homeSearchBar.setVisibility(isVideo ? View.GONE : View.VISIBLE);
		if (!isVideo) {
			loadHomeData();//如果是文章
		} else {
			initVideoMode();//如果不是文章
		}
		// The animator is needed by onHomeListScrollStatue, which reuses this single instance for
		// both fade directions.
		initAnimator();
	}

	private ValueAnimator animator;

	// Video mode hides the title bar, shrinks the tab strip to 44dp with no top margin and turns
	// the add-category button into a search button.
	private void initVideoMode() {
		titleBarLayout.setVisibility(View.GONE);
		LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) tabLayoutParent.getLayoutParams();
		layoutParams.height = UnitUtils.dipToPx(getContext(), 44.0F);
		layoutParams.topMargin = 0;
		tabLayoutParent.setLayoutParams(layoutParams);
		tabLayoutParent.requestLayout();
		addCategoryButton.setImageResource(R.drawable.search_navsearch_icon);
		// onViewCreated runs before onActivityCreated, so this replaces the category-manager
		// listener set there on the same view.
		addCategoryButton.setOnClickListener(this::onSearchIconClick);

		String videoChannels = SP2Util.getString("video_channel");
		// Cached JSON in the "video_channel" preference is used when present; otherwise the
		// channels are fetched, and on failure only the stack trace is printed and no tabs are
		// built.
		if (TextUtils.isEmpty(videoChannels)) {
			ChannelUtils.loadVideoChannels(this::setChannels, HomeFragment::onHttpError);
		} else {
			setChannels(JsonUtils.parseList(videoChannels, ChannelItem.class));
		}

	}

	final void onSearchIconClick(View view) {
		Bundle bundle = new Bundle();
		bundle.putString("word", "");
		MoreActivity.startWithFragmentClass((Activity) getActivity(), ComprehensiveSearchFragment.class, bundle);
	}

	// The network flag is ignored; every error is only printed.
	static void onHttpError(boolean network, HttpException e) {
		e.printStackTrace();
	}

	private void initAnimator() {
		// Runs from 0 to 1 over 300 ms with ease-in-out; the update listeners attached later map
		// this progress onto the envelope's scale and alpha.
		animator = ValueAnimator.ofFloat(new float[]{0, 1});
		animator.setDuration(300L);
		animator.setInterpolator(new AccelerateDecelerateInterpolator());
	}

	/*设置创建View的一些点击*/
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// On the first view the word is queried; when the view is recreated, the cached word is
		// shown directly.
		if (TextUtils.isEmpty(hotSearchWord)) {
			loadHotSearch(hotSearchText);
		} else {
			hotSearchText.setText(App.getStr(R.string.hot_search_hint, hotSearchWord));
		}
		rankingListImage.setOnClickListener(this::onHotArticleClick);           //热门文章的点击事件
		view.findViewById(R.id.iv_add_category).setOnClickListener(this::onCategoryManagerClick);
		gradRedEnvelope.setOnClickListener(this::onSignEntryClick);     //每日签到
		redPacketTip.setOnClickListener(this::onSignEntryClickAlt);
		closeButton.setOnClickListener(this::showRedPacketTip);
		signImage.setOnClickListener(this::onSignImageClick);
	}

	final void onHotArticleClick(View view) {
		MoreActivity.startWithFragment(getActivity(), HotArticleListCompatFragment.newInstance(true));
	}

	final void onCategoryManagerClick(View view) {
		// Clears the prompt_cat_manager preference before opening the channel editor.
		SP2Util.putBoolean("prompt_cat_manager", false);
		MoreActivity.startWithFragmentClass((Activity) getActivity(), ChannelEditFragment.class, (Bundle) null);
	}

	// Opens the sign page; the first time (flag 96 still false) it also slides the red packet tip
	// away and sets the flag, which turns on the scroll-driven envelope animation.
	final void onSignEntryClick(View view) {
		MoreActivity.startWithFragmentClass((Activity) getActivity(), NewSignFragment.class, (Bundle) null);
		if (!PrefernceUtils.getFlagOrDefault(96, false)) {
			new ThumbSlider(null).slide(redPacketTip);
			PrefernceUtils.putBoolean(96, Boolean.valueOf(true));
		}
	}

	// Same steps as onSignEntryClick, wired to the tip view itself.
	private void onSignEntryClickAlt(View view) {
		MoreActivity.startWithFragmentClass((Activity) getActivity(), NewSignFragment.class, (Bundle) null);
		if (!PrefernceUtils.getFlagOrDefault(96, false)) {
			new ThumbSlider(null).slide(redPacketTip);
			PrefernceUtils.putBoolean(96, Boolean.valueOf(true));
		}
	}

	// Slides the tip view and sets flag 96 on every call, with no check of the flag first.
	private void showRedPacketTip(View view) {
		new ThumbSlider(null).slide(redPacketTip);
		PrefernceUtils.putBoolean(96, Boolean.valueOf(true));
	}

	// A user who is not logged in is sent to login; otherwise the icon gets a short scale
	// animation and a sign request is made, with the second argument true when no user info exists
	// or the user has not signed.
	private void onSignImageClick(View view) {
		UserInfo user = App.getUserInfo();
		if (!App.isLogin()) {
			LoginActivity.start(getActivity());
		} else {
			AnimationUtils.scaleAround(signImage, 1f, 0.8f, 1f, 0.8f, 300L);
			SignActivity.requestSign((Activity) getActivity(), user == null || !user.isSign(), (Action0) null);//签到
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.imageView_hot_search:
			case R.id.textView_hot_search:
				Bundle bundle = new Bundle();
				// A missing hot word is passed as an empty string.
				bundle.putString("hot_text", TextUtils.isEmpty(hotSearchWord) ? "" : hotSearchWord);
				MoreActivity.startWithFragmentClass((Activity) getActivity(), ComprehensiveSearchFragment.class, bundle);
				break;

			default:
				break;
		}
	}

	private void loadHomeData() {
		Loger.recordVerbose(this, "初始化首页数据");
		// Local channels with isNew = 0, ordered by their sort column.
		ArrayList<ChannelItem> channels = new ChannelItem().getLists("isNew=?", new String[]{"0"}, "sort ASC");
		// A network sync is tried only when the local list is empty, the fragment is attached and
		// the device is connected; in every other case setupChannels handles the list, including
		// loading defaults for an empty one.
		if (getActivity() != null && ListUtils.isEmpty(channels) && NetCheckUtils.isConnected(getActivity())) {
			ChannelUtils.syncChannels(chList -> setChannelsOrDefault(channels, chList));
		} else {
			setupChannels(channels);
		}
		if (!TextUtils.isEmpty(App.getUid())) {
			ServerUtils.updateMySubscribe(null);
		}
	}

	// An empty or null sync result falls back to the local list, which then leads setupChannels to
	// load the bundled defaults.
	private void setChannelsOrDefault(ArrayList<ChannelItem> channels, List chList) {
		if (null == chList || chList.size() == 0) {
			setupChannels(channels);
		} else {
			setChannels(chList);
		}
	}

	// The placeholder hint is shown first and replaced only if the "hot_search" config parses to
	// at least one entry; errors are only printed.
	private void loadHotSearch(TextView text) {
		text.setText(App.getStr(R.string.search_like));
		DbHelper.queryConfig("hot_search")
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(s -> applyHotSearch(text, s),
						Throwable::printStackTrace);
	}

	private void applyHotSearch(TextView text, String s) {
		ArrayList<HotSearchInfo> infos = JsonUtils.parseArray(s, HotSearchInfo.class);
		if (!ListUtils.isEmpty(infos)) {
			hotSearchWord = infos.get(0).name;
			text.setText(App.getStr(R.string.hot_search_hint, hotSearchWord));
		}
	}


	/*设置添加默认的频道*/

	private void setupChannels(ArrayList<ChannelItem> channels) {
		// A null or empty list loads the bundled defaults through saveLazyAsync, with
		// loadDefaultChannels as the loader and onChannelsLoaded as the result handler; any
		// non-empty list is used as it is.
		if (channels == null || channels.isEmpty() && channels.size() <= 1) {
			DbHelper.saveLazyAsync(MyTable.URI_COLUMN, HomeFragment::loadDefaultChannels, this::onChannelsLoaded, true, new Pair[0]);
		} else {
			setChannels(channels);
		}
	}

	// Parses config/0_item.json and renumbers sort by list order, so the entries get 0, 1, 2 and
	// so on; a parse result of null is returned unchanged.
	private static List loadDefaultChannels() {
		String content = FileUtils.readAssetText(App.getAppResource(), "config/0_item.json");
		List<ChannelItem> list = JsonUtils.parseList(content, ChannelItem.class);
		if (list != null) {
			for (int i = 0, len = list.size(); i < len; i++)
				list.get(i).sort = i;
		}
		return list;
	}

	private void onChannelsLoaded(List ret) {
		setChannels(ret);
	}

	//更新文章的列表
	public void setChannels(List<ChannelItem> channels) {
		// Every call builds fresh fragments, adapters and navigator from the given list, replacing
		// whatever was shown before.
		pagerAdapter = new SimpleFragmentStatePagerAdapter(getChildFragmentManager(), createFragments(channels));
		// Up to four pages on each side of the current one stay alive.
		pager.setOffscreenPageLimit(4);
		pager.setAdapter(pagerAdapter);
		pager.addOnPageChangeListener(this);
		navigator = new CommonNavigator(getContext());
		navigator.setSkimOver(true);
		// tabAdapter becomes the source of channel items for onPageSelected and the bus handlers.
		navigator.setAdapter(tabAdapter = new MagicTabItemAdapter(pager, isVideo, channels));
		tabIndicator.setNavigator(navigator);
		ViewPagerHelper.bind(tabIndicator, pager);
		// The initial page does not produce a page change by itself, so page 0 is selected here to
		// load its content.
		onPageSelected(0);
	}

	@NonNull
	private HomeListFragment[] createFragments(List<ChannelItem> channels) {
		// Each page gets its channel id as a string, the channel name and the same video flag, and
		// all pages share croutonView for toasts.
		int size = channels.size();
		HomeListFragment[] fragments = new HomeListFragment[size];
		for (int i = 0; i < size; i++) {
			ChannelItem channelItem = channels.get(i);
			fragments[i] = HomeListFragment.newInstanceWithVideo(String.valueOf(channelItem.id), channelItem.name, isVideo);
			fragments[i].setToastContainer(croutonView);
		}
		return fragments;
	}

	@Override
	public void onPageScrolled(int position, float positionOffset,
							   int positionOffsetPixels) {

	}

	@Override
	public void onPageSelected(int position) {
		// Nothing happens until setChannels has created a non-empty tab adapter.
		if (tabAdapter != null && !tabAdapter.isEmpty()) {
			ChannelItem channelItem = tabAdapter.getItem(position);
			if (channelItem != null) {
				if (pendingSelectRunnable != null)
					tabIndicator.removeCallbacks(pendingSelectRunnable);
				// Each selection cancels the previous pending load; for example, moving from tab 0
				// to 1 to 2 within 200 ms leaves only the load for tab 2, which runs 200 ms after
				// it was selected.
				tabIndicator.postDelayed(pendingSelectRunnable = () -> loadChannelPage(channelItem, position), DELAY_MS);
				UMUtils.onEventLabel("category", channelItem.name);
			}

			Loger.error("position:" + position + " lastPosition:" + lastPosition);
			// Tells listeners to drop actions for the previously selected channel; on the first
			// call lastPosition is 0, so the event names the channel being selected.
			ChannelItem lastItem = tabAdapter.getItem(lastPosition);
			if (lastItem != null) {
				BusProvider.post(new RemoveActionEvent(lastItem.id));
			}
			lastPosition = position;
		}
	}

	// Sends operation 1 with the channel's id and name to the page at position.
	private void loadChannelPage(ChannelItem channelItem, int position) {
		Bundle bundle = new Bundle();
		bundle.putString("id", String.valueOf(channelItem.id));
		bundle.putString("name", channelItem.name);
		pagerAdapter.dispatchOperationAt(position, 1, bundle);
	}

	@Override
	public void onPageScrollStateChanged(int state) {

	}

	@Override
	public void onOperation(int opCode, Bundle extras) {
		switch (opCode) {
			// Re-selects the page before the current one and then the current one; with
			// lastPosition 3 this calls onPageSelected(2) and then onPageSelected(3), so the load
			// for 2 is cancelled, only page 3 loads and lastPosition ends at 3. With lastPosition
			// 0, only page 0 is selected.
			case 2:
				if (pagerAdapter != null) {
					int selected = lastPosition;
					for (int i = selected - 1; i < selected + 1; i++)
						if (i >= 0)
							onPageSelected(i);
				}
				break;
			// Operation 4 is passed on unchanged to the page at lastPosition.
			case 4:
				if (pagerAdapter != null) {
					pagerAdapter.dispatchOperationAt(lastPosition, opCode, extras);
				}
				break;
			default:
				break;
		}
	}

	@Subscribe
	public void onChannelSubscribeEvent(ChannelSubscribeEvent e) {
		if (e != null && e.channelItem != null) {
			// Only subscriptions are handled; the channel is added to both adapters together, and
			// the current page is re-selected to reload it.
			if (e.subscribed) {
				ChannelItem channelItem = e.channelItem;
				tabAdapter.addItem(channelItem);
				pagerAdapter.addChannel(channelItem);
				tabAdapter.notifyDataSetChanged();
				pagerAdapter.notifyDataSetChanged();
				onPageSelected(lastPosition);
			}
		}
	}

	@Subscribe
	public void onChannelItemClickEvent(ChannelClickEvent e) {
		if (e != null && e.channelItem != null) {
			int index = tabAdapter.indexOfItem(e.channelItem);
			// An unknown channel selects the first tab.
			index = index < 0 ? 0 : index;
			pager.setCurrentItem(index);
		}
	}

	@Subscribe
	public void onNotifyChannelEvent(NotifyChannelEvent e) {
		if (e != null) {
			List<ChannelItem> channelList = e.channelList;
			if (channelList != null && !channelList.isEmpty()) {
				// Keeps the channel that is on screen now and jumps the pager to its index in the
				// new list without animation, or to 0 if it is gone.
				int currentItem = pager.getCurrentItem();
				ChannelItem channelItem = tabAdapter.getItem(currentItem);
				int index = channelList.indexOf(channelItem);
				index = index < 0 ? 0 : index;
				pager.setCurrentItem(index, false);
				List<ChannelItem> current = tabAdapter.getItems();
				int size = channelList.size();
				// Makes the tabs follow channelList in order: a missing channel is inserted at i,
				// and one found at another index is swapped into i, with each change made on both
				// adapters.
				for (int i = 0; i < size; i++) {
					ChannelItem chItem = channelList.get(i);
					int ret = current.indexOf(chItem);
					if (-1 == ret) {
						tabAdapter.insertItem(i, chItem);
						pagerAdapter.addChannelAt(i, chItem);
					} else if (i != ret) {
						tabAdapter.getItem(ret);
						tabAdapter.swapItems(ret, i);
						pagerAdapter.swapItems(ret, i);
					}
				}
				// Channels beyond the new list's length are removed from both adapters.
				if (size < current.size()) {
					tabAdapter.removeItemsFrom(size);
					pagerAdapter.truncateFrom(size);
				}
				int ret = channelList.indexOf(channelItem);

				// lastPosition follows the previously shown channel to its new index, so the
				// re-selection below reloads that channel.
				this.lastPosition = ret >= 0 ? ret : 0;
				tabAdapter.notifyDataSetChanged();
				pagerAdapter.notifyDataSetChanged();
				onPageSelected(lastPosition);
			}
		}
	}

	@Subscribe
	public void onNetChangeEvent(NetEvent e) {
	}

	@Subscribe
	public void onImageModeChangeEvent(ImageModeChangeEvent e) {
	}

	// Guard flags so that repeated scroll events start each fade direction only once until the
	// direction changes.
	boolean redEnvelopeShown = false;
	boolean redEnvelopeHidden = false;

	//列表视图滑动状态
	@Subscribe
	public void onHomeListScrollStatue(HomeListScrollStatue listScrollStatue) {

		// The envelope animates only after flag 96 is set by the sign entry or the tip's close
		// button.
		if (PrefernceUtils.getFlagOrDefault(96, false)) {
			if (listScrollStatue.getScrolling() && !redEnvelopeShown) {
				// A scroll start that arrives while a fade is running is ignored and leaves the
				// flags unchanged, so a later event can start the fade.
				if (!animator.isRunning()) {
					// Listeners from the other direction are removed first, because both
					// directions share one animator.
					animator.removeAllUpdateListeners();
					animator.removeAllListeners();
					animator.addUpdateListener(this::applyFadeOut);
					// Resets the envelope to full size and opacity before it shrinks away.
					animator.addListener(new AnimatorListenerAdapter() {
						@Override
						public void onAnimationStart(Animator animation) {
							ViewPropertyAnimator.animate(gradRedEnvelope).alpha(1f);
							ViewPropertyAnimator.animate(gradRedEnvelope).scaleX(1f);
							ViewPropertyAnimator.animate(gradRedEnvelope).scaleY(1f);
						}
					});
					animator.start();
					redEnvelopeShown = true;
					redEnvelopeHidden = false;
				}
			} else if (!listScrollStatue.getScrolling() && !redEnvelopeHidden && !animator.isRunning()) {
				animator.removeAllUpdateListeners();
				animator.removeAllListeners();
				animator.addUpdateListener(this::applyFadeIn);
				// Resets the envelope to zero size and opacity before it grows back.
				animator.addListener(new AnimatorListenerAdapter() {
					@Override
					public void onAnimationStart(Animator animation) {
						ViewPropertyAnimator.animate(gradRedEnvelope).alpha(0f);
						ViewPropertyAnimator.animate(gradRedEnvelope).scaleX(0f);
						ViewPropertyAnimator.animate(gradRedEnvelope).scaleY(0f);
					}
				});
				animator.start();
				redEnvelopeHidden = true;
				redEnvelopeShown = false;
			}
		}
	}

	// Shrinks and fades as progress rises; at fraction 0.25 the scale and alpha are both 0.75.
	private void applyFadeOut(ValueAnimator animation) {
		float value = animation.getAnimatedFraction();
		ViewPropertyAnimator.animate(gradRedEnvelope).scaleX(1f - value);
		ViewPropertyAnimator.animate(gradRedEnvelope).scaleY(1f - value);
		ViewPropertyAnimator.animate(gradRedEnvelope).alpha(1f - animation.getAnimatedFraction());
	}

	private void applyFadeIn(ValueAnimator animation) {
		// For this 0-to-1 animator the animated value equals the fraction, so at 0.4 the scale and
		// alpha are both 0.4.
		float value = (Float) animation.getAnimatedValue();
		ViewPropertyAnimator.animate(gradRedEnvelope).scaleX(value);
		ViewPropertyAnimator.animate(gradRedEnvelope).scaleY(value);
		ViewPropertyAnimator.animate(gradRedEnvelope).alpha(animation.getAnimatedFraction());
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Subscribe
	public void onChannelItemClickEvent(ChannelSelectedEvent event) {
		if (event != null && event.position > 0) {
			if (tabAdapter != null) {
				int c = tabAdapter.getCount();
				for (int i = 0; i < c; i++) {
					ChannelItem channelItem = tabAdapter.getItem(i);
					if (event.position == channelItem.id) {
						int index = i >= 0 ? i : 0;
						pager.setCurrentItem(index);
						break;
					}
				}
			}
		}
	}
}
