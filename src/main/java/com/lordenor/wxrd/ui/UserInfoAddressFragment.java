/*
 * Shows the signed-in user's saved delivery address and lets the user open it for editing.
 * onActivityCreated sets up the title bar, shows the progress state and requests "user_address". A
 * live reply is parsed by setAddressData into a one-row list and also copied into the fragment's
 * arguments. A tap on that row forwards a copy of those arguments to AddAddressFragment.
 */
package com.lordenor.wxrd.ui;

import com.lordenor.wxrd.network.HttpManager;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.lordenor.wxrd.R;
import com.lordenor.wxrd.activity.MoreActivity;
import com.lordenor.wxrd.annotation.ID;
import com.lordenor.wxrd.annotation.util.ViewHelper;
import com.lordenor.wxrd.bean.UserAddressBean;
import com.lordenor.wxrd.list.adapter.UserAddressAdapter;
import com.lordenor.wxrd.util.JsonUtils;

import java.util.ArrayList;
import java.util.Map;

public class UserInfoAddressFragment extends ProgressFragment implements View.OnClickListener, AdapterView.OnItemClickListener {

	/**
	 * Bound by ViewHelper.init in onCreateView, so it is null until that has run.
	 */
	@ID(id = R.id.listView)
	private ListView mListView;

	// 获取收货地址的数据
	private void getUserAddressData() {
		HttpManager.requestWithParams(null, "user_address", new HttpManager.ResponseParamsListener() {

			@Override
			public void onFail(boolean isCache, Exception e) {
				// On failure only the progress indicator is hidden; no error or empty state is
				// set, so the screen is left blank.
				setProgressShown(false);
			}

			@Override
			public void onSuccess(boolean isRealData, int resultCode, Map<String, String> headers, final String resultData) {
				// Only a live reply is shown; a cached reply switches to the empty state instead
				// of showing old data.
				if (isRealData) {
					setAddressData(resultData);

					setContainerShown(true);
				}
				else {
					setEmptyShown(true);
				}
			}
		});
	}

	// 设置地址信息
	final void setAddressData(String resultData) {
		UserAddressBean mUserAddressBean = JsonUtils.fromJson(resultData, UserAddressBean.class);

		// The four address fields go into the fragment's own arguments so onItemClick can pass
		// them on. This needs arguments to exist, as they do when MoreActivity supplies its
		// extras.
		Bundle bundle = getArguments();
		bundle.putString("username", mUserAddressBean.username);
		bundle.putString("telephone", mUserAddressBean.telephone);
		bundle.putString("area", mUserAddressBean.area);
		bundle.putString("address", mUserAddressBean.address);

		// The adapter takes a list, so the single address becomes a list of one entry, and the
		// only clickable position is 0.
		final ArrayList<UserAddressBean> list = new ArrayList<UserAddressBean>();
		list.add(mUserAddressBean);

		mListView.setOnItemClickListener(this);
		mListView.setAdapter(new UserAddressAdapter(getActivity(), list));
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		setTitleShown(true);
		mTitleBar.setDisplayHome(true);
		mTitleBar.setTitle(R.string.edit_profle);
		mTitleBar.setBackListener(this);
		// Progress is shown before the request starts so the screen is not blank while the request
		// runs.
		setProgressShown(true);
		getUserAddressData();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.bar_back:
				if (getActivity() != null) {
					getActivity().finish();
				}
				break;
		}
	}

	public static Fragment instance() {
		return new UserInfoAddressFragment();
	}

	/*
	 * (non-Javadoc)
	 * @see com.lordenor.wxrd.ui.ProgressFragment#onCreateView(android.view.LayoutInflater, android.view.ViewGroup, android.os.Bundle)
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Inflated into the inherited mViewContainer and bound by ViewHelper before the base
		// onCreateView is called, so the fields are already set when it runs.
		mViewContainer = inflater.inflate(R.layout.fragment_address_layout, null);
		ViewHelper.init(this, mViewContainer);
		return super.onCreateView(inflater, container, savedInstanceState);
	}

	/*
	 * (non-Javadoc)
	 * @see android.widget.AdapterView.OnItemClickListener#onItemClick(android.widget.AdapterView, android.view.View, int, long)
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The arguments came from MoreActivity's extras and hold its "class" entry, which would
		// override the target class and reopen this screen, so a copy without it is passed on.
		Bundle args = new Bundle(getArguments());
		args.remove("class");
		MoreActivity.startWithFragment(getActivity(), AddAddressFragment.newInstance(args));
	}
}
