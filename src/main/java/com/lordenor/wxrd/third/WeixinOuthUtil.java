/*
 * Sends webpage shares and login requests to the Weixin client through the SDK's IWXAPI. Both
 * static share methods check that the client is installed, then create and register a new API
 * object in the shared static field. Each builds a message with a 100x100 thumbnail, sends it to a
 * chat or to the timeline, and can register a Runnable with WXAction under the request's
 * transaction string. The instance path, instance() followed by login or openWeixin, relies on the
 * constructor having already set that shared field.
 */
package com.lordenor.wxrd.third;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import com.quavanor.wxkd.wxapi.WXAction;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXTextObject;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.lordenor.wxrd.App;
import com.lordenor.wxrd.R;
import com.lordenor.wxrd.bean.ShareActivityBean;
import com.lordenor.wxrd.util.ShareUtils;
import com.lordenor.wxrd.util.ToastUtils;

public class WeixinOuthUtil {
	/**
	 * Edge length in pixels of the square thumbnail used by both share methods; every image is
	 * squashed to 100x100 whatever its aspect ratio.
	 */
	public static final int THUMB_SIZE = 100;
	public static final String WX_SECRET = "YOUR_WX_SECRET";
	public static final String WX_ID = "YOUR_WX_APP_ID";
	public static final String WX_LOGIN_STATE = "com.quavanor.wxkd";
	public static final String WX_THIRDBIND_STATE = "wx_thirdbind_state";
	public static String WX_PACKAGE_NAME = "com.tencent.mm";
	public static String QQ_PACKAGE_NAME = "com.tencent.mobileqq";
	/**
	 * Shared by all callers: every share call and every construction replaces it, so login and
	 * openWeixin use whichever API object was created last.
	 */
	private static IWXAPI iWeixinApi;
	public static WeixinOuthCallback weixinOuthCallback;

	public static interface WeixinOuthCallback {
		void isWeixinLogin(boolean flag);
	}

	/**
	 * isToSession chooses a chat (true) or the timeline (false); as a Boolean it is unboxed, so
	 * null would throw. If the client is missing or the bean is null, only a toast is shown and
	 * nothing is sent.
	 */
	public static void toWXEntry(Context context, ShareActivityBean shareActivityBean, Boolean isToSession, Runnable runnable) {

		if (ShareUtils.isAppInstalled(WX_PACKAGE_NAME)) {
			iWeixinApi = WXAPIFactory.createWXAPI(context, WX_ID, false);// context 上下文 WX_ID:AppID
			if (shareActivityBean != null) {
				// 将微信ID注入WXAPIFactory对象中去
				iWeixinApi.registerApp(WX_ID); // 注册APPID
				// -------------------------WEB-------------------
				WXWebpageObject localWXWebpageObject = new WXWebpageObject();
				localWXWebpageObject.webpageUrl = shareActivityBean.getWeburl(); // URL地址
				WXTextObject txtObj = new WXTextObject(shareActivityBean.getWeburl());

				// ------------------------WEB-------------------
				WXMediaMessage localWXMediaMessage = new WXMediaMessage(localWXWebpageObject);
				localWXMediaMessage.title = shareActivityBean.getTitle(); // 标题
				localWXMediaMessage.description = "@" + App.getStr(R.string.post_share_from); // 内容

				// Thumbnail failures are swallowed, such as a null bitmap from loadLocalBitmap
				// making createScaledBitmap throw, so the share still goes out, just without
				// thumbData.
				try {
					Bitmap originalVouver = null;
					if (!TextUtils.isEmpty(shareActivityBean.getThumb())) {
						originalVouver = ShareUtils.loadLocalBitmap(shareActivityBean.getThumb());
					} else {
						originalVouver = BitmapFactory.decodeResource(context.getResources(), R.drawable.share_jingxuan);
					}
					Bitmap newVouver = Bitmap.createScaledBitmap(originalVouver, THUMB_SIZE, THUMB_SIZE, true); // 创建缩略图
					// createScaledBitmap can return the source object itself, so the original is
					// recycled only when it differs; otherwise the bitmap handed to bitmapToBytes
					// would already be recycled.
					if (newVouver != originalVouver) {
						originalVouver.recycle(); // 回收原图
					}
					localWXMediaMessage.thumbData = ShareUtils.bitmapToBytes(newVouver, true);
				} catch (Exception e) {
				}

				SendMessageToWX.Req req = new SendMessageToWX.Req();
				// The prefix is joined to the current time in milliseconds; a time of 12345 gives
				// "webpage12345".
				req.transaction = buildTransaction("webpage"); // 用于标识请求的唯一性
				req.message = localWXMediaMessage;
				if (isToSession) {
					req.scene = SendMessageToWX.Req.WXSceneSession; // 用于标识目的场景，其中WXSceneSession为会话/WXSceneTimeline为朋友圈
				} else {
					req.scene = SendMessageToWX.Req.WXSceneTimeline; // 用于标识目的场景，其中WXSceneSession为会话/WXSceneTimeline为朋友圈
				}
				// The Runnable is registered before sendReq and keyed by this request's
				// transaction string.
				if(runnable!=null){
					WXAction.getInstance().register(req.transaction, runnable);
				}
				iWeixinApi.sendReq(req); // 发送消息
			} else {
				ToastUtils.showToast(R.string.news_not_exist); // Toast提示
			}
		} else {
			ToastUtils.showToast(R.string.install_weixin_first); // Toast提示
		}
	}

	public WeixinOuthUtil() {
		iWeixinApi = WXAPIFactory.createWXAPI(App.getAppContext(), WX_ID, true);
		iWeixinApi.registerApp(WX_ID); // AppID注册到微信中
	}

	public static String buildTransaction(final String type) {
		// A null type yields just the millisecond count, for example "12345"; otherwise the type
		// is prefixed, as in "invitedCode12345".
		return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
	}

	/**
	 * Unlike toWXEntry, the thumbnail is always the bundled drawable, and only chat shares get a
	 * description, so timeline shares carry just the title. A null weburl ends with a toast.
	 */
	public static void toWXEntryForInvited(Activity activity, String weburl, boolean isToSession, Runnable runnable) {

		if (ShareUtils.isAppInstalled(WX_PACKAGE_NAME)) {
			iWeixinApi = WXAPIFactory.createWXAPI(activity, WX_ID, false);// context 上下文 WX_ID:AppID
			if (weburl != null) {
				// 将微信ID注入WXAPIFactory对象中去
				iWeixinApi.registerApp(WX_ID); // 注册APPID
				// -------------------------WEB-------------------
				WXWebpageObject localWXWebpageObject = new WXWebpageObject();
				localWXWebpageObject.webpageUrl = weburl; // URL地址
				// ------------------------WEB-------------------
				WXMediaMessage localWXMediaMessage = new WXMediaMessage(localWXWebpageObject);
				if (isToSession) {
					localWXMediaMessage.title = App.getStr(R.string.share_invitation); // 标题
					localWXMediaMessage.description = App.getStr(R.string.invitation_friend);
				} else {
					localWXMediaMessage.title = App.getStr(R.string.share_invitation); // 标题
				}

				SendMessageToWX.Req req = new SendMessageToWX.Req();
				req.transaction = buildTransaction("invitedCode"); // 用于标识请求的唯一性
				req.message = localWXMediaMessage;

				try {
					Bitmap originalVouver = BitmapFactory.decodeResource(activity.getResources(),
					                                                     R.drawable.share_jingxuan);
					Bitmap newVouver = Bitmap.createScaledBitmap(originalVouver, THUMB_SIZE, THUMB_SIZE, true); // 创建缩略图
					if (newVouver != originalVouver) {
						originalVouver.recycle(); // 回收原图
					}
					localWXMediaMessage.thumbData = ShareUtils.bitmapToBytes(newVouver, true);
				} catch (Exception e) {
				}

				if (isToSession) {
					req.scene = SendMessageToWX.Req.WXSceneSession; // 用于标识目的场景，其中WXSceneSession为会话/WXSceneTimeline为朋友圈
				} else {
					req.scene = SendMessageToWX.Req.WXSceneTimeline; // 用于标识目的场景，其中WXSceneSession为会话/WXSceneTimeline为朋友圈
				}
				if(runnable!=null){
					WXAction.getInstance().register(req.transaction, runnable);
				}
				iWeixinApi.sendReq(req); // 发送消息
			} else {
				ToastUtils.showToast(R.string.news_not_exist); // Toast提示
			}
		} else {
			ToastUtils.showToast(R.string.install_weixin_first); // Toast提示
		}
	}

	/**
	 * Returns a new object on every call, and each construction re-creates and re-registers the
	 * shared API object with the application context.
	 */
	public static WeixinOuthUtil instance() {
		WeixinOuthUtil beseUtil = new WeixinOuthUtil();
		return beseUtil;
	}

	/**
	 * 登录微信
	 * 
	 * @param activity
	 * @param weixinOuthCallback
	 */
	public void login(final Activity activity, WeixinOuthCallback weixinOuthCallback, String from) {
		// The callback is stored before the install check, so it is replaced even when no request
		// is sent.
		WeixinOuthUtil.weixinOuthCallback = weixinOuthCallback;
		if (iWeixinApi.isWXAppInstalled()) {
			SendAuth.Req req = new SendAuth.Req();
			req.scope = "snsapi_userinfo";
			// The SDK returns state unchanged in its auth response, so passing from lets the reply
			// be tied to where login started.
			req.state = from;
			iWeixinApi.sendReq(req);
		} else {
			ToastUtils.showToast("请安装最新版微信");
			return;
		}

	}

	/**
	 * 跳转到微信
	 * 
	 * @param activity
	 */
	public void openWeixin(Activity activity) {
		// A new API object is created only if no earlier call set one; otherwise the most recently
		// created object is reused.
		if (iWeixinApi == null) {
			iWeixinApi = WXAPIFactory.createWXAPI(activity, WX_ID, false);// context 上下文 WX_ID:AppID
		}
		iWeixinApi.openWXApp();
	}
}
