/*
 * Runs an interest test. Interests fetched as "interest_list" are shown between a banner header
 * and a footer holding a post button, and the adapter enables that button once it reports the test
 * complete. Pressing the button sends the adapter's selected interests as "post_interest"; the
 * reply may award points, trigger a category rearrangement, or, when it does neither, close the
 * activity. A rearrangement replaces the rows under MyTable.URI_COLUMN in the background and then
 * posts a RefreshEvent on the bus. mAdapter is shared state: it stays null until the list loads,
 * and both posting and the failure path check it.
 */
package com.lordenor.wxrd.ui;

import com.lordenor.wxrd.network.HttpManager;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;

import com.lordenor.wxrd.App;
import com.lordenor.wxrd.R;
import com.lordenor.wxrd.annotation.ID;
import com.lordenor.wxrd.annotation.util.ViewHelper;
import com.lordenor.wxrd.bean.ClassificationSpot;
import com.lordenor.wxrd.bean.Interest;
import com.lordenor.wxrd.db.MyTable;
import cn.callerio.news.event.RefreshEvent;
import com.lordenor.wxrd.list.adapter.InterestAdapter;
import com.lordenor.wxrd.list.adapter.OnCompleteTestListener;
import com.lordenor.wxrd.provider.BusProvider;
import com.lordenor.wxrd.util.AsyncExecutor;
import com.lordenor.wxrd.util.BackgroundTask;
import com.lordenor.wxrd.util.JsonUtils;
import com.lordenor.wxrd.util.ToastUtils;

import java.util.ArrayList;
import java.util.Map;

import rx.functions.Action1;

public class InterestTestFragment extends ProgressFragment implements View.OnClickListener {

	@ID(id = R.id.fragment_interest_ls)
	ListView mListView;
	/**
	 * Post button inside the footer; the adapter's completion callback enables it.
	 */
	View mPostView;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mViewContainer = inflater.inflate(R.layout.fragment_interest, container, false);
		ViewHelper.init(this, mViewContainer);
		return super.onCreateView(inflater, container, savedInstanceState);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		setTitleShown(true);
		mTitleBar.setDisplayHome(true);
		mTitleBar.setTitle(R.string.interest_test);
		mTitleBar.setBackListener(this);
		ImageView header = new ImageView(getActivity());
		header.setScaleType(ImageView.ScaleType.FIT_CENTER);
		header.setImageResource(R.drawable.banner);
		// Header and footer are added before any adapter is set, as older ListView versions
		// require.
		mListView.addHeaderView(header);
		final View footer = View.inflate(getActivity(), R.layout.footer_interest, null);
		mPostView = footer.findViewById(R.id.interest_post);
		mPostView.setOnClickListener(this);
		mListView.addFooterView(footer);
		setProgressShown(true);
		initInterestDatas();
	}

	final void initInterestDatas() {
		mTitleBar.setProgressVisible(true);
		HttpManager.requestWithListener(this, "interest_list", new HttpManager.ResponseListener() {

			@Override
			public void onSuccess2(boolean isSucess, int requestID, String result) {
				if (getActivity() == null) {
					return;
				}
				if (isSucess) {
					setContainerShown(true);
					mTitleBar.setProgressVisible(false);
					// The adapter is created inside the parse callback, so mAdapter becomes
					// non-null only once the list arrives.
					JsonUtils.parseArray(result, Interest.class, new Action1<ArrayList<Interest>>() {

						@Override
						public void call(ArrayList<Interest> datas) {
							mListView.setAdapter(mAdapter = new InterestAdapter(getActivity(), datas, mListView));
							mAdapter.setOnCompleteTestListener(new OnCompleteTestListener() {

								@Override
								public void onCompleteTest() {
									mPostView.setEnabled(true);
								}
							});
						}
					});
				}
			}

			@Override
			public void onFail(boolean isNetworkError, Exception cause) {
				mTitleBar.setProgressVisible(false);
				// A network error offers the settings prompt, any other non-null cause offers a
				// retry of the same request, and only a null cause with no list loaded yet falls
				// through to the empty view.
				if (isNetworkError) {
					setRepeatSetting();
					return;
				} else if (cause != null) {
					setRepeatRunnable(new Runnable() {

						@Override
						public void run() {
							initInterestDatas();
						}
					});
					return;
				}
				if (null == mAdapter) {
					setEmptyShown(true);
				}
			}
		});
	}

	/**
	 * Null until the interest list loads; postTest returns early while it is null, and onFail may
	 * show the empty view.
	 */
	InterestAdapter mAdapter;

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.title_back:
			if (getActivity() != null) {
				getActivity().finish();
			}
			break;
		case R.id.interest_post:
			postTest();
			break;
		default:
			break;
		}
	}

	// 完成测试
	private void postTest() {
		if (mAdapter == null) {
			return;
		}
		// The selection string is sent as the request parameter; an empty selection sends nothing.
		String string = mAdapter.getSelectedInterests();
		if (TextUtils.isEmpty(string)) {
			return;
		}
		mTitleBar.setProgressVisible(true);
		HttpManager.requestWithListener(this, "post_interest", new HttpManager.ResponseListener() {

			@Override
			public void onSuccess2(boolean isSucess, int requestID, String result) {
				if (getActivity() == null) {
					return;
				}
				mTitleBar.setProgressVisible(false);
				if (isSucess) {
					Map<String, String> map = JsonUtils.parseMap(result);
					if (map != null) {
						int score = JsonUtils.parseInt(map.get("score"));
						if (score > 0) {// 获得积分
							ToastUtils.showToast(App.getStr(R.string.get_taotal_sorce, score));
						}
						int isRe = JsonUtils.parseInt(map.get("is_rearrange"));
						if (1 == isRe) {// 重新排序
							updateCategory(map.get("category"));
						}
						// The activity closes only when neither branch above fired: score 0 with
						// is_rearrange 0 finishes it, while score 5 only shows the points toast
						// and keeps the screen open.
						if (score <= 0 && 1 != isRe) {
							ToastUtils.showToast(App.getStr(R.string.menu_message_completed));
							if (getActivity() != null) {
								getActivity().finish();
							}
						}
					}
				} else {
					ToastUtils.showToast(App.getStr(R.string.post_fail));
				}
			}

			@Override
			public void onFail(boolean isNetworkError, Exception cause) {
				mTitleBar.setProgressVisible(false);
			}
		}, string);
	}

	final void updateCategory(final String string) {
		if (!TextUtils.isEmpty(string)) {
			AsyncExecutor.execute(new BackgroundTask<Object>() {

				@Override
				public Object run() {
					ArrayList<ClassificationSpot> list = JsonUtils.parseList(string, ClassificationSpot.class);
					if (list != null && !list.isEmpty()) {
						ContentResolver resolver = App.getAppResolver();
						// Existing rows are deleted only after a non-empty list has parsed, so a
						// bad or empty category string leaves the stored categories untouched.
						resolver.delete(MyTable.URI_COLUMN, null, null);
						int len = list.size();
						ContentValues[] values = new ContentValues[len];
						for (int i = 0; i < len; i++) {
							values[i] = list.get(i).getContentValues();
						}
						resolver.bulkInsert(MyTable.URI_COLUMN, values);
					}
					return null;
				}

				@Override
				public void postRun(Object data) {
					// The refresh event is posted even when nothing was written.
					BusProvider.post(new RefreshEvent(true));
				}
			});
		}
	}
}
