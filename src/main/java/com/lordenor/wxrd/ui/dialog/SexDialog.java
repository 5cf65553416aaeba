/*
 * Shows a two-option sex picker whose clicks immediately tick one checkbox image and rewrite the
 * caller's label. The choice is sent to the server only when the dialog is dismissed. On success
 * it is stored in preferences with a toast; otherwise the label reverts. onCreate calls
 * ViewHelper.init before initDialogData touches the annotated image views.
 */
package com.lordenor.wxrd.ui.dialog;

import com.lordenor.wxrd.network.HttpManager;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lordenor.wxrd.App;
import com.lordenor.wxrd.R;
import com.lordenor.wxrd.annotation.ID;
import com.lordenor.wxrd.annotation.ViewClick;
import com.lordenor.wxrd.annotation.util.ViewHelper;
import com.lordenor.wxrd.bean.CommenBean;
import com.solvatia.core.control.preference.preference.PrefernceUtils;
import com.lordenor.wxrd.util.JsonUtils;
import com.lordenor.wxrd.util.RunUtils;
import com.lordenor.wxrd.util.ToastUtils;

import java.util.Map;

@ViewClick(ids = { R.id.male, R.id.female })
public class SexDialog extends Dialog implements View.OnClickListener {

	// These are the codes sent to the server; 0 means nothing chosen, and saveUserInfo skips it.
	private final int MALE = 1, FEMALE = 2;

	private TextView sex_textview;
	private final CharSequence initLabel;
	
	@ID(id = R.id.male_img)
	ImageView male_img;
	@ID(id = R.id.female_img)
	ImageView female_img;

	// initSex keeps the starting value so that picking the same option again sends no request.
	private int currentSex = 0,initSex=0;

	public SexDialog(Context context, int sex, TextView sex_textview) {
		super(context, R.style.AlertDialogStyle);
		this.currentSex = sex;
		initSex=sex;
		this.sex_textview = sex_textview;
		// Captured so a failed save can put back the text that onClick overwrote.
		initLabel = sex_textview.getText();
	}

	private void restoreLabel() {
		// post queues the reset on the label's message queue, so it works from whichever thread
		// the HTTP callback uses.
		sex_textview.post(new Runnable() {
			@Override
			public void run() {
				sex_textview.setText(initLabel);
			}
		});
	}

	private void initDialogData() {

		// Any other value, such as 0, leaves both images as the layout defines them.
		switch (currentSex) {
		case MALE:
			male_img.setImageResource(R.drawable.checkbox_on);
			break;
		case FEMALE:
			female_img.setImageResource(R.drawable.checkbox_on);
			break;
		}
	}

	/**
	 * 更新用户性别等信息
	 */
	final void saveUserInfo() {
		// 空或者未改变信息不保存
		if (currentSex == 0 || currentSex == initSex)
			return;
		// The local preference is written only after the server confirms the change.
		final int sex = currentSex;

		HttpManager.requestWithParams(null, "save_userinfo", new HttpManager.ResponseParamsListener() {
			@Override
			public void onFail(boolean reqResult, Exception e) {
				restoreLabel();
			}

			@Override
			public void onSuccess(boolean r, int c, Map<String, String> h,
					String response) {
				if (TextUtils.isEmpty(response)) {
					restoreLabel();
					return;
				}
				CommenBean cb = JsonUtils.fromJson(response, CommenBean.class);
				// A null parse result and success=false both count as failure and revert the
				// label.
				if (cb == null||!cb.success) {
					restoreLabel();
					return;
				}
				// Only code 1 maps to the male string; any other saved code is stored as the
				// female string.
				PrefernceUtils.putString2(15,
						sex == 1 ? App.getStr(R.string.man) : App.getStr(R.string.woman));
				ToastUtils.showSuccessPrompt( App.getStr(R.string.modified_success));
			}
		}, null, currentSex);
	}

	
	@Override
	public void dismiss() {
		// The save is started before the dialog closes, so each dismiss with a changed choice
		// issues one request.
		RunUtils.runSafely(new Runnable() {
			
			@Override
			public void run() {
				saveUserInfo();
				SexDialog.super.dismiss();
			}
		});
	}
	
	@Override
	public void onClick(View v) {
		// Each branch sets both images so exactly one looks checked, and updates the label before
		// any save.
		switch (v.getId()) {
		case R.id.male:
			currentSex = MALE;
			male_img.setImageResource(R.drawable.checkbox_on);
			female_img.setImageResource(R.drawable.checkbox_off);
			sex_textview.setText(App.getStr(R.string.man));
			break;
		case R.id.female:
			currentSex = FEMALE;
			female_img.setImageResource(R.drawable.checkbox_on);
			male_img.setImageResource(R.drawable.checkbox_off);
			sex_textview.setText(App.getStr(R.string.woman));
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_sex);
		ViewHelper.init(this);
		initDialogData();

	}
	
	@Override
	public void show() {
		RunUtils.runSafely(new Runnable() {
			
			@Override
			public void run() {
				SexDialog.super.show();
			}
		});
	}

}
