/*
 * Feeds a looping banner pager from a list of focus entries. The constructor copies the list and
 * builds the image views. instantiateItem maps any pager position back onto an entry and a reused
 * view, loads its picture and theme filter, and sets a delayed click. Depending on url_type, that
 * click opens a web page, an article, an account, a topic or an app download. updateFocusList
 * swaps the data and rebuilds the views, and the overridden notifyDataSetChanged reapplies the
 * theme filter to every view.
 */
package com.lordenor.wxrd.list.adapter;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.quavanor.wxkd.R;
import com.lordenor.wxrd.activity.MoreActivity;
import com.lordenor.wxrd.activity.WebViewActivity;
import com.lordenor.wxrd.bean.Article;
import com.lordenor.wxrd.bean.HomeFocus;
import com.lordenor.wxrd.bean.SpreadApp;
import com.lordenor.wxrd.download.DownSerivce;
import com.lordenor.wxrd.listener.OnDelayedClickListener;
import com.lordenor.wxrd.network.HttpManager;
import com.lordenor.wxrd.theme.util.ThemeUtils;
import com.lordenor.wxrd.ui.AccountDetailFragment;
import com.lordenor.wxrd.ui.HotAccountFragment;
import com.lordenor.wxrd.ui.WebViewFragment;
import com.lordenor.wxrd.util.ImageLoaderHelper;
import com.lordenor.wxrd.util.PackageUtils;
import com.lordenor.wxrd.util.PromptUtils;

import java.util.ArrayList;
import java.util.List;

public class AccountImagePagerAdapter extends PagerAdapter {
	private final List<ImageView> imageViews;
	/**
	 * Number of real entries: the divisor that maps pager positions onto entries; zero makes
	 * getCount report zero.
	 */
	private int pageCount;
	private FragmentActivity activity;
	private final ArrayList<HomeFocus> focusList;
	/**
	 * url_type values compared in onFocusClicked; any other value makes a click do nothing.
	 */
	public final String wapLinkType = "wap_link";// 外部url
	public final String openArticleType = "open_article";// 文章详情
	public final String accountDetailsType = "account_details";// 公众号
	public final String accountTopicType = "account_topic";//微信专题
	public final String appLoadType = "app_load";// app下载

	public AccountImagePagerAdapter(FragmentActivity activity,
			ArrayList<HomeFocus> mFocusList) {
		this.activity = activity;
		this.imageViews = new ArrayList<ImageView>();
		// The caller's list is copied, so later changes to it are not seen until updateFocusList
		// is called.
		this.focusList = new ArrayList<HomeFocus>();
		if (mFocusList != null) {
			focusList.addAll(mFocusList);
		}
		createImageViews();
	}

	private void createImageViews() {
		imageViews.clear();
		// With no entries, pageCount is left as it is and no views are made.
		if (focusList != null && !focusList.isEmpty()) {
			int size = focusList.size();
			this.pageCount = size;
			// Two entries, for example, still get four views: position 5 uses entry 1 and view 1,
			// and position 6 uses entry 0 and view 2.
			for (int i = 0; i < Math.max(size, 4); i++) {
				ImageView view = new ImageView(activity);
				view.setScaleType(ImageView.ScaleType.FIT_XY);
				view.setBackgroundResource(R.drawable.item_selector_filter);
				imageViews.add(view);
			}
		}
	}

	@Override
	public int getCount() {
		// With items, the pager reports an effectively endless count so it can scroll round without
		// end; real items are reached through position modulo pageCount. With none it reports 0.
		return pageCount == 0 ? 0 : Integer.MAX_VALUE;
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		// pageCount must be non-zero here; with no entries getCount returns zero.
		int index = position % pageCount;
		ImageView view = imageViews.get(position % imageViews.size());
		// One ImageView per focus item (at least four, so the three pages the pager keeps alive and
		// the one it adds before dropping another never share one) serves every position that maps
		// onto it. It may still be attached for another position, and adding a view that already
		// has a parent throws, so it is detached first.
		container.removeView(view);
		container.addView(view);
		final HomeFocus focus = focusList.get(index);
		// 加载首页焦点View图片
		ImageLoaderHelper.getInstance().displayDefaultImageAnimated(view,
				focus.pic);
		ThemeUtils.setImageFilter(view, "color_image_filter");

		// The click captures the entry for this position, and the listener is set again each time
		// the view is reused for another position.
		view.setOnClickListener(new OnDelayedClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						onFocusClicked(focus, v);
					}
				}));
		return view;
	}

	private void onFocusClicked(final HomeFocus focus, View v) {
		// Each branch puts its own keys into this bundle before starting its screen.
		Bundle data = new Bundle();
//		 url_type 
//		 wap_link（外部url）
//		 open_article（文章详情）
//		 account_details（公众号）
//		 account_topic（微信专题）
//		 app_load（app下载）

		if (wapLinkType.equals(focus.url_type)) {
			data.putString("title", focus.name);
			data.putString("url", focus.url);
			MoreActivity.startWithFragmentClass((Activity) activity, WebViewFragment.class,
					data);
		} else if (openArticleType.equals(focus.url_type)) {
			Article article = new Article();
			// Both int ids are converted to strings for the Article's fields.
			article.id = focus.link_id + "";// link_id文章id
			article.title = focus.name;
			article.account_id = focus.id + "";// id公众号id
			article.url = focus.url;
			article.thumb = focus.pic;
			article.from = 12;
			data.putParcelable("item", article);
			data.putLong("time", System.currentTimeMillis());
			WebViewActivity.launch(activity, data);
		} else if (accountDetailsType.equals(focus.url_type)) {
			data.putString("account_id", focus.link_id + "");// account_id公众号id
			data.putString("title", focus.name);
			MoreActivity.startWithFragmentClass((Activity) activity,
					AccountDetailFragment.class, data);
		} else if (accountTopicType.equals(focus.url_type)) {
			data.putString("title", focus.name);
			data.putInt("id", focus.link_id);// id微信专题id
			MoreActivity.startWithFragmentClass((Activity) activity,
					HotAccountFragment.class, data);
		} else if (appLoadType.equals(focus.url_type)) {
			// Wifi starts the download at once, a mobile connection asks for confirmation first,
			// and with neither the dialog offers the system settings instead.
			if (HttpManager.isWifiConnected(activity)) {// wifi连接
				downloadApp(focus);
			} else if (HttpManager.isMobileConnected(activity)) {// 移动连接
				PromptUtils.showAppAlertAsync(activity,
						R.string.mobel_down_info,
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								downloadApp(focus);
							}
						});
			} else {// 无网络连接
				PromptUtils.showAppAlertAsync(activity,
						R.string.no_network_down_info,
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								PackageUtils.openSystemSettings(activity);
							}
						});
			}
		}
	}

	public void updateFocusList(ArrayList<HomeFocus> mFocusList) {
		if (mFocusList != null) {
			// A null list is ignored and the old entries stay; an empty list sets pageCount to
			// zero and clears the views, so getCount drops to zero.
			focusList.clear();
			focusList.addAll(mFocusList);
			this.pageCount = mFocusList.size();
			createImageViews();
			// This calls the override below, which also filters the new views.
			notifyDataSetChanged();
		}
	}

	private void downloadApp(HomeFocus focus) {
		Intent intent = new Intent(activity, DownSerivce.class);
		// The service gets the entry's name and Android address as a SpreadApp under the "app"
		// extra.
		SpreadApp app = new SpreadApp(focus.name, focus.android_address);
		intent.putExtra("app", app);
		activity.startService(intent);
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		if (imageViews != null) {
			// Only the view given for this position is removed; it stays in imageViews for reuse.
			container.removeView((View) object);
		}
	}

	@Override
	public void notifyDataSetChanged() {
		// 改变pageview后重新改变主题色
		super.notifyDataSetChanged();
		// Each view, attached or not, is filtered again after a data change.
		int size = imageViews.size();
		for (int i = 0; i < size; i++) {
			ThemeUtils.setImageFilter(imageViews.get(i), "color_image_filter");
		}
	}
}
