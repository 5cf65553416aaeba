/*
 * Shows the gifts that can be exchanged and runs the exchange of one of them. onActivityCreated
 * fetches "exchange_data", and setGiftListData fills the list with it. Tapping an item builds an
 * ExchangeDialog. That dialog reports its button states back through exchangeClickListen.
 * Confirming sends "exchange_gift", and setExchangeData moves the shared exChangeDialog to its
 * next state from the reply. The dialog methods rely on exChangeDialog having been set by an item
 * click first.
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

import com.lordenor.wxrd.App;
import com.lordenor.wxrd.activity.MoreActivity;
import com.lordenor.wxrd.R;
import com.lordenor.wxrd.annotation.ID;
import com.lordenor.wxrd.annotation.util.ViewHelper;
import com.lordenor.wxrd.bean.CommenBean;
import com.lordenor.wxrd.bean.GiftBean;
import com.lordenor.wxrd.bean.GiftListBean;
import com.lordenor.wxrd.bean.GiftListTopBean;
import com.lordenor.wxrd.event.InitUserDataEvent;
import com.lordenor.wxrd.list.adapter.GiftListAdapter;
import com.lordenor.wxrd.listener.ItemClickedListener;
import com.lordenor.wxrd.listener.OperatListener;
import com.lordenor.wxrd.provider.BusProvider;
import com.lordenor.wxrd.ui.dialog.ExchangeDialog;
import com.lordenor.wxrd.util.JsonUtils;
import com.lordenor.wxrd.util.ToastUtils;

import java.util.ArrayList;
import java.util.Map;

public class ExchangeFragment extends ProgressFragment implements View.OnClickListener,ItemClickedListener,
		OperatListener, ExchangeDialog.ExchangePopListener {
	/**
	 * Bound by ViewHelper.init in onCreateView from this annotation, so it is null until the view
	 * is created.
	 */
	@ID(id = R.id.listview)
	private ListView mListview;
	/**
	 * Passed to addTextButton as the button id and matched against v.getId() in onClick to open
	 * the exchange records.
	 */
	private static final int EXCHANGE_CENTER_ITEM = 1;//小金库
	/**
	 * Dialog of the most recently clicked item; setExchangeData, toUserTask and toUserInfo all
	 * drive its state.
	 */
	private ExchangeDialog exChangeDialog;

	private void initExchangeData() {
		mTitleBar.setProgressVisible(true);
		// The spinner is hidden on both outcomes; only failure switches to the empty view.
		HttpManager.requestWithParams(null, "exchange_data", new HttpManager.ResponseParamsListener() {

			@Override
			public void onFail(boolean isRequesting, Exception ex) {
				mTitleBar.setProgressVisible(false);
				if (getActivity() == null)
					return;
				setEmptyShown(true);
				ToastUtils.showToast(App.getStr(R.string.tip_api_error));
			}

			@Override
			public void onSuccess(boolean success, int statusCode,
					Map<String, String> headers, String content) {
				mTitleBar.setProgressVisible(false);
				// An empty body or an unsuccessful reply leaves the progress view that
				// onActivityCreated showed.
				if (TextUtils.isEmpty(content))
					return;
				GiftListBean giftListBean = JsonUtils.fromJson(content,
						GiftListBean.class);
				if (giftListBean != null && giftListBean.success) {
					setGiftListData(giftListBean);
				}
			}
		});
	}

	public static Fragment instance() {
		return new ExchangeFragment();
	}

	/**
	 * Callback from ExchangeDialog. State codes are the same numbers this fragment passes to
	 * setCurrentState. For example, error 200319 sets the dialog to 202, and tapping that button
	 * returns 202 here, which opens SignFragment.
	 */
	public void exchangeClickListen(int state, Bundle bundle) {
		switch (state) {
			case 200:// 点击确认兑换
				toExchangeGift(bundle);
				break;
			case 201:// 点击完善资料。
				toUserInfo();
				break;
			case 202:// 点击完成每日任务
				toUserTask();
				break;
			case 203:// 我知道啦
				MoreActivity.startWithFragmentClass(getActivity(),ChangeRecordsFragment.class, null);
				break;
		}
	}

	/**
	 * Maps the exchange reply to a dialog state. A failure with code 200319 gives 202 and 200320
	 * gives 201, while other codes leave the state as is. A success gives 203. An unparsable
	 * reply, or a failure without a code, shows the server message or a generic error.
	 */
	final void setExchangeData(String content) {
		CommenBean commenBean = JsonUtils.fromJson(content,
				CommenBean.class);
		if (commenBean != null && !commenBean.success && !TextUtils.isEmpty(commenBean.error_code)) {
			switch (Integer.valueOf(commenBean.error_code)) {
				case 200319:
					exChangeDialog.setCurrentState(202);
					break;
				case 200320:
					exChangeDialog.setCurrentState(201);
					break;
			}
		}else if (commenBean != null && commenBean.success) {
			exChangeDialog.setCurrentState(203);
		}else
				ToastUtils.showToast(commenBean != null && !TextUtils.isEmpty(commenBean.message) ?commenBean.message :App.getStr(R.string.tip_api_error));
	}

	/**
	 * A detached fragment or an empty or missing topup list shows the empty view. Otherwise the
	 * container is shown with an adapter that gets this fragment as its listener.
	 */
	final void setGiftListData(GiftListBean giftListBean) {
		ArrayList<GiftBean> giftList = giftListBean.topup;
		if (getActivity() == null || giftList == null || giftList.isEmpty()) {
			setEmptyShown(true);
			return;
		}
		setContainerShown(true);
		mListview.setAdapter(new GiftListAdapter(getActivity(),
				giftList, this));//礼品列表
		ArrayList<GiftListTopBean> shopList = giftListBean.shop;
	}

	/**
	 * Expects the dialog's bundle to carry "gift_id". An empty id shows a toast and sends no
	 * request. The id goes to the request after the listener.
	 */
	private void toExchangeGift(Bundle bundle) {
		final String gift_id = bundle.getString("gift_id");
		if (TextUtils.isEmpty(gift_id)) {
		ToastUtils.showToast(App.getStr(R.string.record_gift_id_is_empty));
			return;
		}
		HttpManager.requestWithParams(null, "exchange_gift", new HttpManager.ResponseParamsListener() {

			@Override
			public void onFail(boolean isRequesting, Exception ex) {

			}

			@Override
			public void onSuccess(boolean success, int statusCode,
					Map<String, String> headers, String content) {
				// After the dialog state is updated, InitUserDataEvent is posted whether the
				// exchange succeeded or not.
				if (getActivity() == null || TextUtils.isEmpty(content))
					return;
				setExchangeData(content);
					BusProvider.post(new InitUserDataEvent());
			}

		}, gift_id);
	}

	/**
	 * Opens the sign screen, puts the dialog back to the confirm state 200 and closes it.
	 */
	private void toUserTask() {
		MoreActivity.startWithFragmentClass(getActivity(),SignFragment.class, null);
		exChangeDialog.setCurrentState(200);
		if (exChangeDialog.isShowing())
			exChangeDialog.dismiss();
	}

	private void toUserInfo() {
		MoreActivity.startWithFragmentClass(getActivity(),UserInfoFragment.class, null);
		exChangeDialog.setCurrentState(200);
		if (exChangeDialog.isShowing())
			exChangeDialog.dismiss();
	}


	/**
	 * Sets up the title bar and its records button, then shows progress before the first load.
	 */
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		setTitleShown(true);
		mTitleBar.setDisplayHome(true);
		mTitleBar.setTitle(R.string.gift_exchange);
		mTitleBar.setBackListener(this);
		mTitleBar.addTextButton(EXCHANGE_CENTER_ITEM, R.string.exchange_small_storehouse,this)
		.setTextColor(App.getResourcesColor(R.color.app_color));
		mListview.setDividerHeight(0);
		setProgressShown(true);
		initExchangeData();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Back finishes the host activity; the records button opens ChangeRecordsFragment.
		case R.id.ib_back:
			getActivity().finish();
			break;
		case EXCHANGE_CENTER_ITEM:
			MoreActivity.startWithFragmentClass(getActivity(),ChangeRecordsFragment.class, null);
			break;
		default:
			break;
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The layout goes into mViewContainer and its fields are bound before the superclass
		// builds the returned view from it.
		mViewContainer = inflater.inflate(R.layout.fragment_exchange_center,
				container, false);
		ViewHelper.init(this, mViewContainer);
		return super.onCreateView(inflater, container, savedInstanceState);
	}

	@Override
	public void onItemClickedCallback( int type,Bundle bundle) {
		// Built anew for each clicked item, so it carries that item's bundle and starts in its
		// initial state.
		if (exChangeDialog != null && exChangeDialog.isShowing()) {
			exChangeDialog.dismiss();
		}
		exChangeDialog = new ExchangeDialog(getActivity(), bundle, this);
		exChangeDialog.show();
	}

	@Override
	public void onOperation( int op, Bundle data) {
		// Only operation 6 is handled, by finishing the activity; other codes are ignored.
		if(6==op){
			getActivity().finish();
		}
	}


}
