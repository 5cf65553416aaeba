package com.lordenor.wxrd.share.impl;

import android.app.Activity;

import com.evernote.client.android.EvernoteSession;
import com.evernote.client.android.InvalidAuthenticationException;
import com.evernote.client.android.OnClientCallback;
import com.evernote.edam.type.Note;
import com.evernote.thrift.transport.TTransportException;
import com.lordenor.wxrd.App;
import com.lordenor.wxrd.R;
import com.lordenor.wxrd.network.HttpManager;
import com.lordenor.wxrd.share.BaseAuthorize;
import com.lordenor.wxrd.share.ShareInfo;
import com.lordenor.wxrd.share.listener.AuthListener;
import com.lordenor.wxrd.util.ToastUtils;

public class EvernoteImpl extends BaseAuthorize {

	private EvernoteSession mEvernoteSession;

	public EvernoteImpl(Activity activity) {
		super(activity);
		this.mEvernoteSession = EvernoteSession.getInstance(App.getAppContext(), "YOUR_EVERNOTE_CONSUMER_KEY",
				"YOUR_EVERNOTE_CONSUMER_SECRET", EvernoteSession.EvernoteService.PRODUCTION);

	}

	@Override
	public void authorize(Activity activity) {
		mEvernoteSession.authenticate(activity);
	}

	public void unAuthorize(Activity activity) {
		// Any InvalidAuthenticationException thrown by logOut() is dropped, so unAuthorize never reports a failure to its caller.
		try {
			mEvernoteSession.logOut(activity);
		} catch (InvalidAuthenticationException e) {
		}
	}

	@Override
	public void share(final Activity activity, ShareInfo info,
			final Runnable runnable) {
		// When isLoggedIn() is false nothing is shared: authorize is started instead, and share has to be
		// called again afterwards.
		if (mEvernoteSession.isLoggedIn()) {
			// A null info shows a warning and leaves the activity open.
			if (info == null) {
				ToastUtils.showToast(App.getResString(R.string.warn_share_url));
			} else {
				Note note = new Note();

				note.setTitle(info.title);

				String noteBody = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>"
						+ "<!DOCTYPE en-note SYSTEM \"http://xml.evernote.com/pub/enml2.dtd\">"
						+ "<en-note>" + info.title + info.url + "</en-note>";

				// Every & not followed by "amp" becomes &amp;, so a url such as a?x=1&y=2 is
				// stored as a?x=1&amp;y=2. Title and url are joined with no separator.
				noteBody = noteBody.replaceAll("&(?!amp)", "&amp;");

				note.setContent(noteBody);

				// Every outcome finishes the activity, whether success, an asynchronous failure or
				// an exception thrown here. The runnable runs only on success.
				try {
					mEvernoteSession.getClientFactory().createNoteStoreClient().createNote(note,
							new OnClientCallback<Note>() {

								@Override
								public void onSuccess(Note result) {
									if (runnable != null) {
										runnable.run();
									}
									activity.finish();

								}

								@Override
								public void onException(Exception exception) {
									ToastUtils.showToast(R.string.share_save_fail);
									activity.finish();
								}
							});
				} catch (TTransportException e) {
					ToastUtils.showToast(R.string.share_save_fail);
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
	public void setRequestListener(HttpManager.ResponseParamsListener mRequestListener) {

	}

	@Override
	public void removeAllListener() {

	}
}
