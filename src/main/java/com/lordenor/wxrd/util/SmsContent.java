/*
 * Watches for content changes and, on each change, reads the newest unread inbox SMS from one
 * fixed sender address, then hands the first four-digit run in its body to the callback. The
 * Handler built in the constructor ties onChange delivery to the Looper of the thread that
 * constructed the observer.
 */
package com.lordenor.wxrd.util;

import android.content.Context;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.support.v4.content.CursorLoader;

import com.solvatia.core.listener.Task;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SmsContent extends ContentObserver {

	public final static String INBOX_URI = "content://sms/inbox";
	private final Context context;
	private final Task<String> callback;

	public SmsContent(final Context context, final Task<String> callback) {
		super(new Handler());
		this.context = context;
		this.callback = callback;
	}

	@Override
	public void onChange(boolean selfChange) {
		super.onChange(selfChange);

		Cursor cursor = null;
		try {
			// loadInBackground runs the query synchronously on the current thread, and the
			// projection order puts body at column index 2.
			cursor = new CursorLoader(context, Uri.parse(INBOX_URI), new String[] {
					"_id", "address", "body", "read"
			}, " address=? and read=? ", new String[] {
					"10690000000000", "0"
			}, "date desc").loadInBackground();
			// 从最新一条未读短信中提取4位验证码
			if (cursor != null && cursor.moveToFirst()) {
				final String body = cursor.getString(2);
				// Finds the first four consecutive digits, so a body containing 123456 yields
				// 1234.
				final Matcher m = Pattern.compile("\\d{4}").matcher(body);
				if (m.find() && callback != null) {
					callback.run(m.group());
				}
			}
		} catch (final Exception e) {
			Loger.recordInfo(e.getMessage());
		} finally {
			// cursor is reassigned above, so it is copied to a final local that the lambda can
			// capture.
			final Cursor openedCursor = cursor;
			RunUtils.runSafely(() -> {
				if (openedCursor != null) openedCursor.close();
			});
		}
	}

}
