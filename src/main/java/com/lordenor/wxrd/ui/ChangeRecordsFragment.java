/*
 * Shows the user's exchange records. Once the activity is created, it sets up the title bar and
 * the empty-state resources, then requests "change_records" through HttpManager. A parsed,
 * successful reply with a non-empty buy list fills the ListView with a header row and a
 * ChangeRecordsAdapter. A bad reply shows the empty view, and a failure with a cause registers a
 * retry that repeats the whole request.
 */
package com.lordenor.wxrd.ui;

import com.lordenor.wxrd.network.HttpManager;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.lordenor.wxrd.R;
import com.lordenor.wxrd.annotation.ID;
import com.lordenor.wxrd.annotation.util.ViewHelper;
import com.lordenor.wxrd.bean.ChangeRecordsBean;
import com.lordenor.wxrd.bean.ChangeRecordsList;
import com.lordenor.wxrd.list.adapter.ChangeRecordsAdapter;
import com.lordenor.wxrd.listener.OperatListener;
import com.lordenor.wxrd.util.JsonUtils;

import java.util.ArrayList;
import java.util.Map;

/**
 * 兑换记录
 * 
 */
public class ChangeRecordsFragment extends ProgressFragment implements OperatListener {
	/**
	 * Static factory that builds the fragment with no arguments.
	 */
	public static Fragment instance() {
		return new ChangeRecordsFragment();
	}

	@ID(id = R.id.lsv_changrecords)
	ListView mLsitview;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The layout is stored in mViewContainer and its @ID fields are bound before the base
		// onCreateView runs, and that call's result is what this method returns.
		mViewContainer = inflater.inflate(R.layout.fragment_changerecords, null);
		ViewHelper.init(this, mViewContainer);
		return super.onCreateView(inflater, container, savedInstanceState);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		setTitleShown(true);
		mTitleBar.setDisplayHome(true);
		mTitleBar.setTitle(R.string.change_records);
		mTitleBar.setBackListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				if (getActivity() != null)
					getActivity().finish();
			}
		});
		setEmptyIcon(R.drawable.img_no_goods);
		setEmptyInfo(R.string.no_change_records);
		// Loading starts here, after the title bar is set up, because the callbacks below toggle
		// its progress indicator.
		initChangeRecordsData();
	}

	final void initChangeRecordsData() {
		setProgressShown(true);
		mTitleBar.setProgressVisible(true);
		HttpManager.requestWithParams(this, "change_records", new HttpManager.ResponseParamsListener() {

			@Override
			public void onSuccess(boolean isSucess, int requestID, Map<String, String> header, String result) {
				mTitleBar.setProgressVisible(false);
				// isSucess is not checked; only the body is parsed, and an empty body leaves the
				// screen unchanged apart from hiding the title-bar spinner.
				if (!TextUtils.isEmpty(result)) {
					ChangeRecordsList mList = JsonUtils.parse(result, ChangeRecordsList.class);
					if (getActivity() == null || mList == null || !mList.success) {
						setEmptyShown(true);
						return;
					}
					ArrayList<ChangeRecordsBean> mDatas = mList.buy;
					if (mDatas != null && !mDatas.isEmpty()) {
						setContainerShown(true);
						View header1 = getActivity().getLayoutInflater().inflate(R.layout.header_change_records, null);
						// The header is added just before setAdapter, the order that older
						// ListView versions require for header views.
						mLsitview.addHeaderView(header1);
						mLsitview.setAdapter(new ChangeRecordsAdapter(getActivity(), mDatas));
					} else {
						setEmptyShown(true);
					}
				}
			}

			@Override
			public void onFail(boolean isNetworkError, Exception cause) {
				mTitleBar.setProgressVisible(false);
				// With a null cause no retry is registered; the runnable restarts the request,
				// which shows progress again.
				if (cause != null) {
					setRepeatRunnable(new Runnable() {

						@Override
						public void run() {
							initChangeRecordsData();
						}
					});
				}
			}
		});
	}

	@Override
	public void onOperation(int action, Bundle data) {
		if (5 == action) {
			if (getActivity() != null) {
				getActivity().finish();
			}
		}
	}

}
