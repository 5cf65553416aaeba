/*
 * A hot article list that parses the items entry of a response into Articles and filters them for
 * validity. It shows them in a ranking-style HomeListAdapter whose row taps go to the matching
 * click listener. On releases above Honeycomb it adds a centered, partly colored header above the
 * rows and removes the dividers.
 */
package com.lordenor.wxrd.ui;

import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.lordenor.wxrd.App;
import com.lordenor.wxrd.bean.Article;
import com.quavanor.wxkd.R;
import com.lordenor.wxrd.list.adapter.HomeListAdapter;
import com.lordenor.wxrd.util.ArticleUtils;
import com.lordenor.wxrd.util.JsonUtils;
import com.lordenor.wxrd.util.TextFontUtils;
import com.lordenor.wxrd.widget.DismissListView;
import com.solvatia.core.control.util.UnitUtils;

import java.util.ArrayList;
import java.util.Map;

public class HotArticleListFragment extends
		AbsListFragment<HomeListAdapter, Article> {

	private TextView mTitleView = null;

	/**
	 * The catid parameter is stored under the key position, and the position parameter under the
	 * key type.
	 */
	public static Fragment instance(int catid, int position) {
		Fragment f = new HotArticleListFragment();
		Bundle args = new Bundle();
		args.putInt("position", catid);
		args.putInt("type", position);
		f.setArguments(args);
		return f;
	}

	@Override
	public String getAction() {
		return "item_article_list";
	}

	@Override
	public HomeListAdapter getAdapter(Map<String, String> map) {
		ArrayList<Article> list = getData(map);

		ArticleUtils.filterValidArticles(list);

		// Offsetting the position by 6 gives the open type shared by the adapter and opened
		// articles; position 0 gives 6.
		final int openType = mPosition + 6;

		final DismissListView dismissListView = new DismissListView(
				(ListView) super.mListview.getRefreshableView());

		HomeListAdapter adapter = new HomeListAdapter(super.getActivity(), list, openType, HomeListAdapter.LIST_TYPE_RANK);
		adapter.setOnArticleClickListener(new HotArticleListFragment$1(this, openType, dismissListView));
		return adapter;
	}

	@Override
	public ArrayList<Article> getData(Map<String, String> map) {
		return JsonUtils.parseList(map.get("items"), Article.class);
	}

	@Override
	public void initList() {
		super.initList();
		// The null check keeps the header from being added again when initList runs more than
		// once.
		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB) {

			if (null == mTitleView) {
				mTitleView = new TextView(super.getActivity());
				// Unit 2 is COMPLEX_UNIT_SP, so the header text is 13sp.
				mTitleView.setTextSize(2, 13);
				int padding = UnitUtils.dipToPx(this.getActivity(), 10);
				mTitleView.setPadding(padding, padding, padding, 0);
				mTitleView.setGravity(Gravity.CENTER);
				mTitleView.setText(R.string.hot_list_header);
				mTitleView.setTextColor(App.getResourcesColor(R.color.hot_list_header_text));
				// -1 and -2 stand for MATCH_PARENT and WRAP_CONTENT.
				mTitleView.setLayoutParams(new AbsListView.LayoutParams(
						-1, -2));
				// -65536 equals 0xFFFF0000, opaque red, passed together with the header key
				// string.
				TextFontUtils.applyForegroundColor(mTitleView, -65536,
						new Object[] { App.getStr(R.string.hot_list_header_key, new Object[0]) });
				((ListView) super.mListview
						.getRefreshableView()).addHeaderView(mTitleView);

				((ListView) super.mListview
						.getRefreshableView()).setDividerHeight(0);
			}
		}

	}
}
