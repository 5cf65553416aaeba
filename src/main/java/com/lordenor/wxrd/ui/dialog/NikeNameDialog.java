/*
 * Dialog for editing the nickname. onCreate binds views and calls initDialogData, which prefills
 * the stored name, opens the keyboard and enables OK only for non-empty text. OK calls
 * saveUserInfo and closes the dialog without waiting. A successful "save_userinfo" reply stores
 * the new name, posts InitUserDataEvent, shows a prompt and runs the caller's task.
 */
package com.lordenor.wxrd.ui.dialog;

import com.lordenor.wxrd.network.HttpManager;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.lordenor.wxrd.App;
import com.lordenor.wxrd.R;
import com.lordenor.wxrd.event.InitUserDataEvent;
import com.lordenor.wxrd.annotation.ID;
import com.lordenor.wxrd.annotation.MethodClick;
import com.lordenor.wxrd.annotation.util.ViewHelper;
import com.lordenor.wxrd.listener.SimpleTextWatcher;
import com.solvatia.core.listener.Task;
import com.lordenor.wxrd.bean.CommenBean;
import com.solvatia.core.control.preference.preference.PrefernceUtils;
import com.lordenor.wxrd.provider.BusProvider;
import com.lordenor.wxrd.util.InputMethodUtils;
import com.lordenor.wxrd.util.JsonUtils;
import com.lordenor.wxrd.util.RunUtils;
import com.lordenor.wxrd.util.ToastUtils;

import java.util.Map;

public class NikeNameDialog extends Dialog implements View.OnClickListener {

	@ID(id = R.id.contentET)
	EditText mNickEditor;
	@ID(id = R.id.ok, click = true)
	View mOK;
	/**
	 * May be null; it runs with the saved nickname only after the server confirms success.
	 */
	Task<String> mPostAction;

	public NikeNameDialog(Context context, Task<String> action) {
		super(context, R.style.TransparentDialog);
		this.mPostAction = action;
	}

	private void initDialogData() {
		String userNick = PrefernceUtils.getString2(13);
		mNickEditor.setText(userNick);
		// Assumes key 13 holds a value; the cursor is placed at the end of the prefilled name.
		mNickEditor.setSelection(userNick.length());
		// Delayed 100 ms so the dialog is up first, and skipped if it has no context by then.
		mNickEditor.postDelayed(new Runnable() {
			@Override
			public void run() {
				Context cxt = getContext();
				if (cxt != null) {
					InputMethodUtils.toggleSoftInput(cxt);
				}
			}
		}, 100);
		mNickEditor.addTextChangedListener(new SimpleTextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				mOK.setEnabled(!TextUtils.isEmpty(s));
			}
		});
	}

	private void saveUserInfo() {
		final String nickName = mNickEditor.getText().toString().trim();
		// Trims before comparing, so " abc " with "abc" stored sends nothing; empty input is
		// dropped as well.
		if (!TextUtils.isEmpty(nickName) && !nickName.equals(PrefernceUtils.getString2(13))) {
			HttpManager.requestWithParams(null, "save_userinfo", new HttpManager.ResponseParamsListener() {

				@Override
				public void onFail(boolean isCache, Exception e) {
				}

				@Override
				public void onSuccess(boolean isRealData, int resultCode, Map<String, String> headers, String resultData) {
					if (!TextUtils.isEmpty(resultData)) {
						CommenBean commenBean = JsonUtils.fromJson(resultData, CommenBean.class);
						if (commenBean != null && commenBean.success) {
							PrefernceUtils.putString2(13, nickName);
							BusProvider.post(new InitUserDataEvent());
							ToastUtils.showSuccessPrompt(App.getStr(R.string.hint_save_nickname, new Object[0])); // 提示保存成功
							if (mPostAction != null)
								mPostAction.run(nickName);
						}
					}
				}
			}, nickName);
		}
	}

	@Override
	public void dismiss() {
		// Both dismiss and show go through RunUtils.runSafely rather than calling the base class directly.
		RunUtils.runSafely(new Runnable() {

			@Override
			public void run() {
				NikeNameDialog.super.dismiss();
			}
		});
	}

	@Override
	@MethodClick(ids = {R.id.exit})
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.exit:
				this.dismiss();
				break;
			case R.id.ok:
				saveUserInfo();
				// The dialog closes right after the request is sent; the reply is handled by the
				// listener after the dialog is gone.
				this.dismiss();
				break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.userinfo_nickname);
		ViewHelper.init(this);
		initDialogData();
	}

	@Override
	public void show() {
		RunUtils.runSafely(new Runnable() {

			@Override
			public void run() {
				NikeNameDialog.super.show();
			}
		});
	}
}
