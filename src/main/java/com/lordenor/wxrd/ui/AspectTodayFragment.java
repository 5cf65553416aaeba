/*
 * Shows a swipeable pager with one article-list fragment per entry in the aspects string array,
 * kept in step with an option group and a title bar. onCreateView binds the annotated views, then
 * onActivityCreated builds the title bar button, the adapter and the pager, and selects page 0 by
 * hand. On each page change the matching option is checked and operation type 1, with a "position"
 * bundle, is sent to that page through the adapter.
 */
package com.lordenor.wxrd.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lordenor.wxrd.App;
import com.lordenor.wxrd.R;
import com.lordenor.wxrd.annotation.ID;
import com.lordenor.wxrd.annotation.util.ViewHelper;
import com.lordenor.wxrd.listener.OnCheckListener;
import com.lordenor.wxrd.list.adapter.SimpleFragmentPagerAdapter;
import com.lordenor.wxrd.util.ToastUtils;
import com.lordenor.wxrd.widget.OptionGroup;
import com.lordenor.wxrd.widget.TitleBar;

public class AspectTodayFragment extends MyFragment implements ViewPager.OnPageChangeListener, View.OnClickListener {

	@ID(id = R.id.aspect_option_group)
	private OptionGroup mGroup;
	
	@ID(id = R.id.vPager)
	ViewPager mPager;
	
	@ID(id = R.id.aspect_titlebar)
	private TitleBar titleBar;
	
	/**
	 * Id given to the title bar text button, so onClick can tell clicks on it apart.
	 */
	private static final int PUT_ITEM = 0x111;
	
	private SimpleFragmentPagerAdapter mAdapter;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.activity_aspect_today, container,false);
		// Fills the @ID fields from the inflated view; initDate relies on mGroup, mPager and
		// titleBar being set.
		ViewHelper.init(this, v);
		return v;
	}
	
	public static Fragment instance() {
		AspectTodayFragment fragment = new AspectTodayFragment();
		return fragment;
	}

	/**
	 * Form used by PickedActivity: the id and name of the list go into the arguments, and the name
	 * becomes the title.
	 */
	public static AspectTodayFragment newInstance(String id, String name) {
		AspectTodayFragment fragment = new AspectTodayFragment();
		Bundle args = new Bundle();
		args.putString("id", id);
		args.putString("name", name);
		fragment.setArguments(args);
		return fragment;
	}

	/**
	 * Hands an operation to the page shown. Before the pager is set up there is none; initDate
	 * then notifies the first page itself.
	 */
	public void initData(int type, Bundle args) {
		if (mAdapter != null) {
			mAdapter.dispatchOperationAt(mPager.getCurrentItem(), type, args);
		}
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		
		initDate();
	}

	private void initDate() {
		
		TextView tv = new TextView(getActivity());
		tv.setId(PUT_ITEM);
		tv.setOnClickListener(this);// 设置右上角按钮监听
		tv.setGravity(Gravity.CENTER);
		tv.setText(R.string.news_sites);
		tv.setTextColor(0xffffffff);
		tv.setSingleLine();
		tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
		tv.setPadding(5, 0, 5, 0);
		tv.setBackgroundResource(R.drawable.theme_btn_default_selector);
		titleBar.addMenuViewWithSize(tv, -2, 26);
		if (getArguments() != null && getArguments().getString("name") != null) {
			titleBar.setTitle(getArguments().getString("name"));
		}
		titleBar.setBackListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// 回退
				getActivity().finish();
			}
		});
		mGroup.setOnCheckListener(new OnCheckListener() {
			
			@Override
			public void onCheck(int index, String value) {
				// When index differs from the current page, this move fires onPageSelected, which
				// checks the same option again.
				mPager.setCurrentItem(index);
			}
		});
		
		String[] titles = App.getStringArray(R.array.aspects);
		int count = titles.length;
		Fragment[] fragments = new Fragment[count];
		for (int i = 0; i < count; i++) {
			// Page i gets instance(i, i + 1); the third page, for example, gets (2, 3).
			fragments[i] = HotArticleListFragment.instance(i,i + 1);
		}
		mAdapter = new SimpleFragmentPagerAdapter(getChildFragmentManager(),fragments, titles);
		mPager.setAdapter(mAdapter);
		// A limit equal to the page count keeps every page's fragment alive, so switching pages
		// does not recreate them.
		mPager.setOffscreenPageLimit(count);
		mPager.setOnPageChangeListener(this);
		
		// Setting the adapter does not fire onPageSelected for the first page, so option 0 is
		// checked and page 0 notified here.
		onPageSelected(0);
	}
	
	@Override
	public void onPageSelected(int page) {
		mGroup.setCheck(page);
		nofityListData(1,page);
	}
	
	// 通知列是數據源更新
	private void nofityListData(int type,int name) {
		Bundle b = new Bundle();
		b.putInt("position", name);
		mAdapter.dispatchOperationAt(name, type,b);
	}
	
	@Override
	public void onPageScrollStateChanged(int state) {}
	
	@Override
	public void onPageScrolled(int position, float offset, int offsetPixels) {}


	@Override
	public void onClick(View v) {
		// Only the title bar button carries PUT_ITEM; a click on it shows a toast.
		if (PUT_ITEM == v.getId()) {
			// 新闻站点
			ToastUtils.showToast(App.getStr(R.string.tip_open_website, new Object[0]));
		}
	}
}
