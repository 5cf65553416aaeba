/*
 * Base fragment that stacks a themed title bar above content that subclasses supply through
 * createContent. onCreateView is final, so every subclass gets the same vertical layout: the bar
 * at action-bar height and the content filling the rest. titleBar is assigned only inside
 * onCreateView, so the setters here depend on that having run first.
 */
package com.lordenor.wxrd.ui;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.annotation.StringRes;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.quavanor.wxkd.R;
import com.lordenor.wxrd.App;
import com.lordenor.wxrd.theme.util.ThemeUtils;
import com.lordenor.wxrd.widget.TitleBar;

public abstract class TitleBarFragment extends MyFragment {

	private TitleBar titleBar;

	@Nullable
	@Override
	public final View onCreateView(LayoutInflater inflater,
			@Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		Context context = inflater.getContext();
		View contentView = createContent(context, inflater, container,
				savedInstanceState);
		// The root is clickable so that touches do not fall through to views beneath this
		// fragment.
		LinearLayout ll = new LinearLayout(context);
		// The bar is inflated without a parent, and its size comes from the layout params given to
		// addView below.
		titleBar = (TitleBar) View.inflate(inflater.getContext(),
				R.layout.title_bar, null);
		ThemeUtils.applyTheme(titleBar);
		ll.setClickable(true);
		ll.setOrientation(LinearLayout.VERTICAL);
		ll.addView(titleBar, ViewGroup.LayoutParams.MATCH_PARENT,
				(int) App.getDimension(R.dimen.actionBar_Size));
		ll.addView(contentView, ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);
		return ll;
	}

	public abstract View createContent(Context ctx,
			LayoutInflater inflater, @Nullable ViewGroup container,
			@Nullable Bundle savedInstanceState);

	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// The back button finishes the whole hosting activity rather than popping only this
		// fragment.
		titleBar.setBackListener(v -> onBackClicked(v));
	}

	private void onBackClicked(View v) {
		getActivity().finish();
	}

	public void setTitleRes(@StringRes int resId) {
		titleBar.setTitle(resId);
	}

	public void setTitle(String title) {
		titleBar.setTitle(title);
	}

	public void setBackVisible(boolean visible) {
		titleBar.setDisplayHome(visible);
	}

	public void setLoading(boolean loading) {
		titleBar.setProgressVisible(loading);
	}

	/**
	 * This has the same effect as setLoading: both toggle the title bar's progress indicator.
	 */
	public void showIndeterminate(boolean show) {
		titleBar.setProgressVisible(show);
	}

	public TitleBar getTitleBar() {
		return titleBar;
	}

}
