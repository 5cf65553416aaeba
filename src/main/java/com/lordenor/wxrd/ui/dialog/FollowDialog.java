/*
 * Shows a prompt dialog sized to 80% of the screen width. Tapping its main area dismisses the
 * dialog, calls ServerUtils.collectAccountFlower with the share code, opens Weixin through the
 * WeixinImpl from AuthorizeManager, copies copyText to the clipboard and shows a toast. A second
 * area flips preference flag 9 and mirrors it in the selected state of showImage. The close icon
 * only dismisses. show and dismiss go through RunUtils.runSafely.
 */
package com.lordenor.wxrd.ui.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.ClipboardManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.quavanor.wxkd.R;
import com.lordenor.wxrd.App;
import com.lordenor.wxrd.annotation.ID;
import com.lordenor.wxrd.annotation.ViewClick;
import com.lordenor.wxrd.annotation.util.ViewHelper;
import com.lordenor.wxrd.share.AuthorizeManager;
import com.lordenor.wxrd.share.impl.WeixinImpl;
import com.lordenor.wxrd.util.RunUtils;
import com.lordenor.wxrd.util.ServerUtils;
import com.lordenor.wxrd.util.ToastUtils;
import com.solvatia.core.control.preference.preference.PrefernceUtils;

@ViewClick(ids = { R.id.iv_close, R.id.rl_popupwindow_follow,
		R.id.ll_popupwindow_followlayout })
public class FollowDialog extends Dialog implements View.OnClickListener {
	// Used only after ViewHelper.init in onCreate; its selected state mirrors preference flag 9.
	@ID(id = R.id.imageview_popupwindow_follow_isshow)
	private ImageView showImage;
	private String copyText;
	private String shareCode;
	private Activity activity;

	public FollowDialog(Activity activity, String copyText, String shareCode) {
		super(activity, R.style.dialog_Theme);
		this.activity = activity;
		this.copyText = copyText;
		this.shareCode = shareCode;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.popupwindow_follow);
		ViewHelper.init(this);
		DisplayMetrics metrics = App.getAppResource().getDisplayMetrics();
		// The width is 80% of the screen, truncated to an int: a 1080-pixel-wide display gives
		// 864.
		int width = (int) (metrics.widthPixels * 0.8);
		getWindow().setLayout(width, ViewGroup.LayoutParams.WRAP_CONTENT);
		showImage.setSelected(PrefernceUtils.isFlagSet(9));
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.iv_close:
			if (isShowing()) {
				dismiss();
			}
			break;
		case R.id.ll_popupwindow_followlayout:
			toggleShowState();
			break;
		case R.id.rl_popupwindow_follow:
			openWeixin();
			break;
		}
	}

	final void showNow() {
		super.show();
	}

	@Override
	public void show() {
		RunUtils.runSafely(this::showNow);
	}

	final void dismissNow() {
		super.dismiss();
	}

	@Override
	public void dismiss() {
		RunUtils.runSafely(this::dismissNow);
	}

	private void openWeixin() {
		// The dismiss happens first. The remaining steps run whether or not the dialog was
		// showing.
		if (isShowing()) {
			dismiss();
		}
		ServerUtils.collectAccountFlower(shareCode);
		WeixinImpl weixinApi = AuthorizeManager.get().getInstance(activity,
				WeixinImpl.class, "YOUR_WEIXIN_APP_ID");
		weixinApi.openApp(activity);
		// Uses android.text.ClipboardManager. A null or empty copyText leaves the clipboard
		// unchanged, yet the toast below is still shown.
		ClipboardManager cmb = (ClipboardManager) activity
				.getSystemService(Context.CLIPBOARD_SERVICE);
		if (!TextUtils.isEmpty(copyText)) {
			cmb.setText(copyText);
		}
		ToastUtils.showToast("微信号已复制");
	}

	private void toggleShowState() {
		// Reads flag 9 once and writes its inverse to both the image and the preference, so the
		// two stay in step: false becomes true on the first tap.
		boolean isFlagSet = PrefernceUtils.isFlagSet(9);
		showImage.setSelected(!isFlagSet);
		PrefernceUtils.putBoolean(9, !isFlagSet);
	}
}
