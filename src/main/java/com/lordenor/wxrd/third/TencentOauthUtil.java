/*
 * Wraps the Tencent QQ SDK to invite friends, share a link to QQ and log in with QQ. Sharing
 * builds a Bundle and passes it to shareToQQ; on success, BaseUiListener reports the share to the
 * server. Login runs tencentLogin, then mTencent.login, then an overridden doComplete that reads
 * openid and access_token. It then fetches the profile with "qq_user_info" and hands everything to
 * ShareOrLoginUtil.tencentloginRequest. The static con and onLoginListener are shared with the
 * static nested BaseUiListener, so the constructor and setOnLoginListener must run before login
 * callbacks can toast or report.
 */
package com.lordenor.wxrd.third;

import com.lordenor.wxrd.network.HttpManager;
import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;

import com.lidroid.xutils.http.ResponseInfo;
import com.tencent.connect.UserInfo;
import com.tencent.connect.auth.QQAuth;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;
import com.lordenor.wxrd.App;
import com.lordenor.wxrd.R;
import com.lordenor.wxrd.bean.QQUserInfoJson;
import com.lordenor.wxrd.bean.ShareActivityBean;
import com.lordenor.wxrd.share.ShareEnum;
import com.lordenor.wxrd.share.listener.AuthListener;
import com.lordenor.wxrd.util.ArticleUtils;
import com.lordenor.wxrd.util.JsonUtils;
import com.lordenor.wxrd.util.Loger;
import com.lordenor.wxrd.util.ServerUtils;
import com.lordenor.wxrd.util.ToastUtils;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Map;

public class TencentOauthUtil {

	public static final String TENCENT_ID = "YOUR_QQ_APP_ID";
	public static final String TENCENT_KEY = "YOUR_QQ_APP_KEY";
	private static final String RespState = "1";
	/**
	 * Static, so each new instance replaces the SDK objects that getTencent and inviteFriend also
	 * use.
	 */
	private static QQAuth mQQAuth;
	private static Tencent mTencent;
	private UserInfo mInfo;
	private int mFrom;
	/**
	 * Static so the static BaseUiListener can reach them; the last constructed instance and the
	 * last listener set win.
	 */
	static Activity con;
	static AuthListener<ResponseInfo<String>> onLoginListener;

	public TencentOauthUtil(final Activity ctx, final int from) {
		con = ctx;
		mFrom = from;
		mTencent = ShareOrLoginUtil.getTencent(con);
		mQQAuth = ShareOrLoginUtil.getQQAuth(con);
	}

	public static Tencent getTencent() {
		return mTencent;
	}

	/**
	 * QQ上边邀请好友
	 */
	public static void inviteFriend(Activity ctx, String shareUrl,
			IUiListener baseUiListener) {
		// Uses the same req_type and cflag values as share below, but with the invite title,
		// summary and fixed image.
		Bundle params = new Bundle();
		params.putInt("req_type", 1);
		params.putString("title",
				App.getStr(R.string.i_inviteqq_title));
		params.putString("appName", App.getStr(R.string.app_name));
		params.putString("summary", App.getStr(R.string.i_inviteqq_summary));
		params.putString("targetUrl", shareUrl);
		params.putString("imageUrl", "http://img.example/Public/Home/images/share.png");
		params.putInt("cflag", 2);
		// Covers the case where no instance was constructed yet; the new SDK object is kept in the
		// static field for later calls.
		if (getTencent() == null) {
			mTencent = Tencent.createInstance(TENCENT_ID, ctx);
		}
		getTencent().shareToQQ(ctx, params, baseUiListener);

	}

	/**
	 * Ignores the static mTencent and uses the given instance, or a new one bound to the
	 * application context when null.
	 */
	public static void share(Tencent tencent, Activity con,
			ShareActivityBean share, String WechatPlatoformId, int plat,
			int from) {
		Bundle params = new Bundle();
		params.putInt("req_type", 1);
		params.putString("title", share.getTitle());
		params.putString("summary", "@" + App.getStr(R.string.qq_share_summary));
		params.putString("targetUrl", share.getWeburl());
		params.putString("imageUrl", share.getThumb());
		params.putInt("cflag", 2);
		if (tencent == null) {
			tencent = Tencent.createInstance(TENCENT_ID, con.getApplicationContext());
		}
		tencent.shareToQQ(con, params, new BaseUiListener(share, WechatPlatoformId,
				plat, from));
	}

	/**
	 * Runs only with a valid QQ session and toasts success when ret is 0, failure otherwise; an
	 * unparsable response, an error or a cancel shows nothing.
	 */
	private void updateUserInfo() {
		if (mQQAuth != null && mQQAuth.isSessionValid()) {
			IUiListener listener = new IUiListener() {
				public void onComplete(Object response) {
					final QQUserInfoJson infoJson = JsonUtils.parse(
							response.toString(), QQUserInfoJson.class);
					if (infoJson != null) {
						if (infoJson.ret == 0) {
							if (con != null) {
								ShareOrLoginUtil.toastMessage(con,
										con.getString(R.string.wxlogin_success, "QQ"));
							}
						} else if (con != null) {
							ShareOrLoginUtil.toastMessage(con,
									con.getString(R.string.wxlogin_gagal));
						}
					}

				}

				@Override
				public void onError(UiError e) {
				}

				@Override
				public void onCancel() {
				}
			};
			mInfo = new UserInfo(con, mQQAuth.getQQToken());
			mInfo.getUserInfo(listener);
		}
	}

	public void setOnLoginListener(final AuthListener<ResponseInfo<String>> listener) {
		onLoginListener = listener;
	}
	public void tencentLogin(final String WechatPlatoformId, final int plat,
			final int from) {
		try {
			// A null mQQAuth throws here, and the catch below turns it into the bad-auth toast.
			if (!mQQAuth.isSessionValid()) {
				IUiListener listener = new BaseUiListener(null, WechatPlatoformId,
						plat, from) {
					// Replaces the share-reporting logic of BaseUiListener; the login response is
					// parsed for ret, openid and access_token.
					protected void doComplete(org.json.JSONObject values) {
						final QQUserInfoJson json = JsonUtils.parse(
								values.toString(), QQUserInfoJson.class);
						if (json != null) {
							if (json.ret == 0) {
								Loger.d("qq 请求用户资料");
								// Arguments after the listener are the token, app id and openid;
								// only a non-empty, parsable body reaches tencentloginRequest, so
								// other bodies leave onLoginListener uncalled.
								HttpManager
										.requestWithParams(null, "qq_user_info",
												new HttpManager.ResponseParamsListener() {
													// Network failure tells onLoginListener the login
													// did not finish.
													@Override
													public void onFail(
															boolean cache,
															Exception e) {
														if (onLoginListener != null) {
															onLoginListener.onFail(false, null);
														}
													}

													@Override
													public void onSuccess(
															boolean cache,
															int statusCode,
															Map<String, String> headers,
															String body) {

														if (!TextUtils
																.isEmpty(body)) {
															QQUserInfoJson info = JsonUtils
																	.parse(body,
																			QQUserInfoJson.class);
															if (info != null) {
																ShareOrLoginUtil
																		.tencentloginRequest(
																				json.openid,
																				json.access_token,
																				info.nickname,
																				info.figureurl_qq_2,
																				onLoginListener);
															}
														}
													}
												}, json.access_token,
												TENCENT_ID, json.openid);
								// This toast appears as soon as the profile request is queued,
								// before its response arrives.
								Loger.d("qq授权成功");
								if (con != null) {
									ShareOrLoginUtil.toastMessage(con,
											con.getString(
													R.string.wxlogin_success,
													"QQ"));
								}
							} else if (con != null) {
								ShareOrLoginUtil.toastMessage(con,
										con.getString(R.string.wxlogin_gagal));
							}
						}
					}
				};
				mTencent.login(con, "all", listener);
			} else {
				// 已有登录状态时先注销，再重新登录
				mQQAuth.logout(con);
				// This retry ends only if mQQAuth.isSessionValid() returns false after mQQAuth.logout(con);
				// otherwise the method keeps calling itself.
				tencentLogin(WechatPlatoformId, plat, from);
			}
		} catch (Exception e) {
			ToastUtils.showToast(R.string.wxlogin_badauth);
		}
	}

	/**
	 * Default share callback: with a bean and ret "0", type 0 reports an article share by bean id,
	 * while any other type reports a share count for the account id.
	 */
	public static class BaseUiListener implements IUiListener {

		private int mType;
		private String mAccountId;
		private ShareActivityBean bean;
		private int mFrom;

		public BaseUiListener(ShareActivityBean bean, String id, int type,
				int from) {
			this.bean = bean;
			mAccountId = id;
			mType = type;
			mFrom = from;
		}

		public void onComplete(Object response) {
			// Responses that are not a JSONObject are ignored.
			if (response instanceof JSONObject) {
				JSONObject json = (JSONObject) response;
				doComplete(json);
			}
		}

		protected void doComplete(JSONObject json) {
			try {
				// getString throws when "ret" is absent, which lands in the catch and reports
				// nothing.
				String ret = json.getString("ret");
				if (ret.equals("0")) {
					if (bean != null) {
						if (mType == 0) {
							ArticleUtils.shareArticle(bean.getId(), ShareEnum.QQ.getName(), mFrom, null);
						} else {
							ServerUtils.shareNumber(ShareEnum.QQ.getName(), mAccountId, null);
						}

					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		@Override
		public void onError(UiError e) {
			// Without a stored activity, neither the toast nor the listener callback happens.
			if (con != null) {
				ShareOrLoginUtil.toastMessage(con, "onError: " + e.errorDetail);
				if (onLoginListener != null) {
					onLoginListener.onFail(false, null);
				}
			}
		}

		@Override
		public void onCancel() {
			// A cancel is reported with true as the first argument, unlike errors, which pass
			// false.
			if (con != null&&onLoginListener != null) {
				onLoginListener.onFail(true, null);
			}
		}
	}
}
