package com.lordenor.wxrd.share.impl;

import android.app.Activity;

import com.evernote.a.b.b;
import com.evernote.client.android.s;
import com.evernote.client.android.w;
import com.evernote.client.android.x;
import com.lordenor.wxrd.App;
import com.lordenor.wxrd.R;
import com.lordenor.wxrd.model.Constans;
import com.lordenor.wxrd.network.FullCallback;
import com.lordenor.wxrd.share.BaseAuthorize;
import com.lordenor.wxrd.share.ShareInfo;
import com.lordenor.wxrd.share.listener.AuthListener;
import com.lordenor.wxrd.util.ToastUtil;

public class EvernoteImpl extends BaseAuthorize {

	private s mEvernoteSession;

	public EvernoteImpl(Activity activity) {
		super(activity);
		this.mEvernoteSession = s.a(App.getAppContext(), "YOUR_EVERNOTE_CONSUMER_KEY",
				"YOUR_EVERNOTE_CONSUMER_SECRET", Constans.EVERNOTE_SERVICE);

	}

	@Override
	public void authorize(Activity activity) {
		mEvernoteSession.a(activity);
	}

	public void unAuthorize(Activity activity) {
		// Any w thrown by b() is dropped, so unAuthorize never reports a failure to its caller.
		try {
			mEvernoteSession.b(activity);
		} catch (w e) {
		}
	}

	@Override
	public void share(final Activity activity, ShareInfo info,
			final Runnable runnable) {
		// When e() is false nothing is shared: authorize is started instead, and share has to be
		// called again afterwards.
		if (mEvernoteSession.e()) {
			// A null info shows a warning and leaves the activity open.
			if (info == null) {
				ToastUtil.showText(App.getResString(R.string.warn_share_url));
			} else {
				b note = new b();

				note.a(info.title);

				String noteBody = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>"
						+ "<!DOCTYPE en-note SYSTEM \"http://xml.evernote.com/pub/enml2.dtd\">"
						+ "<en-note>" + info.title + info.url + "</en-note>";

				// Every & not followed by "amp" becomes &amp;, so a url such as a?x=1&y=2 is
				// stored as a?x=1&amp;y=2. Title and url are joined with no separator.
				noteBody = noteBody.replaceAll("&(?!amp)", "&amp;");

				note.b(noteBody);

				// Every outcome finishes the activity, whether success, an asynchronous failure or
				// an exception thrown here. The runnable runs only on success.
				try {
					mEvernoteSession.c().a().a(note,
							new x<b>() {

								@Override
								public void onSuccess(b result) {
									if (runnable != null) {
										runnable.run();
									}
									activity.finish();

								}

								@Override
								public void onException(Exception exception) {
									ToastUtil.showRes(R.string.share_save_fail);
									activity.finish();
								}
							});
				} catch (com.evernote.b.b.b e) {
					ToastUtil.showRes(R.string.share_save_fail);
					activity.finish();

				}
			}
		} else {
			authorize(activity);
		}

	}

	@Override
	public void requestUserInfo(Activity activity, Object... values) {

	}

	@Override
	public void bindAccount(Activity activity, Object... values) {

	}

	@Override
	public void setAuthListener(AuthListener mListener) {

	}

	@Override
	public void setRequestListener(FullCallback mRequestListener) {

	}

	@Override
	public void removeAllListener() {

	}
}
