/*
 * Loads the user's earnings breakdown from PaymentApi, then shows three totals in a list header
 * and the detail rows in a ListView. onCreateView inflates the content into mViewContainer and
 * binds it, and onActivityCreated sets up the title bar and starts the load.
 * initPaymentDetailsData shows the progress state. On success it inflates the header and footer,
 * binds their fields, fills the totals and sets the adapter. On a failure with an error, it
 * registers itself as the retry action. The title-bar back button or operation 7 finishes the
 * activity.
 */
package com.lordenor.wxrd.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lordenor.wxrd.App;
import com.lordenor.wxrd.R;
import com.lordenor.wxrd.listener.OperatListener;
import com.lordenor.wxrd.annotation.ID;
import com.lordenor.wxrd.annotation.util.ViewHelper;
import com.lordenor.wxrd.network.PaymentApi;
import com.lordenor.wxrd.network.StringCallback;
import com.lordenor.wxrd.bean.PaymentDetailsListBean;
import com.lordenor.wxrd.bean.PaymentDetailsTotal;
import com.lordenor.wxrd.list.adapter.PaymentDetailAdapter;
import com.lordenor.wxrd.util.JsonUtils;

/**
 * 账户收益明细
 */
@Deprecated
public class PaymentDetailsFragment extends ProgressFragment implements
		View.OnClickListener, OperatListener {

	/** 收益总计 */
	@ID(id = R.id.my_income_total)
	TextView income_total;

	/** 账户总计 */
	@ID(id = R.id.my_account_total)
	TextView account_total;

	/** 兑换信息总计 */
	@ID(id = R.id.my_exchange_total)
	TextView exchange_total;

	/**
	 * 收益明细
	 */
	@ID(id = R.id.payment_details_content_list)
	ListView mListview;

	/**
	 * This runs again through the retry runnable after a failure, and it shows the progress state
	 * again each time.
	 */
	final void initPaymentDetailsData() {
		setProgressShown(true);
		mTitleBar.setProgressVisible(true);
		PaymentApi.getPaymentDetails(App.getUid(), new StringCallback<String>() {

			@Override
			public void onFailure(HttpException error, String msg) {
				super.onFailure(error, msg);
				mTitleBar.setProgressVisible(false);
				// A retry runnable is set only when error is non-null.
				if (null != error) {
					setRepeatRunnable(new Runnable() {

						@Override
						public void run() {
							initPaymentDetailsData();
						}
					});
				}
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				super.onSuccess(responseInfo);
				mTitleBar.setProgressVisible(false);
				// The response can arrive after the fragment is detached; with no activity, or no
				// response, nothing in the view changes.
				if (null != responseInfo && null != getActivity()) {
					setContainerShown(true);
					View income_header = getActivity().getLayoutInflater().inflate(
							R.layout.payment_details_content_header, null);
					View footer = getActivity().getLayoutInflater().inflate(
							R.layout.view_listview_bottom, null);
					// income_total, account_total and exchange_total are written below, only after
					// this binding from the inflated header.
					ViewHelper.init(PaymentDetailsFragment.this,
							income_header);
					ViewHelper.init(PaymentDetailsFragment.this, footer);
					// The header and footer are added before setAdapter, which older Android
					// versions require for ListView.
					mListview.addHeaderView(income_header);
					mListview.addFooterView(footer);
					PaymentDetailsListBean bean = JsonUtils.fromJson(responseInfo.result,
							PaymentDetailsListBean.class);

					// Only the first entry of total is used. Any empty or null amount shows as
					// "0": total_money "" shows "0", while "12.5" shows as is.
					if (null != bean && null != bean.total && !bean.total.isEmpty()) {
						PaymentDetailsTotal detailsTotal = bean.total.get(0);
						if (null != detailsTotal) {
							income_total
									.setText(!TextUtils
											.isEmpty(detailsTotal.total_money) ? detailsTotal.total_money
											: "0");
							account_total
									.setText(!TextUtils
											.isEmpty(detailsTotal.account_money) ? detailsTotal.account_money
											: "0");
							exchange_total
									.setText(!TextUtils
											.isEmpty(detailsTotal.buy_money) ? detailsTotal.buy_money
											: "0");
						}
					}

					// When money is null or empty, no adapter is set on the list.
					if (null != bean
							&& (null != bean.money && !bean.money.isEmpty())) {
						mListview.setAdapter(new PaymentDetailAdapter(
								getActivity(), bean.money));
					}
				}
			}
		});
	}

	public static Fragment instance() {
		return new PaymentDetailsFragment();
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		setTitleShown(true);
		mTitleBar.setDisplayHome(true);
		mTitleBar.setTitle(R.string.payment_details_title);
		mTitleBar.setBackListener(this);
		mListview.setBackgroundResource(R.color.listview_group_text_day);
		initPaymentDetailsData();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.left_layout:
			getActivity().finish();
			break;
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The content view is stored in mViewContainer and bound before super.onCreateView is
		// called, and that call's result is returned as the fragment's view.
		mViewContainer = inflater.inflate(
				R.layout.payment_details_fragment_view, null);
		ViewHelper.init(this, mViewContainer);
		return super.onCreateView(inflater, container, savedInstanceState);
	}

	@Override
	public void onOperation(int id, Bundle args) {
		// Only operation id 7 finishes the activity; any other id is ignored.
		if (7 == id) {
			getActivity().finish();
		}
	}
}
