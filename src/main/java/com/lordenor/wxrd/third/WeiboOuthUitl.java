/*
 * Handles Sina Weibo authorisation and sharing. shareToWeibo uses the Weibo SDK when the client is
 * installed and supports it. Otherwise it calls shareFromOuth, which posts through the server with
 * the token stored under preference key 20, or starts an SSO login when none is stored. Login goes
 * through AuthListener.onComplete, which parses and stores the token, then getWeiboUserInfo. That
 * saves the profile and calls third_login or third_bind, forwarding the outcome to mListener.
 * After an SSO login the host activity must pass its activity result to setSsoHadnlerCallback.
 */
package com.lordenor.wxrd.third;

import com.lordenor.wxrd.network.HttpManager;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Toast;

import com.quavanor.wxkd.wxapi.WXAction;
import com.sina.weibo.sdk.api.ImageObject;
import com.sina.weibo.sdk.api.TextObject;
import com.sina.weibo.sdk.api.WebpageObject;
import com.sina.weibo.sdk.api.WeiboMessage;
import com.sina.weibo.sdk.api.WeiboMultiMessage;
import com.sina.weibo.sdk.api.share.IWeiboShareAPI;
import com.sina.weibo.sdk.api.share.SendMessageToWeiboRequest;
import com.sina.weibo.sdk.api.share.SendMultiMessageToWeiboRequest;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WeiboAuth;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.sina.weibo.sdk.exception.WeiboException;
import com.sina.weibo.sdk.exception.WeiboShareException;
import com.sina.weibo.sdk.utils.Utility;
import com.lordenor.wxrd.App;
import com.lordenor.wxrd.R;
import com.lordenor.wxrd.bean.ShareActivityBean;
import com.lordenor.wxrd.bean.WeiboUserInfoBean;
import com.lordenor.wxrd.network.NetWorkConfig;
import com.solvatia.core.control.preference.preference.PrefernceUtils;
import com.lordenor.wxrd.util.ArticleUtils;
import com.lordenor.wxrd.util.JsonUtils;
import com.lordenor.wxrd.util.Loger;
import com.lordenor.wxrd.util.ToastUtils;

import java.io.File;
import java.util.Map;

public class WeiboOuthUitl {

	/**
	 * Filled by AuthListener.onComplete; getWeiboUserInfo reads it, so it needs a completed
	 * authorisation first.
	 */
	Oauth2AccessToken mAccessToken;
	public SsoHandler mSsoHandler;
	public static final String WEIBO_ID = "YOUR_WEIBO_APP_KEY";
	public static final String WEIBO_REDIRECT_URL = "https://api.weibo.com/oauth2/default.html";
	public static final String WEIBO_SCOPE = "email,direct_messages_read,direct_messages_write,"
			+ "friendships_groups_read,friendships_groups_write,statuses_to_me_read,"
			+ "follow_app_official_microblog," + "invitation_write";
	private WeiboAuth mWeiboAuth;
	private Activity activity;

	/**
	 * The listener given here receives the final login or bind result and auth failures.
	 */
	public WeiboOuthUitl(Activity con, HttpManager.ResponseParamsListener listener) {
		// 创建微博实例
		mWeiboAuth = new WeiboAuth(con, WEIBO_ID, WEIBO_REDIRECT_URL,
				WEIBO_SCOPE);
		this.activity = con;
		mListener = listener;
	}

	/**
	 * Leaves mListener null, so every result and failure goes unreported.
	 */
	public WeiboOuthUitl(Activity con) {
		// 创建微博实例
		mWeiboAuth = new WeiboAuth(con, WEIBO_ID, WEIBO_REDIRECT_URL,
				WEIBO_SCOPE);
		this.activity = con;
	}

	public static void shareFromOuth(final Activity con, final ShareActivityBean bean,
			String text, final int plat, final boolean isCollect) {

		// Reads the token that AuthListener and getWeiboUserInfo store under the same key.
		String token = PrefernceUtils.getString2(20);
		if (TextUtils.isEmpty(token)) {
			// With no token, an SSO login with isLogin true starts; its listener ignores the
			// result and the share is not attempted again.
			new WeiboOuthUitl(con, new HttpManager.ResponseParamsListener() {

				@Override
				public void onFail(boolean cache, Exception e) {
				}

				@Override
				public void onSuccess(boolean cache, int statusCode,
						Map<String, String> headers, String body) {
				}
			}).login(con, true);
		} else {
			// Sends app key, token, text, thumbnail URL and "0" to the server.
			HttpManager.requestWithParams(null, "share_toweibo", new HttpManager.ResponseParamsListener() {

				@Override
				public void onFail(boolean cache, Exception e) {
					ToastUtils.showToast(R.string.wxlogin_shareFail);

				}

				@Override
				public void onSuccess(boolean cache, int statusCode,
						Map<String, String> headers, String body) {
					// The share counts only when both the mid and text response headers are
					// non-empty; isCollect picks which article report is sent.
					if (!TextUtils.isEmpty(headers.get("mid"))
							&& !TextUtils.isEmpty(headers.get("text"))) {
						if (isCollect) {
							ArticleUtils.shareArticleToPlatform(bean.getId(), App.getStr(R.string.userinfo_weibo), plat);
						} else {
							ArticleUtils.shareArticle(bean.getId(), App.getStr(R.string.userinfo_weibo), plat, null);
						}
					}
				}
			}, WEIBO_ID, token, text, bean.getThumb(), "0");
		}
	}

	private static void shareFromWeiboSdk(final Activity con,
			IWeiboShareAPI wbAPI, ShareActivityBean bean,final Runnable weichatOperation) {
		// Clients at or above this support level get a multi-message with web page, text and
		// image; older clients get a single web page object.
		if (wbAPI.getWeiboAppSupportAPI() >= 10351 ) {
			 WeiboMultiMessage weiboMessage = new WeiboMultiMessage();
			 WebpageObject mediaObject = new WebpageObject();
			 mediaObject.identify = Utility.generateGUID();
			 mediaObject.title = " @" + App.getStr(R.string.app_name);
			 mediaObject.description = bean.getTitle();
			 // The thumbnail comes from the network cache, downscaled; a missing file or any
			 // decode failure falls back to the bundled icon.
			 File file = NetWorkConfig.getCacheFile(bean.getThumb());
			 Bitmap bitmap = null;
			 try {
				 if (file.exists()) {
					 bitmap =  resizeImage(file.getAbsolutePath(), 120, 120);
				 }
			  } catch (Exception e) {
			  }
			  if (bitmap == null) {
				  bitmap = BitmapFactory.decodeResource(App.getAppResource(), R.drawable.share_icon_big);
			  }
			 // 设置缩略图
			 mediaObject.setThumbImage(bitmap);
			 mediaObject.actionUrl = bean.getWeburl();
			 mediaObject.defaultText = bean.getTitle();
			 weiboMessage.mediaObject = mediaObject;
			 
			 TextObject textObject=new TextObject();
			 textObject.text = bean.getTitle();
			weiboMessage.textObject = textObject;
			
			 ImageObject imageObject=new  ImageObject();
			 imageObject.setImageObject(bitmap);
			 weiboMessage.imageObject = imageObject;
			 
			 SendMultiMessageToWeiboRequest request = new SendMultiMessageToWeiboRequest();
			 // The transaction string is the current time in milliseconds, and the operation is
			 // registered under that same key.
			 request.transaction = String.valueOf(System.currentTimeMillis());
			 if (weichatOperation!=null) {
				 WXAction.getInstance().register(request.transaction, weichatOperation);
			}
			 request.multiMessage = weiboMessage;
			 wbAPI.sendRequest(request);
		}else {
			 WeiboMessage weiboMessage = new WeiboMessage();
			 WebpageObject mediaObject = new WebpageObject();
			 mediaObject.identify = Utility.generateGUID();
			 mediaObject.title = bean.getTitle();
			 mediaObject.description = bean.getTitle();
			 // 设置缩略图
			 mediaObject.setThumbImage(BitmapFactory.decodeResource(con.getResources(), R.drawable.share_icon_big));
			 mediaObject.actionUrl = bean.getWeburl();
			 mediaObject.defaultText = bean.getTitle();
			 weiboMessage.mediaObject = mediaObject;
			 SendMessageToWeiboRequest request = new SendMessageToWeiboRequest();
			 request.transaction = String.valueOf(System.currentTimeMillis());
			  request.message = weiboMessage;
			 if (weichatOperation!=null) {
				 WXAction.getInstance().register(request.transaction, weichatOperation);
			}
			  // Send failures on the older path are swallowed without feedback.
			  try {
				  wbAPI.sendRequest(request);
			  } catch (Exception e) {

			  }
		}
	}
	
	/**
	 * Decodes in two passes: the first reads only the image size, the second decodes with a sample
	 * size from that size.
	 */
	public static Bitmap resizeImage(String pathName,int destWidth, int  destHeight) { 
		   BitmapFactory.Options  opts=new BitmapFactory.Options(); 
		   opts.inJustDecodeBounds = true; 
		   BitmapFactory.decodeFile(pathName,opts); 
		   int srcWidth = opts.outWidth;
		   int srcHeight = opts.outHeight; 
		   int F=2; 
		   int N=1; 
		   opts.inDither=false; 
		   // ARGB_4444 stores two bytes per pixel instead of four, which cuts memory use.
		   opts. inPreferredConfig=Bitmap.Config.ARGB_4444;
		   opts.inSampleSize = 1; 
		   // 采样率取宽、高缩放比的平均值
		   if(srcWidth!= 0&& srcHeight!= 0 &&destWidth!= 0 && destHeight!= 0){
		      // Example: a 1200x800 source to 120x120 gives (10 + 6) / 2 = 8, so one eighth size.
		      // A source smaller than the target gives 0, which BitmapFactory treats like 1. An
		      // unknown size keeps N at 1.
		      N =((srcWidth / destWidth) + (srcHeight /destHeight)) / F ;
		   } 
		   opts.inSampleSize =N ; 
		   opts.inJustDecodeBounds = false; 
		   return BitmapFactory.decodeFile(pathName,opts); 
	}
	
	
	/**
	 * With the client installed and SDK sharing supported, the share goes through the SDK;
	 * otherwise the server path is used, or a toast shows.
	 */
	public static void shareToWeibo(Activity weibo, IWeiboShareAPI wbAPI,
			int plat, ShareActivityBean activityData,final Runnable weichatOperation) {
		try {
			// 检查是否安装了微博客户端，未安装时改用授权接口分享
			if (wbAPI.isWeiboAppInstalled()) {
				// 注册到微博
				wbAPI.registerApp();

				// 检查微博客户端是否支持 SDK 分享
				if (wbAPI.isWeiboAppSupportAPI()) {
					shareFromWeiboSdk(weibo, wbAPI, activityData,weichatOperation);
				} else {
					Toast.makeText(
							weibo,
							"微博客户端不支持 SDK 分享或微博客户端未安装或微博客户端是非官方版本。",
							Toast.LENGTH_SHORT).show();
				}
			} else {
				// Without the client, the text sent to the server is the title joined directly to
				// the URL, and isCollect is false.
				WeiboOuthUitl.shareFromOuth(weibo, activityData, activityData
						.getTitle() + activityData.getWeburl(), plat, false);
			}
		} catch (WeiboShareException e) {
			e.printStackTrace();
			Toast.makeText(weibo, e.getMessage(), Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * isLogin chooses between third_login and third_bind once the profile arrives.
	 */
	class AuthListener implements WeiboAuthListener {
		private boolean isLogin;

		public AuthListener(boolean isLogin) {
			this.isLogin = isLogin;
		}

		public void onComplete(Bundle values) {
			mAccessToken = Oauth2AccessToken.parseAccessToken(values);
			// On an invalid session only a toast shows, with the code when the bundle holds one;
			// mListener is not told.
			if (mAccessToken.isSessionValid()) {
				ToastUtils.showToast("mAccessToken.id= <hidden>");
				// 保存 Token 到 SharedPreferences

				Loger.log(
						"getRefreshToken=<hidden>");
				Loger.log("getToken=<hidden>");
				Loger.log("uid=" + mAccessToken.getUid());
				Loger.log(
						"isSessionValid=" + mAccessToken.isSessionValid());

				 // The token is stored before the profile request, so shareFromOuth can use it
				 // even if that request fails.
				 PrefernceUtils.putString2(20,
				 mAccessToken.getToken());
				 if (!TextUtils.isEmpty(mAccessToken.getToken())) {
					 getWeiboUserInfo(isLogin);
				} else {
					ToastUtils.showToast("授权失败");
				}
			} else {
				String code = values.getString("code");
				String message = "授权失败";
				if (!TextUtils.isEmpty(code)) {
					message = message + "\nObtained the code: " + code;
				}
				ToastUtils.showToast(message);
			}
		}

		/**
		 * Cancel and exception both report onFail(false, null), then toast.
		 */
		public void onCancel() {
			if (mListener != null) {
				mListener.onFail(false, null);
			}
			ToastUtils.showToast("取消授权");
		}

		public void onWeiboException(WeiboException e) {
			if (mListener != null) {
				mListener.onFail(false, null);
			}
			ToastUtils.showToast("Auth exception : " + e.getMessage());
		}
	}

	/**
	 * Set only by the two-argument constructor.
	 */
	HttpManager.ResponseParamsListener mListener;

	/**
	 * Chains two requests: the profile fetch, then login or bind with the profile data; only
	 * failures and the final response reach mListener.
	 */
	public void getWeiboUserInfo(final boolean isLogin) {
		HttpManager.requestWithParams(null, "weibo_userinfo", new HttpManager.ResponseParamsListener() {

			// A failed profile request is reported to mListener.
			@Override
			public void onFail(boolean cache, Exception e) {
				if (mListener != null) {
					mListener.onFail(cache, e);
				}
			}

			@Override
			public void onSuccess(boolean cache, int statusCode,
					Map<String, String> headers, String body) {
				// An empty body ends the chain without notifying mListener.
				if (!TextUtils.isEmpty(body)) {
					// Saves the token again, the screen name under key 13 and a gender label under
					// key 15.
					PrefernceUtils.putString2(
							20,
							mAccessToken.getToken());
					WeiboUserInfoBean info = JsonUtils.parse(body,
							WeiboUserInfoBean.class);
					PrefernceUtils.putString2(
							13,
							info.screen_name);
					// "m" maps to "1" and "f" to "0"; any other value sends a null gender and
					// stores no label.
					String gender = null;
					if (info.gender.equals("m")) {
						PrefernceUtils.putString2(
								15, "男");
						gender = "1";
					} else if (info.gender.equals("f")) {
						PrefernceUtils.putString2(
								15, "女");
						gender = "0";
					}
					if (isLogin) {
						// Sends "2", uid, token, null, gender, screen name and large avatar, in
						// that order.
						HttpManager.requestWithParams(null, "third_login",
								new HttpManager.ResponseParamsListener() {

									@Override
									public void onFail(boolean cache, Exception e) {
										if (mListener != null) {
											mListener.onFail(cache, e);
										}
									}

									@Override
									public void onSuccess(boolean cache,
											int statusCode,
											Map<String, String> headers,
											String body) {
										if (mListener != null) {
											mListener.onSuccess(cache,
													statusCode, headers, body);
										}
									}
								}, "2", mAccessToken.getUid(),
								mAccessToken.getToken(), null, gender,
								info.screen_name, info.avatar_large

						);
					} else {

						// The bind request uses a different order: screen name, "2", token, uid,
						// null.
						HttpManager
								.requestWithParams(null, "third_bind",
										new HttpManager.ResponseParamsListener() {

											@Override
											public void onFail(boolean cache,
													Exception e) {
												if (mListener != null) {
													mListener.onFail(cache, e);
												}
											}

											@Override
											public void onSuccess(
													boolean cache,
													int statusCode,
													Map<String, String> headers,
													String body) {
												if (mListener != null) {
													mListener.onSuccess(cache,
															statusCode,
															headers, body);
												}
											}
										}, info.screen_name, "2",
										mAccessToken.getToken(),
										mAccessToken.getUid(), null);
					}
				}
			}
		}, WEIBO_ID, mAccessToken.getToken(), mAccessToken.getUid());
	}

	/**
	 * Uses WeiboAuth web authorisation with isLogin true; no SsoHandler is created, so
	 * setSsoHadnlerCallback has nothing to forward.
	 */
	public void login() {
		mWeiboAuth.anthorize(new AuthListener(true));
	}

	public void login(Activity con, boolean isLogin) {
		// Each call replaces the previous SsoHandler, so only the latest login receives the
		// forwarded activity result.
		mSsoHandler = new SsoHandler(con, mWeiboAuth);
		mSsoHandler.authorize(new AuthListener(isLogin));
	}

	public void setSsoHadnlerCallback(int requestCode, int resultCode,
			Intent data) {
		// Before any SSO login this does nothing.
		if (mSsoHandler != null) {
			mSsoHandler.authorizeCallBack(requestCode, resultCode, data);
		}
	}
}
