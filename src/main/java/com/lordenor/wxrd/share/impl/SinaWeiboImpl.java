/*
 * Handles Sina Weibo login, account lookup and sharing. authorize reuses a saved valid token or
 * starts SSO, and reports to mListener. For SSO, the host activity must pass its onActivityResult
 * values to setSsoHadnlerCallback. requestUserInfo chains two HttpManager calls: it fetches the
 * Weibo profile, stores the token and screen name in preferences, then calls third_login or
 * third_bind and forwards the reply to mRequestListener. shareToWeibo uses the installed Weibo
 * client when it can. Otherwise shareFromOuth replaces mListener with its own listener,
 * authorizes, and posts the status through the web API on an io thread.
 */
package com.lordenor.wxrd.share.impl;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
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
import com.sina.weibo.sdk.api.share.WeiboShareSDK;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WeiboAuth;
import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.sina.weibo.sdk.exception.WeiboShareException;
import com.sina.weibo.sdk.utils.Utility;
import com.lordenor.wxrd.App;
import com.lordenor.wxrd.R;
import com.lordenor.wxrd.network.HttpManager;
import com.lordenor.wxrd.network.HttpUtils;
import com.lordenor.wxrd.share.AccessTokenKeeper;
import com.lordenor.wxrd.share.BaseAuthorize;
import com.lordenor.wxrd.share.ShareInfo;
import com.lordenor.wxrd.share.WeiboAuthInfo;
import com.lordenor.wxrd.share.listener.AuthListener;
import com.lordenor.wxrd.share.listener.SinaWeiboAuthListener;
import com.lordenor.wxrd.util.BitmapUtils;
import com.lordenor.wxrd.util.JsonUtils;
import com.lordenor.wxrd.util.ToastUtils;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.solvatia.core.control.preference.preference.PrefernceUtils;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class SinaWeiboImpl extends BaseAuthorize<Oauth2AccessToken> {

	/* 微博 Web 授权类，提供登录等功能  */
	private WeiboAuth mWeiboAuth;
	/* 获取当前已保存过的 Token */
	Oauth2AccessToken mAccessToken;

	/**
	 * Created on the first shareToWeibo call with that call's activity, then reused for all later
	 * shares.
	 */
	private IWeiboShareAPI					mShareAPI;

	/**
	 * Set only by the SSO branch of authorize. Until then setSsoHadnlerCallback does nothing.
	 */
	public SsoHandler mSsoHandler;

	/**
	 * Receives authorize results. shareFromOuth overwrites it with its own listener, so callers
	 * must set theirs again afterwards.
	 */
	private AuthListener mListener;

	/**
	 * Receives the final reply, or the first failure, of the requestUserInfo chain.
	 */
	HttpManager.ResponseParamsListener mRequestListener;
	
	public SinaWeiboImpl(Activity activity) {
		super(activity);
		// 创建微博实例
		mWeiboAuth = new WeiboAuth(activity, WEIBO_ID,
				WEIBO_REDIRECT_URL, WEIBO_SCOPE);
		
	}
	
	/** 微博 id 注册 SINA开放平台     */
	public static final String WEIBO_ID = "YOUR_WEIBO_APP_KEY";
	public static final String WEIBO_REDIRECT_URL = "https://api.weibo.com/oauth2/default.html";
	/**
	 * One comma-separated string with no spaces, passed to WeiboAuth as the scope.
	 */
	public static final String WEIBO_SCOPE =
			"email,"
					+ "direct_messages_read,"
					+ "direct_messages_write,"
					+ "friendships_groups_read,"
					+ "friendships_groups_write,"
					+ "statuses_to_me_read,"
					+ "follow_app_official_microblog,"
					+ "invitation_write";

	@Override
	public void requestUserInfo(final Activity activity, final Object... values) {
		// values must hold at least two entries: values[0] an Oauth2AccessToken and values[1] a
		// non-null object. The token is kept in mAccessToken, and the callbacks below read it from
		// that field.
		mAccessToken = (Oauth2AccessToken) values[0];
		final String from = values[1].toString();
		// The profile request sends the app key, token and uid, in that order.
		HttpManager.requestWithParams(null, "weibo_userinfo", new HttpManager.ResponseParamsListener(){
			public void onSuccess(boolean isCache, int code, Map<String, String> headers, String json) {
				// An empty reply stores nothing and never calls
				// mRequestListener.
				if (!TextUtils.isEmpty(json)) {
					// The token is written before the reply is parsed. Preference keys 20 and 13
					// are used as they stand.
					PrefernceUtils.putString2(20, mAccessToken.getToken());
					final WeiboAuthInfo weiboAuthInfo = JsonUtils.fromJson(json, WeiboAuthInfo.class);
					PrefernceUtils.putString2(13, weiboAuthInfo.screen_name);
					int gender = weiboAuthInfo.getGender();
					// mRequestListener is read when the reply arrives, so a listener removed in
					// the meantime is not called.
					// third_login: platform, openid, access_token, unionid, gender, nickname, avatar; third_bind: nickname, platform, access_token, openid
					boolean binding = "binding".equals(from);
					// Only a from value equal to exactly "binding" takes the bind path. Any other
					// value, including "Binding", logs in.
					Object[] params = binding ? new Object[]{weiboAuthInfo.screen_name, "2", mAccessToken.getToken(), mAccessToken.getUid()}
							: new Object[]{"2", mAccessToken.getUid(), mAccessToken.getToken(), null, gender, weiboAuthInfo.screen_name, weiboAuthInfo.profile_image_url};
					HttpManager.requestWithParams(null, binding ? "third_bind" : "third_login", new HttpManager.ResponseParamsListener(){
                        public void onSuccess(boolean isCache, int code, Map<String, String> headers, String json) {
                            if(mRequestListener!=null){
                            	mRequestListener.onSuccess(isCache, code, headers, json);
                            }
                        }

                        public void onFail(boolean isCache, Exception ex) {
                        	if(mRequestListener!=null){
                        		mRequestListener.onFail(isCache, ex);
                        	}
                        }
						
					}, params);
				}
			}

			// When the profile request fails, nothing is stored and the second request is never
			// made.
			public void onFail(boolean isCache, Exception ex) {
				if(mRequestListener!=null){
					mRequestListener.onFail(isCache, ex);
				}
			}
			
		}, WEIBO_ID, mAccessToken.getToken(), mAccessToken.getUid());
		
	}

	@Override
	public void bindAccount(final Activity activity, final Object... values) {
		// Binding is the same chain as requestUserInfo. Whether it binds or logs in depends only
		// on values[1].
		requestUserInfo(activity, values);
	}

	@Override
	public void authorize(final Activity activity) {

		// 读取上次保存的 AccessToken
        Oauth2AccessToken token = AccessTokenKeeper.readAccessToken(App.getAppContext());
        // A saved valid token skips SSO entirely, and mListener hears the result synchronously.
        // When mListener is null, nothing is reported.
        if (token != null && token.isSessionValid()) {
        	if (mListener != null) {
        		// The outer check already guarantees a non-null, valid token. So onFail is reached
        		// only when the token string is empty, for example a valid session whose
        		// getToken() returns "".
        		if (token != null && token.isSessionValid() && !TextUtils.isEmpty(token.getToken())) {
        			mListener.onComplete(token);
                } else {
                	mListener.onFail(false, null);
                }
			}
        } else {
        	// 快速授权认证   SsoHandler
        	mSsoHandler = new SsoHandler(activity, mWeiboAuth);
        	// SinaWeiboAuthListener is handed mListener as it is at this call. A later
        	// setAuthListener does not reach this SSO attempt.
        	mSsoHandler.authorize(new SinaWeiboAuthListener(mListener));
        }
		
	}

	@Override
	public void share(Activity activity, ShareInfo info, Runnable runnable) {
		
	}

	@Override
    public void setAuthListener(AuthListener mListener) {
        this.mListener = mListener;
    }

	@Override
    public void setRequestListener(HttpManager.ResponseParamsListener mRequestListener) {
        this.mRequestListener = mRequestListener;
    }
	
	@Override
    public void removeAllListener() {
        this.mListener = null;
        this.mRequestListener = null;
    }
	
	/**
     * 将授权 Activity 的 onActivityResult() 结果转交给 SsoHandler
     */
	public void setSsoHadnlerCallback(final int requestCode, final int resultCode,
			final Intent data) {
		// Results that arrive before any SSO authorize are ignored.
		if (mSsoHandler != null) {
			mSsoHandler.authorizeCallBack(requestCode, resultCode, data);
		}
	}

	/***
	 * 跳转 微博客户端 进行分享
	 * @param activity
	 */
	public void shareToWeibo(Activity activity, ShareInfo info, int flag, Runnable runnable) {
		if(mShareAPI == null) {
			mShareAPI = WeiboShareSDK.createWeiboAPI(activity, WEIBO_ID);
		}
		try {
			// If the client is installed but does not support the SDK API, only a toast is shown
			// and there is no web fallback. If the client is missing, the web path posts title and
			// url joined with no separator as the status.
			if (mShareAPI.isWeiboAppInstalled()) {
				mShareAPI.registerApp();
				if (mShareAPI.isWeiboAppSupportAPI()) {
					shareFromWeiboSdk(activity, mShareAPI, info, runnable);
				}else {
					Toast.makeText(activity, "微博客户端不支持 SDK 分享或微博客户端未安装或微博客户端是非官方版本。",
							Toast.LENGTH_SHORT).show();
				}
			}else {
				//微博授权分享
				shareFromOuth(activity, info, info.title+info.url, runnable);
			}
        } catch (WeiboShareException e) {
            e.printStackTrace();
            // On a WeiboShareException the runnable is neither run nor registered.
            Toast.makeText(activity, e.getMessage(), Toast.LENGTH_SHORT).show();
        }
		
	}
	
	private void shareFromWeiboSdk(Activity context, IWeiboShareAPI mShareAPI, ShareInfo info, Runnable runnable) {
		// Clients reporting 10351 or higher get a multi-message with webpage, text and image.
		// Lower versions get a single webpage message.
		if (mShareAPI.getWeiboAppSupportAPI() >= 10351) {
			WeiboMultiMessage multiMessage = new WeiboMultiMessage();
			
	           // 初始化网页   
            WebpageObject webpageObject = new WebpageObject();   
            webpageObject.identify = Utility.generateGUID();   
            // For example, an app name X gives the title " @X", with a leading space.
            webpageObject.title = " @"+App.getResString(R.string.app_name);   
            webpageObject.description = info.title;   
            
            // The thumbnail comes only from the image loader's disk cache; nothing is downloaded.
            // Decode errors are ignored, and the default drawable is used instead.
            File fileTemp = ImageLoader.getInstance().getDiskCache().get(info.thumb);
            Bitmap thumb = null;
            try {
            	if (fileTemp != null && fileTemp.exists()) {
            		thumb = BitmapUtils.decodeFile(fileTemp, 120, 120);
            	}
			} catch (Exception e) {
			}
            if(thumb == null){
            	thumb = BitmapFactory.decodeResource(App.getAppResource(), R.drawable.lanucher_img_default);
            }
            webpageObject.setThumbImage(thumb);   
            webpageObject.actionUrl = info.url;   
            webpageObject.defaultText = info.title;   
            multiMessage.mediaObject = webpageObject;
            
            TextObject textObject = new TextObject();
            textObject.text = info.title;   
            multiMessage.textObject = textObject;
            
            ImageObject imageObject = new ImageObject();
            // The same bitmap serves as both the webpage thumbnail and the attached image.
            imageObject.setImageObject(thumb);
            multiMessage.imageObject = imageObject;

			SendMultiMessageToWeiboRequest request = new SendMultiMessageToWeiboRequest();
			
			// The transaction is the current time in milliseconds. The runnable is registered with
			// WXAction under that same string.
			request.transaction = String.valueOf(System.currentTimeMillis());
			if(runnable != null) {
				WXAction.getInstance().register(request.transaction, runnable);
			}
			request.multiMessage = multiMessage;
			mShareAPI.sendRequest(request);
		} else {
			WeiboMessage weiboMessage = new WeiboMessage();
			
	           // 初始化网页   
            WebpageObject webpageObject = new WebpageObject();   
            webpageObject.identify = Utility.generateGUID();   
            webpageObject.title = info.title;   
            webpageObject.description = info.title;   
            
            // 设置缩略图
            Bitmap thumb = BitmapFactory.decodeResource(context.getResources(), R.drawable.lanucher_img_default);
            webpageObject.setThumbImage(thumb);   
            webpageObject.actionUrl = info.url;   
            webpageObject.defaultText = info.title;   
            weiboMessage.mediaObject = webpageObject;
			SendMessageToWeiboRequest request = new SendMessageToWeiboRequest();
			request.transaction = String.valueOf(System.currentTimeMillis());
			
			request.message = weiboMessage;
			if(runnable != null) {
				// The runnable is registered before sending. Any exception from sendRequest below
				// is ignored.
				WXAction.getInstance().register(request.transaction, runnable);
			}
			try {
				mShareAPI.sendRequest(request);
			} catch (Exception e) {
			}
		}
	}
	
	public void shareFromOuth(final Activity activity, final ShareInfo info, final String title, final Runnable runnable) {
		// This overwrites the caller's listener. It stays in place until setAuthListener or
		// removeAllListener is called.
		mListener = new AuthListener<Oauth2AccessToken>() {
			public void onComplete(Oauth2AccessToken mAccessToken) {
				shareFromOuthByWeb(info, title, runnable, mAccessToken.getToken());
			}
			public void onFail(boolean isCache, Exception ex) {
				if(activity != null){
					activity.finish();
				}
			}
		};
		// When a valid token is already saved, onComplete, and with it the web post, starts inside
		// this call.
		authorize(activity);
	}
	
	public void shareFromOuthByWeb(final ShareInfo info, final String title, final Runnable runnable, final String token) {
		final Map<String, String> multipartParams = new HashMap<String, String>();
		// status carries the caller's title text, url carries info.thumb, and visible is "0".
		multipartParams.put("source", SinaWeiboImpl.WEIBO_ID);
		multipartParams.put("access_token", token);
		multipartParams.put("status", title);
		multipartParams.put("url", info.thumb);
		multipartParams.put("visible", "0");
		// Emits exactly one value and never calls onCompleted. The post runs on an io thread and
		// the result is handled on the main thread.
		Observable.create(new Observable.OnSubscribe<String>(){
				@Override
				public void call(Subscriber<? super String> subscriber) {
					String response = null;
					try {
						response = HttpUtils.post("https://api.weibo.com/2/statuses/upload_url_text.json", multipartParams);
					} catch (Exception e) {
						e.printStackTrace();
					}
					// onNext runs even after an exception, with a null response, which the handler
					// treats as failure.
					subscriber.onNext(response);
				}
		}).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe((response) -> {
				// A null or empty response shows the share_fail toast and stops there.
				if(TextUtils.isEmpty(response)){
					ToastUtils.showToast(R.string.share_fail);
					return;
				}
				Map<String, String> data = JsonUtils.toMap(response);
				// Success needs both "mid" and "text" to be non-empty. Any other reply shows no
				// toast and does not run the runnable.
				if(data != null && !TextUtils.isEmpty(data.get("mid")) && !TextUtils.isEmpty(data.get("text"))){
					if(runnable != null){
						runnable.run();
						return;
					}
				} 
		});
	}
	
}
