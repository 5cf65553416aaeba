/*
 * Shows an interest-selection grid: the layout is inflated and its views are bound in
 * onCreateView, and the adapter is attached once the activity exists.
 */
package com.lordenor.wxrd.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import com.lordenor.wxrd.R;
import com.lordenor.wxrd.annotation.ID;
import com.lordenor.wxrd.annotation.util.ViewHelper;
import com.lordenor.wxrd.list.adapter.InterestSelectAdapter;
import com.lordenor.wxrd.widget.TitleBar;

import java.util.List;

/**
 * Shows the interest grid backed by InterestSelectAdapter.
 */
public class InterestSelectFragment extends MyFragment {

	/**
	 * Factory returning a new fragment with no arguments.
	 */
	public static Fragment instance() {

		return new InterestSelectFragment();
	}

	@ID(id = R.id.grid_view)
	private GridView mGridView;

	@ID(id = R.id.title_bar)
	private TitleBar mTitleBar;

	private InterestSelectAdapter mAdapter;

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Runs here rather than in onCreateView because the adapter needs the activity.
		initView();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		final View view = inflater.inflate(R.layout.fragment_interest_header2, container, false);
		ViewHelper.init(this, view);
		return view;
	}

	/**
	 * Builds an InterestSelectAdapter with null data and registers a selection listener; nothing
	 * happens while the fragment is detached.
	 */
	public void initView() {
		if (getActivity() != null) {
			mGridView.setAdapter(mAdapter = new InterestSelectAdapter(getActivity(), null));
			mAdapter.setSelectListener(new InterestSelectAdapter.InterestSelectClickListener() {

				@Override
				public void onSelectionChanged(View v, List<Integer> catid) {
				}
			});
		}
	}
}
