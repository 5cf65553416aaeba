/*
 * Shows a titled pager of message pages whose titles and fragment classes arrive through the
 * arguments built by newInstance. onCreate reads them back, and onCreateView inflates the layout
 * and binds the @ID fields through ViewHelper.init. onActivityCreated then fills the title bar,
 * creates one page per title and links the pager and the strip. The clear button forwards to the
 * page currently shown, and a listener shared by all instances receives the strip once the pages
 * exist.
 */
package com.lordenor.wxrd.ui;

import android.os.Bundle;
import android.support.annotation.StringRes;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.quavanor.wxkd.R;
import com.lordenor.wxrd.App;
import com.lordenor.wxrd.annotation.ID;
import com.lordenor.wxrd.annotation.util.ViewHelper;
import com.lordenor.wxrd.list.adapter.SimpleFragmentPagerAdapter;
import com.lordenor.wxrd.listener.OnTitleMenuSelectListener;
import com.lordenor.wxrd.listener.ViewLoadListener;
import com.lordenor.wxrd.widget.PagerStrip;
import com.lordenor.wxrd.widget.TitleBar;

/**
 * 信息中心
 * 
 */
public class MessageFragment extends MyFragment {

	/**
	 * Implemented by page fragments that need the pager; called once per page before the pager
	 * gets its adapter.
	 */
	public static interface OnPagerCreateListener {
		void onPagerCreate(ViewPager pager);
	}

	/**
	 * pageNames and pageValues are paired by index and should have equal lengths. Classes are
	 * stored by name so they fit in the Bundle. Each class needs a public no-argument constructor.
	 */
	public static MessageFragment newInstance(@StringRes int title, String[] pageNames, Class<? extends MyFragment>[] pageValues) {
		MessageFragment f = new MessageFragment();

		Bundle args = new Bundle();
		// The title is resolved to text here, so the arguments carry a String rather than the
		// resource id.
		args.putString(KEY_TITLE, App.getStr(title));
		args.putStringArray(KEY_TITLES, pageNames);
		if (pageValues != null) {
			int len = pageValues.length;
			String[] strings = new String[len];
			for (int i = 0; i < len; i++) {
				// getName gives the binary class name that Class.forName in initPages loads back.
				strings[i] = pageValues[i].getName();
			}
			args.putStringArray(KEY_VALUES, strings);
		}
		f.setArguments(args);

		return f;
	}

	private String title;
	/**
	 * titles and values are parallel arrays: values[i] is the class name of the page titled
	 * titles[i].
	 */
	public String[] titles;
	public String[] values;

	private static final String KEY_TITLE = "title";
	private static final String KEY_TITLES = "titles";
	private static final String KEY_VALUES = "values";

	/**
	 * These fields stay null until ViewHelper.init runs in onCreateView.
	 */
	@ID(id = R.id.titlebar_container)
	private TitleBar titleBar;
	@ID(id = R.id.ps_strip)
	private PagerStrip strip;
	@ID(id = R.id.vp_pager)
	private ViewPager pager;
	/** 清空消息后的提示显示在这里 */
	@ID(id = R.id.fl_container)
	private FrameLayout container;

	/**
	 * MoreActivity builds the page anew from its class and arguments, so the listener is kept for
	 * the next message centre shown; it gets the PagerStrip once the pages are set.
	 */
	private static ViewLoadListener loadListener;

	/**
	 * Though this is an instance method, it replaces the single static listener used by every
	 * instance.
	 */
	public void setLoadListener(ViewLoadListener listener) {
		loadListener = listener;
	}

	/**
	 * Created in initPages and read by onClearClick, so the clear button only works after
	 * onActivityCreated.
	 */
	private SimpleFragmentPagerAdapter adapter;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle args = getArguments();
		if (args != null) {
			title = args.getString(KEY_TITLE);
			titles = args.getStringArray(KEY_TITLES);
			values = args.getStringArray(KEY_VALUES);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_message_center, container, false);
		// Must run before onActivityCreated, which uses the bound titleBar, strip and pager.
		ViewHelper.init(this, rootView);
		return rootView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		titleBar.setTitle(title);
		titleBar.setBackListener((v) -> MessageFragment.this.onBackClick(v));
		titleBar.addTextButton(R.id.menu_clear, R.string.clear, (v) -> onClearClick());

		initPages();
		// Called after initPages, so the strip handed over already has its pager and page titles.
		if (loadListener != null) {
			loadListener.onLoad(strip);
		}
	}

	/** 清空当前页的消息 */
	private void onClearClick() {
		// Only a page implementing OnTitleMenuSelectListener reacts; it receives container, so its
		// hint appears outside the pager.
		Fragment page = adapter.getItem(pager.getCurrentItem());
		if (page instanceof OnTitleMenuSelectListener) {
			((OnTitleMenuSelectListener) page).onMenuSelected(container);
		}
	}

	private void onBackClick(View v) {
		// Back closes the whole host activity, not just this fragment.
		getActivity().finish();
	}

	private void initPages() {
		// The page count comes from titles, so values needs at least that many entries.
		Fragment[] fragments = new Fragment[titles.length];
		int len = fragments.length;
		for (int i = 0; i < len; i++) {
			try {
				// A page that fails to instantiate is logged and left null in the array passed to
				// the adapter.
				fragments[i] = (Fragment) Class.forName(values[i]).newInstance();
				if (fragments[i] instanceof OnPagerCreateListener) {
					((OnPagerCreateListener) fragments[i]).onPagerCreate(pager);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		// The child fragment manager makes the pages children of this fragment rather than of the
		// activity.
		adapter = new SimpleFragmentPagerAdapter(getChildFragmentManager(), fragments, titles);
		pager.setAdapter(adapter);
		// The strip is bound after the adapter is set, so it can read the pager's pages.
		strip.setViewPager(pager);
	}
}
