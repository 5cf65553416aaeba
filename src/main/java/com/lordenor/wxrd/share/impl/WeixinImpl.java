/*
 * Login and sharing through one IWXAPI that is registered with the app id at construction.
 * authorize sends an auth request whose reply arrives later, outside this class. share sends a
 * webpage message and, when a runnable is given, registers it with WXAction under the request's
 * transaction so the reply can run it. requestUserInfo posts the auth code to the server and
 * forwards the reply to requestListener.
 */
package com.lordenor.wxrd.share.impl;

import android.app.Activity;

import com.lordenor.wxrd.network.HttpManager;
import com.lordenor.wxrd.share.BaseAuthorize;
import com.lordenor.wxrd.share.ShareInfo;
import com.lordenor.wxrd.share.listener.AuthListener;
import com.quavanor.wxkd.wxapi.WXAction;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

/**
 * 微信授权登录与分享. 微信的应答由 WXEntryActivity 交回: 授权给 getAuthListener(), 分享按 transaction 交给 WXAction
 */
public class WeixinImpl extends BaseAuthorize<SendAuth.Resp> {
	public static final String APP_ID = "YOUR_WEIXIN_APP_ID";
	/** 第三方登录的平台类型 */
	private static final String PLATFORM = "3";

	private final IWXAPI api;

	public WeixinImpl(Activity activity, String appId) {
		super(activity);
		// Registering in the constructor means the app is registered before any sendReq from this
		// instance.
		api = WXAPIFactory.createWXAPI(activity.getApplicationContext(), appId, false);
		api.registerApp(appId);
	}

	@Override
	public void authorize(Activity activity) {
		SendAuth.Req req = new SendAuth.Req();
		req.scope = "snsapi_userinfo";
		req.state = "com.quavanor.wxkd";
		// When sendReq reports the request was not sent, the listener is told at once with a
		// non-cancel failure and a null exception; otherwise the outcome arrives only later.
		if (!api.sendReq(req) && authListener != null) {
			authListener.onFail(false, null);
		}
	}

	/**
	 * @param type 1 朋友圈, 2 好友, 6 好友(图), 8 朋友圈(图)
	 */
	public void share(Activity activity, int type, ShareInfo info, Runnable runnable) {
		WXWebpageObject page = new WXWebpageObject();
		page.webpageUrl = info.url;
		WXMediaMessage message = new WXMediaMessage(page);
		message.title = info.title;
		message.description = info.description;
		SendMessageToWX.Req req = new SendMessageToWX.Req();
		// The key is "share" followed by the current milliseconds, so the reply can be matched to
		// the runnable registered below.
		req.transaction = "share" + System.currentTimeMillis();
		req.message = message;
		// Types 1 and 8 post to the timeline scene; 2, 6 and any other value go to a chat session.
		req.scene = (type == 1 || type == 8) ? SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession;
		if (runnable != null) {
			// Registered before sendReq, so the runnable is in place before any reply can come
			// back.
			WXAction.getInstance().register(req.transaction, runnable);
		}
		api.sendReq(req);
	}

	@Override
	public void share(Activity activity, ShareInfo info, Runnable runnable) {
		share(activity, 2, info, runnable);
	}

	/** 一键分享: 与 share 相同 */
	public void shareOneKey(Activity activity, int type, ShareInfo info, Runnable runnable) {
		share(activity, type, info, runnable);
	}

	/** 分享邀请链接, timeline 为 true 时发到朋友圈 */
	public void invite(ShareInfo info, boolean timeline, Runnable runnable) {
		// Uses the stored activity field, the one last set through AuthorizeManager.
		share(activity, timeline ? 1 : 2, info, runnable);
	}

	public void openApp(Activity activity) {
		api.openWXApp();
	}

	/**
	 * values[0] 为授权应答(SendAuth.Resp), values[1] 为来源("login" 或 "binding"); 用授权码向服务器登录或绑定
	 */
	@Override
	public void requestUserInfo(Activity activity, Object... values) {
		SendAuth.Resp resp = (SendAuth.Resp) values[0];
		boolean binding = "binding".equals(values[1]);
		// third_login: platform, openid, access_token; third_bind: nickname, platform, access_token
		Object[] params = binding ? new Object[]{null, PLATFORM, resp.code} : new Object[]{PLATFORM, null, resp.code};
		HttpManager.requestWithParams(null, binding ? "third_bind" : "third_login", new HttpManager.ResponseParamsListener() {
			@Override
			public void onSuccess(boolean isCache, int requestCode, java.util.Map<String, String> headers, String result) {
				if (requestListener != null) requestListener.onSuccess(isCache, requestCode, headers, result);
			}

			@Override
			public void onFail(boolean isNetworkError, Exception e) {
				if (requestListener != null) requestListener.onFail(isNetworkError, e);
			}
		}, params);
	}

	@Override
	public void bindAccount(Activity activity, Object... values) {
		requestUserInfo(activity, values);
	}

	public AuthListener getAuthListener() {
		return authListener;
	}
}
