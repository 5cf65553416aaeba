package com.lordenor.wxrd.list.adapter;

import android.support.v4.app.FragmentActivity;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.lordenor.wxrd.R;
import com.lordenor.wxrd.bean.HomeFocus;
import com.lordenor.wxrd.listener.DebouncedClickListener;
import com.lordenor.wxrd.util.ImageLoaderHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * Endless focus carousel with one ImageView per focus item, reused for every page position that
 * maps onto it.
 */
public class HomelistFocusPagerAdapter extends PagerAdapter
{

	public final String wapLinkType = "wap_link";
	public final String openArticleType = "open_article";
	public final String accountDetailsType = "account_details";
	public final String accountTopicType = "account_topic";
	public final String appLoadType = "app_load";

	private final ArrayList<HomeFocus> focusList;

	private final List<ImageView> imageViews;

	private int itemCount;

	public HomelistFocusPagerAdapter(FragmentActivity activity, ArrayList<HomeFocus> focusList)
	{
		this.activity = activity;
		this.imageViews = new ArrayList<ImageView>();

		// The caller's list is copied, so later changes to it are not seen. A null list gives an
		// empty one.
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
		// With an empty list itemCount stays 0 and the modulo in instantiateItem throws
		// ArithmeticException, so the pager needs at least one item.
		itemCount = focusList.size();
		for (int i = 0; i < itemCount; i++)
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
		// The near-endless count lets the user keep swiping. Positions wrap by position %
		// itemCount, so with 3 items position 7 shows item 1.
		return Integer.MAX_VALUE;
	}

	@Override
	public boolean isViewFromObject(View arg0, Object arg1)
	{
		// instantiateItem returns the view itself as the page key.
		return arg0 == arg1;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position)
	{
		ImageView view = imageViews.get(position % itemCount);
		// The shared view may still be attached for another position, and addView throws if it
		// already has a parent, so it is detached first.
		container.removeView(view);
		container.addView(view);
		final HomeFocus focus = focusList.get(position % itemCount);
		ImageLoaderHelper.getInstance().displayDefaultImage(view, focus.pic);

		view.setOnClickListener(new DebouncedClickListener(new FocusClickHandler(this, focus)));
		return view;

	}

	FragmentActivity activity;

	@Override
	public void destroyItem(ViewGroup container, int position, Object object)
	{

		if (imageViews != null)
		{
			container.removeView(imageViews.get(position % itemCount));
		}

	}

	/**
	 * 焦点图点击: 按 url_type 跳转, 与公众号页焦点图相同 (打开的文章不带来源)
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
			AccountImagePagerAdapter.onFocusClicked(adapter.activity, focus, -1);
		}
	}
}
