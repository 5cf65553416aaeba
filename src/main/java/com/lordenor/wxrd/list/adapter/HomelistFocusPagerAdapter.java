/*
 * Feeds the home focus carousel: a ViewPager adapter that reports Integer.MAX_VALUE pages once it
 * has focus items, and maps page positions onto both the items and a pool of ImageViews by
 * remainder. instantiateItem picks the pooled view, loads the item's picture into it and attaches
 * a debounced click handler, and destroyItem detaches the same view. FocusClickHandler routes a
 * tap by the item's url_type to a web page, an article, an account, an account topic or an app
 * download. The focus list is copied at construction, so later changes to the caller's list do not
 * reach the adapter.
 */
package com.lordenor.wxrd.list.adapter;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.lordenor.wxrd.R;
import com.lordenor.wxrd.activity.MoreActivity;
import com.lordenor.wxrd.activity.WebViewActivity;
import com.lordenor.wxrd.bean.Article;
import com.lordenor.wxrd.bean.HomeFocus;
import com.lordenor.wxrd.bean.SpreadApp;
import com.lordenor.wxrd.download.DownSerivce;
import com.lordenor.wxrd.listener.DebouncedClickListener;
import com.lordenor.wxrd.network.HttpManager;
import com.lordenor.wxrd.ui.AccountDetailFragment;
import com.lordenor.wxrd.ui.HotAccountFragment;
import com.lordenor.wxrd.ui.WebViewFragment;
import com.lordenor.wxrd.util.ImageLoaderHelper;
import com.lordenor.wxrd.util.PackageUtils;
import com.lordenor.wxrd.util.PromptUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Endless focus carousel with one ImageView per focus item (at least four, so the three pages the
 * pager keeps alive and the one it adds before dropping another never share one), reused for
 * every page position that maps onto it.
 */
public class HomelistFocusPagerAdapter extends PagerAdapter
{

	/**
	 * These are compared with HomeFocus.url_type in FocusClickHandler, and a type that matches
	 * none of them does nothing on tap.
	 */
	public final String wapLinkType = "wap_link";
	public final String openArticleType = "open_article";
	public final String accountDetailsType = "account_details";
	public final String accountTopicType = "account_topic";
	public final String appLoadType = "app_load";

	private final ArrayList<HomeFocus> focusList;

	private final List<ImageView> imageViews;

	/**
	 * Number of focus items; 0 means the pager has no pages.
	 */
	private int itemCount;

	public HomelistFocusPagerAdapter(FragmentActivity activity, ArrayList<HomeFocus> focusList)
	{
		this.activity = activity;
		this.imageViews = new ArrayList<ImageView>();

		this.focusList = new ArrayList<HomeFocus>();
		if (focusList != null)
		{
			this.focusList.addAll(focusList);
		}
		initViews();
	}

	private void initViews()
	{
		imageViews.clear();
		if (focusList == null || focusList.isEmpty())
		{
			return;
		}
		// With an empty list itemCount stays 0 and getCount reports no pages.
		itemCount = focusList.size();
		// The pool holds at least four views. Example: with two items, positions 0 to 3 use views
		// 0 to 3 while the items repeat as 0, 1, 0, 1.
		for (int i = 0; i < Math.max(itemCount, 4); i++)
		{
			ImageView image = new ImageView(activity);
			image.setScaleType(ImageView.ScaleType.FIT_XY);
			image.setBackgroundResource(R.drawable._below_picture);
			imageViews.add(image);
		}
	}

	@Override
	public int getCount()
	{
		// The near-endless count lets the user keep swiping forward without reaching an end.
		return itemCount == 0 ? 0 : Integer.MAX_VALUE;
	}

	@Override
	public boolean isViewFromObject(View view, Object object)
	{
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position)
	{
		// Example: 5 items give 5 views, so position 12 uses view 2 and item 2. With 2 items and 4
		// views, position 7 uses view 3 and item 1.
		ImageView view = imageViews.get(position % imageViews.size());
		// Removing first keeps addView from failing when the pooled view is still a child of this
		// container.
		container.removeView(view);
		container.addView(view);
		final HomeFocus focus = focusList.get(position % itemCount);
		ImageLoaderHelper.getInstance().displayDefaultImage(view, focus.pic);

		// A fresh handler is needed on each call because a pooled view can show different items.
		// Example: with three items and four views, positions 0 and 4 both use view 0 but show
		// items 0 and 1.
		view.setOnClickListener(new DebouncedClickListener(new FocusClickHandler(this, focus)));
		return view;

	}

	FragmentActivity activity;

	/**
	 * Starts DownSerivce with a SpreadApp built from the item's name and Android download address,
	 * under the extra "app".
	 */
	final void downloadApp(HomeFocus focus)
	{
		Intent intent = new Intent(activity, DownSerivce.class);
		intent.putExtra("app", new SpreadApp(focus.name,focus.android_address));
		activity.startService(intent);
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object)
	{

		if (imageViews != null)
		{
			// This must use the same remainder mapping as instantiateItem, so the pooled view is
			// detached for reuse rather than discarded.
			container.removeView(imageViews.get(position % imageViews.size()));
		}

	}

	/**
	 * 焦点图点击: 按 url_type 跳转(外部url/文章详情/公众号/微信专题/app下载), 未知类型不处理
	 */
	static class FocusClickHandler implements View.OnClickListener
	{
		private final HomelistFocusPagerAdapter adapter;
		private final HomeFocus focus;

		FocusClickHandler(HomelistFocusPagerAdapter adapter, HomeFocus focus)
		{
			this.adapter = adapter;
			this.focus = focus;
		}

		@Override
		public void onClick(View v)
		{
			Bundle data = new Bundle();
			if (adapter.wapLinkType.equals(focus.url_type))
			{
				data.putString("title", focus.name);
				data.putString("url", focus.url);
				MoreActivity.startWithFragmentClass(adapter.activity, WebViewFragment.class, data);
			}
			else if (adapter.openArticleType.equals(focus.url_type))
			{
				Article article = new Article();
				article.id = focus.link_id + "";// link_id文章id
				article.title = focus.name;
				article.account_id = focus.id + "";// id公众号id
				article.url = focus.url;
				article.thumb = focus.pic;
				data.putParcelable("item", article);
				data.putLong("time", System.currentTimeMillis());
				WebViewActivity.launch(adapter.activity, data);
			}
			else if (adapter.accountDetailsType.equals(focus.url_type))
			{
				data.putString("account_id", focus.link_id + "");
				data.putString("title", focus.name);
				MoreActivity.startWithFragmentClass(adapter.activity, AccountDetailFragment.class, data);
			}
			else if (adapter.accountTopicType.equals(focus.url_type))
			{
				data.putString("title", focus.name);
				// Here link_id is passed as an int, whereas the article and account branches pass
				// it as a string.
				data.putInt("id", focus.link_id);
				MoreActivity.startWithFragmentClass(adapter.activity, HotAccountFragment.class, data);
			}
			else if (adapter.appLoadType.equals(focus.url_type))
			{
				// wifi连接直接下载, 移动网络先确认, 无网络去系统设置
				if (HttpManager.isWifiConnected(adapter.activity))
				{
					adapter.downloadApp(focus);
				}
				else if (HttpManager.isMobileConnected(adapter.activity))
				{
					// The download starts from the dialog's listener, not directly.
					PromptUtils.showAppAlertAsync(adapter.activity, R.string.mobel_down_info,
							(DialogInterface dialog, int which) -> adapter.downloadApp(focus));
				}
				else
				{
					PromptUtils.showAppAlertAsync(adapter.activity, R.string.no_network_down_info,
							(DialogInterface dialog, int which) -> PackageUtils.openSystemSettings(adapter.activity));
				}
			}
		}
	}
}
