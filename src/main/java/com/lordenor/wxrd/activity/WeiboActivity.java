/*
 * Posts an invitation status to Weibo for the user, and authorizes first when no token is saved.
 * onCreate reads the ACTICON extra, and only WEIBO_INVITE continues into inviteFriend, which posts
 * straight away if preference 20 holds a token. Without a token, login starts SSO authorization;
 * the result returns through onActivityResult into the SsoHandler, and AuthListener saves the new
 * token and calls inviteFriend again, which then posts. The invite and authorization paths finish
 * the activity on each outcome, while share responses arriving in onResponse only show a toast.
 */
package com.lordenor.wxrd.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Pair;
import android.widget.Toast;

import com.quavanor.wxkd.wxapi.WXAction;
import com.sina.weibo.sdk.api.share.BaseResponse;
import com.sina.weibo.sdk.api.share.IWeiboHandler;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WeiboAuth;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.sina.weibo.sdk.constant.WBConstants;
import com.sina.weibo.sdk.exception.WeiboException;
import com.lordenor.wxrd.App;
import com.lordenor.wxrd.R;
import com.lordenor.wxrd.annotation.util.ViewHelper;
import com.lordenor.wxrd.event.ThirdCancelEvent;
import com.lordenor.wxrd.network.HttpManager;
import com.lordenor.wxrd.provider.BusProvider;
import com.lordenor.wxrd.util.Loger;
import com.lordenor.wxrd.util.JsonUtils;
import com.lordenor.wxrd.util.ToastUtils;
import com.solvatia.core.control.preference.preference.PrefernceUtils;

import java.util.ArrayList;
import java.util.Map;

public class WeiboActivity extends MyActivity implements IWeiboHandler.Response {

	public static final int WEIBO_INVITE = 1;
	public static final String ACTICON = "WeiboActivity";
	public static final String INVITE_URL = "inviteurl";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.weibo_share);
		ViewHelper.init(this);
		initWeiboShare(savedInstanceState);

	}

	private void initWeiboShare(Bundle savedInstanceState) {
		// Any value other than WEIBO_INVITE closes the activity at once, including the -1 default
		// when the extra is missing.
		int type = getIntent().getIntExtra(ACTICON, -1);
		switch (type) {
		case WEIBO_INVITE:
			inviteFriend(this, getIntent().getStringExtra(INVITE_URL));
			break;
		default:
			finish();
			break;
		}
	}

	/**
	 * Only login sets this, so while it is null, activity results are not forwarded to the Weibo
	 * SDK.
	 */
	public SsoHandler mSsoHandler;
	private WeiboAuth mWeiboAuth;
	/**
	 * Holds the last token parsed in AuthListener.onComplete.
	 */
	Oauth2AccessToken mAccessToken;

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The SSO client reports back through this activity's result, and forwarding it lets the
		// handler complete the authorization started in login and notify its AuthListener.
		if (mSsoHandler != null) {
			mSsoHandler.authorizeCallBack(requestCode, resultCode, data);
		}
	}

	@Override
	public void onResponse(BaseResponse baseResp) {
		// Only the three listed codes show a toast, and any other code is ignored. On success the
		// response's transaction is also passed to WXAction.getInstance().run.
		switch (baseResp.errCode) {
		case WBConstants.ErrorCode.ERR_OK:
			Toast.makeText(App.getAppContext(), R.string.wb_share_success, Toast.LENGTH_LONG)
					.show();
			WXAction.getInstance().run(baseResp.transaction);
			break;
		case WBConstants.ErrorCode.ERR_CANCEL:
			Toast.makeText(App.getAppContext(), R.string.wb_cancel_share, Toast.LENGTH_LONG)
					.show();
			break;
		case WBConstants.ErrorCode.ERR_FAIL:
			Toast.makeText(
					App.getAppContext(),
					App.getAppContext().getResources().getString(R.string.wb_share_fail)
							+ "Error Message: " + baseResp.errMsg,
					Toast.LENGTH_LONG).show();
			break;
		}

	}

	/**
	 * Builds a WeiboAuth from the app key, redirect URL and requested scopes, then starts SSO
	 * authorization with flag stored in the AuthListener. The act argument builds the auth
	 * objects, but the listener's callbacks act on this activity.
	 */
	public void login(Activity act, boolean flag) {
		mWeiboAuth = new WeiboAuth(act, "YOUR_WEIBO_APP_KEY",
				"https://api.weibo.com/oauth2/default.html",
				"email,direct_messages_read,direct_messages_write,friendships_groups_read,friendships_groups_write,statuses_to_me_read,follow_app_official_microblog,invitation_write");
		mSsoHandler = new SsoHandler(act, mWeiboAuth);
		mSsoHandler.authorize(new AuthListener(flag));
	}

	public void inviteFriend(Activity act, String inviteurl) {
		// preference 20 holds the Weibo access token
		final String token = PrefernceUtils.getString2(20);
		// An empty or missing token sends the user through login, and a successful login calls
		// back into this method after the token is saved.
		if (!TextUtils.isEmpty(token)) {
			ArrayList<Pair<String, String>> params = new ArrayList<Pair<String, String>>();
			params.add(new Pair<String, String>("source",
					"YOUR_WEIBO_APP_KEY"));
			params.add(new Pair<String, String>("access_token", token));
			params.add(new Pair<String, String>("status", App
					.getStr(R.string.invite_wb) + inviteurl));
			params.add(new Pair<String, String>("url",
					"http://files.example/share.png"));
			params.add(new Pair<String, String>("visible", "0"));
			// Posts the R.string.invite_wb text with the invite URL appended as the status,
			// together with an image URL.
			HttpManager.post("分享到新浪微博",
					"https://api.weibo.com/2/statuses/upload_url_text.json",
					params, new HttpManager.ResponseResultListener() {
						@Override
						public void onResult(String result) {
							Map<String, String> map = JsonUtils.toMap(result);
							// Success is shown only when the reply has both mid and text, but the
							// activity closes whatever the reply held.
							if (!TextUtils.isEmpty(map.get("mid"))
									&& !TextUtils.isEmpty(map.get("text"))) {
								ToastUtils.showSuccessPrompt(App.getStr(R.string.weibo_invite_success));
							}
							finish();
						}

						@Override
						public void onFail(boolean isRetry, Exception e) {
							ToastUtils.showToast(R.string.weibo_invite_fail);
							finish();
						}
					});
		} else {
			// Passes this activity rather than act, and true as the flag.
			login(this, true);
		}
	}

	/**
	 * Receives the SSO result. Every failure branch posts ThirdCancelEvent, shows a message where
	 * it has one, and finishes.
	 */
	class AuthListener implements WeiboAuthListener {
		private boolean isLogin;

		public AuthListener(boolean flag) {
			isLogin = flag;
		}

		@Override
		public void onComplete(Bundle values) {

			mAccessToken = Oauth2AccessToken.parseAccessToken(values);
			// A valid session has its token saved under preference 20 before inviteFriend runs, so
			// that call finds the token and posts instead of starting login again.
			if (mAccessToken.isSessionValid()) {
				Loger.d("uid=" + mAccessToken.getUid() + " isSessionValid="
						+ mAccessToken.isSessionValid());
				PrefernceUtils.putString2(20, mAccessToken.getToken());
				if (!TextUtils.isEmpty(mAccessToken.getToken())) {
					inviteFriend(
							WeiboActivity.this,
							getIntent()
									.getStringExtra(WeiboActivity.INVITE_URL));
				} else {
					BusProvider.post(new ThirdCancelEvent());
					ToastUtils.showToast("授权失败");
					finish();
				}

			} else {
				BusProvider.post(new ThirdCancelEvent());
				// If the bundle has an authorization code, it is appended to the toast and log
				// text.
				String code = values.getString("code");
				String message = "授权失败";
				if (!TextUtils.isEmpty(code)) {
					message = message + "\nObtained the code: " + code;
				}
				ToastUtils.showToast(message);
				Loger.d(message);
				finish();
			}
		}

		@Override
		public void onCancel() {
			BusProvider.post(new ThirdCancelEvent());
			finish();
		}

		@Override
		public void onWeiboException(WeiboException e) {
			BusProvider.post(new ThirdCancelEvent());
			ToastUtils.showToast("Auth exception : " + e.getMessage());
			finish();
		}
	}

}
