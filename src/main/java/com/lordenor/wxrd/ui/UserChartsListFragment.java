/*
 * A list page whose arguments carry a tab position and a type. It reports "user_article_list" as
 * its action and fills a UserChartsAdapter from the "items" JSON string of each response.
 */
package com.lordenor.wxrd.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.lordenor.wxrd.bean.UserCharts;
import com.lordenor.wxrd.list.adapter.UserChartsAdapter;
import com.lordenor.wxrd.util.JsonUtils;

import java.util.ArrayList;
import java.util.Map;

public class UserChartsListFragment extends AbsListFragment<UserChartsAdapter, UserCharts> {

	/**
	 * 得到实例
	 * 
	 * @param position
	 *            页面下标
	 * @param type
	 *            服务端下标是从1开始，应+1获取
	 */
	public static Fragment instance(int position, int type) {
		UserChartsListFragment fragment = new UserChartsListFragment();
		Bundle bundle = new Bundle();
		bundle.putInt("position", position);
		bundle.putInt("type", type);
		fragment.setArguments(bundle);
		return fragment;
	}

	public String getAction() {
		return "user_article_list";
	}

	public UserChartsAdapter getAdapter(Map<String, String> xmlList) {
		// Parses the "items" entry as a JSON list of UserCharts.
		ArrayList<UserCharts> adapterList = JsonUtils.parseList(xmlList.get("items"), UserCharts.class);
		return new UserChartsAdapter(getActivity(), adapterList);
	}

	public ArrayList<UserCharts> getData(Map<String, String> xmlList) {
		final ArrayList<UserCharts> mAdapterList = JsonUtils.parseList(xmlList.get("items"), UserCharts.class);
		// Null or empty results skip the placeholder.
		if (mAdapterList == null || mAdapterList.isEmpty()) {
			return mAdapterList;
		}
		// 删除数据中最后一项的空值
		mListview.post(new Runnable() {

			@Override
			public void run() {
				// Runs after getData returns: a trailing null in the adapter is removed and one
				// null is appended to the new list. For example, an adapter holding [a, b, null]
				// with a new list [c, d] ends as [a, b], and the new list becomes [c, d, null].
				ArrayList<UserCharts> list = adapter.getItems();
				if (list != null && !list.isEmpty()) {
					int count = adapter.getCount();
					UserCharts item = list.get(count - 1);
					if (item == null)
						list.remove(count - 1);
				}
				mAdapterList.add(null);
				adapter.notifyDataSetChanged();
			}
		});
		return mAdapterList;
	}

}
