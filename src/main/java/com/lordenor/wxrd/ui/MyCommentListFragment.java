/*
 * Lists a user's comments using the paging and refresh logic of AbsUserListFragment. Its overrides
 * supply the adapter, the JSON-to-MyComment parser and the "user_comment_list" action. The first
 * creation and each pull-down both call initData with the inherited mPage and mUid.
 */
package com.lordenor.wxrd.ui;

import android.os.Bundle;

import com.lordenor.wxrd.bean.MyComment;
import com.lordenor.wxrd.list.adapter.MyCommentAdapter;
import com.lordenor.wxrd.util.JsonUtils;
import com.lordenor.wxrd.widget.listview.PullToRefreshBase;
import com.lordenor.wxrd.widget.listview.PullToRefreshListView;

import java.util.ArrayList;

public class MyCommentListFragment extends AbsUserListFragment<MyCommentAdapter, MyComment> {

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		initData(mPage, mUid);
	}

	@Override
	public MyCommentAdapter getAdapter(ArrayList<MyComment> list) {
		// The adapter also receives the inherited mCover and mName along with the parsed list.
		return new MyCommentAdapter(getActivity(), list, mCover, mName);
	}

	@Override
	public ArrayList getDatas(String code) {
		return JsonUtils.toList(code, MyComment.class);
	}

	@Override
	public String getAction() {
		return "user_comment_list";
	}
	
	@Override
	public void onPullDownToRefresh(PullToRefreshBase<PullToRefreshListView.InternalListView> refreshView) {
		initData(mPage, mUid);
	}
}
