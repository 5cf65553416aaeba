/*
 * Receives results that WeChat returns to the app. onCreate and onNewIntent hand the intent to the
 * API object's handleIntent, which calls back onResp. onResp reports an authorization's denial,
 * cancellation or success to the auth listener. It runs the WXAction callback registered under a
 * sent message's transaction, and reports a type-4 response as a failure. Each of these outcomes
 * closes the activity, while other response types and other authorization error codes leave it
 * open.
 */
package com.quavanor.wxkd.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.tencent.mm.sdk.openapi.BaseReq;
import com.tencent.mm.sdk.openapi.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.SendAuth;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.lordenor.wxrd.action.ActionManager;
import com.lordenor.wxrd.share.AuthorizeManager;
import com.lordenor.wxrd.share.impl.WeixinImpl;
import com.lordenor.wxrd.share.listener.AuthListener;
import com.solvatia.core.control.preference.preference.PrefernceUtils;

public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

	private static final int REQUEST_CODE = 553779201;

	// IWXAPI 是第三方app和微信通信的openapi接口
	private IWXAPI wxApi;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The app id comes from preferences with a fallback, and onResp repeats the same lookup so
		// both use the same id.
		wxApi = WXAPIFactory.createWXAPI(this, PrefernceUtils.getStringOrDefault(83, "YOUR_WX_APP_ID"), false);
		wxApi.handleIntent(getIntent(), this);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Storing the new intent keeps getIntent in step with the latest result.
		setIntent(intent);
		wxApi.handleIntent(intent, this);
	}

	// 微信发送请求到第三方应用时，会回调到该方法
	@Override
	public void onReq(BaseReq req) {

	}

	// 第三方应用发送到微信的请求处理后的响应结果，会回调到该方法
	@Override
	public void onResp(BaseResp resp) {
		AuthListener listener = AuthorizeManager.get().getInstance(this, WeixinImpl.class, PrefernceUtils.getStringOrDefault(83, "YOUR_WX_APP_ID"), true).getAuthListener();
		switch (resp.getType()) {
		// 授权登录
		case 1:
			switch (resp.errCode) {
			case BaseResp.ErrCode.ERR_AUTH_DENIED:
			case BaseResp.ErrCode.ERR_USER_CANCEL:
				if (listener != null) {
					listener.onFail(true, null);
				}
				finish();
				break;
			case BaseResp.ErrCode.ERR_OK:
				SendAuth.Resp authResp = (SendAuth.Resp) resp;
				if (listener != null) {
					listener.onComplete(authResp);
				}
				ActionManager.getInstance().removeTask(2);
				finish();
				break;
			default:
				break;
			}
			break;
		// 发送消息到微信
		case 2:
			// Only a successful response carrying a non-empty transaction reaches WXAction, so a
			// callback registered under that string runs once the send succeeds.
			if (resp.errCode == 0 && !TextUtils.isEmpty(resp.transaction)) {
				WXAction.getInstance().run(resp.transaction);
			}
			finish();
			break;
		// 微信展示消息
		case 4:
			if (listener != null) {
				listener.onFail(true, null);
			}
			finish();
			break;
		default:
			break;
		}
	}
}
