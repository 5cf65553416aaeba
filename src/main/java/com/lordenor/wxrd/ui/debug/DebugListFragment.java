/*
 * Lists the debug sections from string array resources and opens the matching debug fragment in
 * MoreActivity when a row is tapped. The list titles come from R.array.debug_list and the row
 * descriptions from R.array.debug_info, both passed to DebugListAdapter. The tapped row's text
 * becomes the "title" argument of the opened page, which reads it back for its own title bar.
 */
package com.lordenor.wxrd.ui.debug;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.quavanor.wxkd.R;
import com.lordenor.wxrd.App;
import com.lordenor.wxrd.activity.MoreActivity;
import com.lordenor.wxrd.annotation.ID;
import com.lordenor.wxrd.annotation.util.ViewHelper;
import com.lordenor.wxrd.list.adapter.DebugListAdapter;
import com.lordenor.wxrd.ui.TitleBarFragment;

import java.util.ArrayList;
import java.util.Arrays;

public class DebugListFragment extends TitleBarFragment {

	public static DebugListFragment newInstance(boolean isDebug) {
		Bundle bundle = new Bundle();
		bundle.putBoolean("is_debug", isDebug);
		DebugListFragment fragment = new DebugListFragment();
		fragment.setArguments(bundle);
		return fragment;
	}

	@ID(id = R.id.list)
	private ListView listView;

	@Nullable
	@Override
	public View createContent(Context context, LayoutInflater inflater,
			ViewGroup container, Bundle savedInstanceState) {
		// ViewHelper.init binds the @ID listView field, which onActivityCreated needs to be
		// non-null.
		View view = inflater.inflate(R.layout.fragment_list, container, false);
		ViewHelper.init(this, view);
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		setTitleRes(R.string.debug_mode);
		String[] strings = App.getStringArray(R.array.debug_list);
		String[] desc = App.getStringArray(R.array.debug_info);
		listView.setDividerHeight(0);
		// The titles are copied into a new ArrayList rather than passed as the fixed-size list
		// from Arrays.asList.
		listView.setAdapter(new DebugListAdapter(getActivity(), new ArrayList<>(
				Arrays.asList(strings)), desc));
		listView.setOnItemClickListener((parent, view, position, id) -> openDebugPage(parent, view, position, id));
	}

	/**
	 * Opens the debug page for the clicked list position.
	 *
	 * @see AdapterView.OnItemClickListener#onItemClick(AdapterView, View, int, long)
	 */
	private void openDebugPage(AdapterView parent, View view, int position, long id) {
		Bundle args = new Bundle();
		// The page title is the adapter item's toString() at the tapped position, so each opened
		// page is titled with its list text.
		args.putString("title", listView.getAdapter().getItem(position).toString());
		// Positions are matched to fragments by their order in R.array.debug_list. Position 1, the
		// second entry, opens DebugInfoFragment; reordering the array changes which page each row
		// opens.
		switch (position) {
			case 0:
				MoreActivity.startWithFragmentClass((Activity) getActivity(),
						DebugAppInfoFragment.class, args);
				break;
			case 1:
				MoreActivity.startWithFragmentClass((Activity) getActivity(),
						DebugInfoFragment.class, args);
				break;
			case 2:
				MoreActivity.startWithFragmentClass((Activity) getActivity(),
						DebugConfigFragment.class, args);
				break;
			case 3:
				MoreActivity.startWithFragmentClass((Activity) getActivity(),
						DebugOtherFragment.class, args);
				break;
			// Positions past 3 open nothing.
			default:
				break;
		}
	}
}
