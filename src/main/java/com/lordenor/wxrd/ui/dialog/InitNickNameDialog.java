/*
 * Shows a non-cancelable prompt with a default nick name built from the app's uid and, on confirm,
 * sends that name to the server. onCreate binds the views through ButterKnife and dismiss releases
 * that binding. onStart binds again if an earlier dismiss released it. Taps on ok and cancel reach
 * onClick through the binding.
 */
package com.lordenor.wxrd.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.quavanor.wxkd.R;
import com.lordenor.wxrd.App;
import com.lordenor.wxrd.network.HttpManager;
import com.lordenor.wxrd.util.RunUtils;

public class InitNickNameDialog extends Dialog implements View.OnClickListener {

	@BindView(R.id.tv_nick_name)
	TextView mNickName;
	private String userName;
	private final View.OnClickListener clickListener;

	private Unbinder unbinder;

	/**
	 * clickListener may be null; it is called only on the ok tap, before the update request.
	 */
	public InitNickNameDialog(Context context, View.OnClickListener clickListener) {
		super(context, R.style.dialog_Theme);
		this.clickListener = clickListener;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_init_name);
		unbinder = ButterKnife.bind(this);
		// Back presses do not close the dialog, so the cancel view is the user's way out.
		setCancelable(false);

		// For a uid of 42 the name becomes "u42", which is both shown in the text and sent on ok.
		userName = "u" + App.getUid();
		mNickName.setText(App.getStr(R.string.name_value, userName));
	}

	@OnClick({R.id.tv_ok, R.id.tv_cancel})
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.tv_ok:
				if (clickListener != null) {
					clickListener.onClick(v);
				}
				// The request goes out with no response listener. This branch does not dismiss, so
				// the dialog stays open unless clickListener closes it.
				HttpManager.requestWithParams(this, "update_user_info", (HttpManager.ResponseParamsListener) null, userName);
				break;
			case R.id.tv_cancel:
				dismiss();
				break;
		}
	}


	@Override
	protected void onStart() {
		super.onStart();
		if (unbinder == null) {
			unbinder = ButterKnife.bind(this);
		}
	}

	@Override
	public void dismiss() {
		// Unbinding happens once per show; onStart binds again when the dialog is shown again.
		if (unbinder != null) {
			unbinder.unbind();
			unbinder = null;
		}
		RunUtils.runSafely(() -> dismissInternal());
	}

	final void dismissInternal() {
		super.dismiss();
	}

	final void showInternal() {
		super.show();
	}

	@Override
	public void show() {
		RunUtils.runSafely(() -> showInternal());
	}
}
