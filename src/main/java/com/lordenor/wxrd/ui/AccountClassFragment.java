/*
 * Shows a header carousel of focus images above a grid of channel categories, each filled from its
 * own RxHttp request. On first load only the focus request starts, and the column request follows
 * from its success handler. Later calls can also come from retry hooks or network events. Each
 * adapter field doubles as a "done" flag, so repeat calls return early once their data is in
 * place. Failures hand retry actions to the frame views or to the header's load image.
 */
package com.lordenor.wxrd.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.ScrollView;

import com.quavanor.wxkd.R;
import com.squareup.otto.Subscribe;
import com.lordenor.wxrd.App;
import com.lordenor.wxrd.activity.MoreActivity;
import com.lordenor.wxrd.annotation.ID;
import com.lordenor.wxrd.annotation.util.ViewHelper;
import com.lordenor.wxrd.bean.ChannelItem;
import com.lordenor.wxrd.bean.HomeFocus;
import com.lordenor.wxrd.event.AccountClassFragmentShowEvent;
import com.lordenor.wxrd.event.NetEvent;
import com.lordenor.wxrd.list.adapter.AccountClassAdapter;
import com.lordenor.wxrd.list.adapter.AccountImagePagerAdapter;
import com.lordenor.wxrd.rxhttp.HttpException;
import com.lordenor.wxrd.rxhttp.RxHttp;
import com.lordenor.wxrd.widget.FrameView;
import com.lordenor.wxrd.widget.FullyGridView;
import com.lordenor.wxrd.widget.indicator.ViewPagerIndicator;
import com.lordenor.wxrd.widget.slider.AutoScrollViewPager;

import java.util.ArrayList;
import java.util.Map;

public class AccountClassFragment extends MyFragment implements SubscribeTabFragment.OnSubscribeTabListener {
	@ID(id = R.id.fv_header_frame)
	private FrameView headerFrame;
	@ID(id = R.id.fv_frame)
	private FrameView contentFrame;
	@ID(id = R.id.gv_class_type)
	private FullyGridView classTypeGrid;
	@ID(id = R.id.sv_class)
	private ScrollView classScrollView;
	@ID(id = R.id.vp_pager)
	private AutoScrollViewPager pager;
	@ID(id = R.id.vi_indicator)
	private ViewPagerIndicator indicator;
	private ProgressBar progressBar;
	private ImageView loadImage;

	private AccountClassAdapter classAdapter;
	private AccountImagePagerAdapter imagePagerAdapter;
	/**
	 * Set in onActivityCreated so that visibility hints arriving before the views exist leave the
	 * scroll view alone.
	 */
	protected boolean loaded = false;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		final View view = inflater.inflate(R.layout.fragment_account_class, container, false);
		ViewHelper.init(this, view);
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Must be looked up before loadFocus, because onFocusError uses this image to show the
		// failure state.
		loadImage = (ImageView) headerFrame.findChildView(R.id.iv_load_image);
		loaded = true;
		headerFrame.setCustomLayoutShown(true);
		contentFrame.setProgressShown(true);
		loadFocus();
	}

	private void loadFocus() {
		// The adapter is assigned only on success, so this blocks reloads after a load completes
		// but not while a request is still pending.
		if (imagePagerAdapter != null)
			return;
		RxHttp.callItems(this, "desktop_focus", HomeFocus.class, (t1, t2, t3) -> onFocusLoaded(t1, t2, (Map) t3),
				(s, e) -> onFocusError(s, e), Integer.valueOf(2));
	}

	final void onFocusLoaded(ArrayList<HomeFocus> list, Boolean empty, Map map) {
		if (getActivity() == null)
			return;
		// Only the first item's dimensions size the pager, and that size then applies to every
		// page.
		HomeFocus focus = list.get(0);
		fitPagerToFocus(focus);
		imagePagerAdapter = new AccountImagePagerAdapter(getActivity(), list);
		pager.setAdapter(imagePagerAdapter);
		pager.startAutoScroll(8000);
		indicator.setViewPager(pager, list.size());
		indicator.setVisibility(View.VISIBLE);
		headerFrame.setContainerShown(true);
		// Chaining here means a focus failure leaves the grid unloaded unless a retry or a network
		// event calls loadColumns.
		loadColumns();
	}

	final void onFocusError(boolean success, HttpException e) {
		if (getActivity() == null)
			return;
		setProgressVisibility(View.GONE);
		// Code -1 gives the content frame a retry that loads only the columns. Any other code
		// turns the header image into a tap-to-reload for the focus request.
		switch (e.code) {
		case -1:
			contentFrame.setRepeatRunnable(() -> retryLoadColumns());
			break;
		default:
			loadImage.setImageResource(R.drawable.image_load_fail);
			loadImage.setOnClickListener((v) -> onLoadImageClick(v));
			headerFrame.setCustomLayoutShown(true);
			break;
		}
	}

	final void retryLoadColumns() {
		loadColumns();
	}

	private void onLoadImageClick(View view) {
		setProgressVisibility(View.VISIBLE);
		loadFocus();
	}

	// Stretches the pager to the screen width, keeping the focus image's aspect ratio.
	private void fitPagerToFocus(final HomeFocus focus) {
		pager.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@Override
			public void onGlobalLayout() {
				// Removed first so that the requestLayout below cannot fire this listener again.
				pager.getViewTreeObserver().removeGlobalOnLayoutListener(this);
				ViewGroup.LayoutParams params = pager.getLayoutParams();
				// For example, if sWidth is 1080 and the focus image is 540 by 270, the scale is 2
				// and the pager becomes 1080 by 540.
				float scale = App.sWidth / focus.width;
				params.width = (int) (focus.width * scale);
				params.height = (int) (focus.height * scale);
				pager.requestLayout();
			}
		});
	}

	private void loadColumns() {
		// Returns early once the grid is filled, so network events and retries do not rebuild it.
		if (classAdapter != null) {
			return;
		}
		contentFrame.setProgressShown(true);
		RxHttp.callItems(this, "column_list", ChannelItem.class, (t1, t2, t3) -> onColumnsLoaded(t1, t2, (Map) t3),
				(s, e) -> onColumnsError(s, e));

	}

	private void onColumnsLoaded(ArrayList<ChannelItem> list, Boolean empty, Map map) {
		if (getActivity() == null)
			return;
		setProgressVisibility(View.GONE);
		classAdapter = new AccountClassAdapter(getActivity(), list);
		classTypeGrid.setAdapter(classAdapter);
		classAdapter.setOnItemClickListener((view, position) -> onClassItemClick(view, position));
		// After the grid is filled, the scroll view jumps to its bottom edge.
		classScrollView.fullScroll(ScrollView.FOCUS_DOWN);
		contentFrame.setContainerShown(true);

	}

	private void onClassItemClick(View view, int position) {
		ChannelItem item = classAdapter.getItem(position);
		Bundle bundle = new Bundle();
		// The id is passed as a string, and the boolean flag is sent along with it to the list
		// screen.
		bundle.putString("classificationspot_id", String.valueOf(item.id));
		bundle.putString("classificationspot_name", item.name);
		bundle.putBoolean("isspotlist", true);
		MoreActivity.startWithFragmentClass((Activity) getActivity(), AccountListFragment.class, bundle);
	}

	private void onColumnsError(boolean success, HttpException e) {
		if (getActivity() == null)
			return;
		setProgressVisibility(View.GONE);
		// The retry puts the progress bar back before requesting again.
		contentFrame.setRepeatRunnable(() -> retryLoadColumnsAfterError());
	}

	final void retryLoadColumnsAfterError() {
		setProgressVisibility(View.VISIBLE);
		loadColumns();
	}

	@Subscribe
	public void onNetEvent(NetEvent event) {
		// Both loaders re-run, and their adapter checks skip whichever part is already loaded.
		loadFocus();
		loadColumns();
	}

	@Override
	public void bindProgressBar(ProgressBar bar) {
		progressBar = bar;
	}

	private void setProgressVisibility(int visibility) {
		if (progressBar != null) {
			progressBar.setVisibility(visibility);
		}
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		// Requires both a completed onActivityCreated and the fragment being shown.
		if (loaded && isVisibleToUser) {
			keepScrollPosition();
		}
	}

	@Subscribe
	public void onAccountClassFragmentShow(AccountClassFragmentShowEvent event) {
		keepScrollPosition();
	}

	private void keepScrollPosition() {
		if (classScrollView != null) {
			// An instant jump and then a smooth scroll, both to the current offset, re-apply the
			// present position without moving the content.
			classScrollView.scrollTo(0, classScrollView.getScrollY());
			classScrollView.smoothScrollTo(0, classScrollView.getScrollY());
		}
	}
}
