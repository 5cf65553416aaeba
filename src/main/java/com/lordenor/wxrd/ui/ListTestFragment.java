/*
 * Shows a recycler list of generated strings and appends more when the user scrolls to its end.
 * The list prefix comes from the arguments set in instance, the views are bound in onCreateView,
 * and the list is filled in onActivityCreated with 100 items.
 */
package com.lordenor.wxrd.ui;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lordenor.wxrd.R;
import com.lordenor.wxrd.annotation.ID;
import com.lordenor.wxrd.annotation.util.ViewHelper;
import com.lordenor.wxrd.list.recycler.StringAdapter;
import com.lordenor.wxrd.widget.recycler.UltimateRecyclerView;

import java.util.ArrayList;

public class ListTestFragment extends Fragment {

	public static final String _PARAMS1 = "value";

	/**
	 * The value is stored under _PARAMS1 so that onActivityCreated can read it back as the item
	 * prefix.
	 */
	public static Fragment instance(String value) {
		Fragment f = new ListTestFragment();
		Bundle bundle = new Bundle();
		bundle.putString(_PARAMS1, value);
		f.setArguments(bundle);
		return f;
	}
	
	@ID(id = R.id.recyclerView) private UltimateRecyclerView recyclerView;
	private StringAdapter mAdapter;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View root = inflater.inflate(R.layout.frg_list_test, container, false);
		ViewHelper.init(this, root);
		return root;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		Bundle arguments = getArguments();
		if (arguments != null) {
			String value = arguments.getString(_PARAMS1);
			// A value of "A" gives the 100 strings "A0" through "A99".
			ArrayList<String> items = getItems(value, 100);
			recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
			recyclerView.setHasFixedSize(true);
			recyclerView.setAdapter(mAdapter = new StringAdapter(getActivity(), items));
		}
		recyclerView.enableLoadMore();
		recyclerView.setOnLoadMoreListener((itemsCount, maxLastVisiblePosition) -> {
			// After a 1000 ms delay posted on the view, the five strings "D0" to "D4" are appended
			// to the adapter.
			recyclerView.postDelayed(() ->mAdapter.addItems(getItems("D", 5)), 1000);
		});
		
	}

	@NonNull
	private ArrayList<String> getItems(String value,int count) {
		ArrayList<String> items = new ArrayList<>();
		for (int i = 0; i < count; i++)
			items.add(value + i);
		return items;
	}
}
