/*
 * Clipboard and SMS helpers. The copy methods put non-empty text on the clipboard through the
 * application context and confirm with a toast, and empty input shows an empty-input toast
 * instead. sendSms opens an SMS composer with the text prefilled.
 */
package com.lordenor.wxrd.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.ClipboardManager;
import android.text.TextUtils;

import com.quavanor.wxkd.R;
import com.lordenor.wxrd.App;

public class TextUtil {

	public static void copyTextWithMessage(String txt, String txtMsg) {
		if (!TextUtils.isEmpty(txt)) {
			Context context = App.getAppContext();
			final ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
			clipboard.setText(txt);
			// A non-empty txtMsg replaces the default confirmation text.
			if (!TextUtils.isEmpty(txtMsg)) {
				ToastUtils.showToast(txtMsg);
			} else {
				ToastUtils.showToast(context.getString(R.string.copy_message_info));
			}
		} else {
			ToastUtils.showToast(R.string.info_copy_empty);
		}
	}

	public static void copyText(final String txt) {
		if (!TextUtils.isEmpty(txt)) {
			final Context context = App.getAppContext();
			final ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
			clipboard.setText(txt);
			ToastUtils.showToast(context.getString(R.string.copy_message_info));
		} else {
			ToastUtils.showToast(R.string.info_empty);
		}
	}

	public static void sendSms(Activity context, String text) {
		// smsto: with no number leaves the recipient for the user to fill in, and sms_body
		// prefills the message.
		final Uri uri = Uri.parse("smsto:");
		final Intent intent = new Intent(Intent.ACTION_SENDTO, uri);
		intent.putExtra("sms_body", text);
		context.startActivity(intent);
	}
}
