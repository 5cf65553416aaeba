/*
 * Shows the user's saved address from the "user_address" request, or an add-address entry when no
 * usable address comes back. Tapping either one opens AddAddressFragment through MoreActivity for
 * a result, and a returned ADDRESS_CHANGED_RESULT reloads the screen. onCreateView binds the
 * annotated views, and onActivityCreated then sets up the title bar and calls loadAddress.
 * loadAddress passes the response to showAddress, which picks one of the two views. A failed
 * request leaves a retry action on the frame view, and that action runs loadAddress again.
 */
package com.lordenor.wxrd.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.quavanor.wxkd.R;
import com.lordenor.wxrd.App;
import com.lordenor.wxrd.activity.MoreActivity;
import com.lordenor.wxrd.annotation.ID;
import com.lordenor.wxrd.annotation.util.ViewHelper;
import com.lordenor.wxrd.network.HttpManager;
import com.lordenor.wxrd.widget.FrameView;
import com.lordenor.wxrd.widget.TitleBar;

import java.util.Map;

/**
 * 用户地址
 */
public class UserAddressFragment extends MyFragment {

	@ID(id = R.id.titlebar_container)
	TitleBar titleBar;

	@ID(id = R.id.ll_user_address)
	View addressLayout;
	@ID(id = R.id.tv_user_name)
	TextView nameView;
	@ID(id = R.id.tv_user_phone)
	TextView phoneView;
	@ID(id = R.id.tv_item_address)
	TextView addressView;

	@ID(click = true, id = R.id.ll_add_address)
	private View addAddressView;

	@ID(id = R.id.fv_frame)
	FrameView frameView;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_user_address, container, false);
		// ViewHelper.init fills the @ID fields from the inflated view, and onActivityCreated uses
		// them afterwards.
		ViewHelper.init(this, view);
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		titleBar.setTitle(R.string.my_address);
		titleBar.setBackListener(v -> onBackClick(v));

		frameView.setProgressShown(true);
		loadAddress();
	}

	private void onBackClick(View v) {
		getActivity().finish();
	}

	/**
	 * Called on first display, from retry and after a change result, so each call sends a fresh
	 * request.
	 */
	final void loadAddress() {
		titleBar.setProgressVisible(true);
		HttpManager.requestWithParams(this, "user_address", new HttpManager.ResponseParamsListener() {
			@Override
			public void onSuccess(boolean success, int err_code, Map<String, String> result, String err_str) {
				titleBar.setProgressVisible(false);
				frameView.setContainerShown(false);
				if (!success) {
					showAddress(true);
					return;
				}
				if (result == null) {
					showAddress(true);
					return;
				}

				String username = result.get("username");
				String telephone = result.get("telephone");
				String area = result.get("area");
				String address = result.get("address");

				// An address counts only when both telephone and address are non-empty; username
				// and area may be missing. For example, telephone "123" with an empty address
				// shows the add entry.
				if (TextUtils.isEmpty(telephone) || TextUtils.isEmpty(address)) {
					showAddress(true);
					return;
				}

				showAddress(false);

				nameView.setText(username);
				phoneView.setText(telephone);
				addressView.setText(address);

				// The listener captures this response's values, including area, which is not
				// displayed here, so the change screen opens prefilled with them.
				addressLayout.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Bundle bundle = new Bundle();
						bundle.putString("title", App.getStr(R.string.change_address));
						bundle.putString("username", username);
						bundle.putString("telephone", telephone);
						bundle.putString("area", area);
						bundle.putString("address", address);
								MoreActivity.startForResultWithClass(UserAddressFragment.this,
										getActivity(), AddAddressFragment.class, bundle, ADDRESS_CHANGED_RESULT);
					}
				});
			}

			@Override
			public void onFail(boolean success, Exception e) {
				titleBar.setProgressVisible(false);
				// No new request is sent here; loadAddress runs again only when the frame view
				// invokes this runnable.
				frameView.setRepeatRunnable(() -> retry());
			}

			final void retry() {
				loadAddress();
			}
		});
	}

	/**
	 * true hides the address card and shows the add entry, false does the reverse; the add entry
	 * gets its listener only when it is shown.
	 */
	private void showAddress(boolean isEmpty) {
		addressLayout.setVisibility(isEmpty ? View.GONE : View.VISIBLE);
		addAddressView.setVisibility(isEmpty ? View.VISIBLE : View.GONE);

		if (isEmpty) {
			addAddressView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Bundle bundle = new Bundle();
					bundle.putString("title", App.getStr(R.string.add_address));
					MoreActivity.startForResultWithClass(UserAddressFragment.this,
							getActivity(), AddAddressFragment.class, bundle, ADDRESS_CHANGED_RESULT);
				}
			});
		}
	}

	public static Fragment newInstance() {
		return new UserAddressFragment();
	}

	public static final int ADDRESS_CHANGED_RESULT = 1;

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Reloads when the result code equals ADDRESS_CHANGED_RESULT, the same constant passed as
		// the request code when the child screen was started.
		switch (resultCode) {
		case ADDRESS_CHANGED_RESULT:
			loadAddress();
			break;

		default:
			break;
		}
	}
}
