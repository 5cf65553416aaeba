/*
 * Shows a modal progress box with one message line. The constructors only store the message text.
 * onCreate inflates the layout, applies the theme and copies the stored text into the message
 * view.
 */
package com.lordenor.wxrd.ui.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.StringRes;
import android.widget.TextView;

import com.quavanor.wxkd.R;
import com.lordenor.wxrd.theme.util.ThemeUtils;
import com.lordenor.wxrd.util.RunUtils;

public class MyProgressDialog extends AlertDialog {

	private String message;
	private TextView messageView;

	public MyProgressDialog(Context context) {
		// Delegates with a null message, so the view starts empty.
		this(context, (String) null);
	}

	public MyProgressDialog(Context context, @StringRes int messageId) {
		// Only this constructor passes the dialog style; the String constructor uses the default
		// theme.
		super(context, R.style.dialog);
		message = context.getString(messageId);
	}

	public MyProgressDialog(Context context, String message) {
		super(context);
		this.message = message;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_progress);
		ThemeUtils.applyTheme(this, null);
		// Outside taps do not close it, but the back key still can, since cancelable is not
		// changed here.
		setCanceledOnTouchOutside(false);
		messageView = (TextView) findViewById(R.id.tv_message);
		messageView.setText(message);
	}

	/**
	 * Writes straight to the view, so it needs onCreate to have run; before that, messageView is
	 * null.
	 */
	public void setMessageText(String message) {
		messageView.setText(message);
	}

	/**
	 * Only updates the stored text, which onCreate reads, so it changes what is shown only when
	 * called before the dialog is first created.
	 */
	public void setMessageResId(@StringRes int messageId) {
		message = getContext().getString(messageId);
	}

	@Override
	public void show() {
		RunUtils.runSafely(() -> showInternal());
	}

	final void showInternal() {
		super.show();
	}

	@Override
	public void dismiss() {
		RunUtils.runSafely(() -> dismissInternal());
	}

	final void dismissInternal() {
		super.dismiss();
	}
}
