/*
 * Static sharing helpers built on the WeChat and QQ SDKs. toWXEntryFavorite checks that WeChat is
 * installed, registers the app and wraps the bean's web URL in a webpage message with a bundled
 * icon as thumbnail. It then sends that message to the favorites scene. toQzoneShareForInvited
 * packs a link into a Bundle and hands it to doShareToQzone, which shares it from a new thread.
 * The static api and tencent fields hold the client made by the most recent call.
 */
package com.lordenor.wxrd.third;

import android.app.Activity;
import android.content.Context;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;

import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;
import com.lordenor.wxrd.R;
import com.lordenor.wxrd.bean.ShareActivityBean;
import com.lordenor.wxrd.network.NetWorkConfig;
import com.lordenor.wxrd.util.Loger;
import com.lordenor.wxrd.util.ToastUtils;

import java.util.ArrayList;

public class ShareManager {

	public static IWXAPI api;
	public static Tencent tencent;
	public static final int THUMB_SIZE = 100;
	public static String WX_PACKAGE_NAME = "com.tencent.mm";
	public static String QQ_PACKAGE_NAME = "com.tencent.mobileqq";

	// 微信分享请调用此方法
	public static void toWXEntryFavorite(Context context, ShareActivityBean mShareActivityForInvitedBean) {
		ShareOrLoginUtil shareOrLogin = new ShareOrLoginUtil();
		// 验证是否安装微信
		boolean hasInstalled = shareOrLogin.isInstallWx(context, WX_PACKAGE_NAME);
		if (hasInstalled) {
			// A new client is created on every call and kept in the static api field.
			api = WXAPIFactory.createWXAPI(context, "YOUR_WX_APP_ID", false);
			if (mShareActivityForInvitedBean != null) {
				// 将app注册到微信
				api.registerApp("YOUR_WX_APP_ID");
				// 初始化一个WXWebpageObject对象
				WXWebpageObject webpage = new WXWebpageObject();
				webpage.webpageUrl = mShareActivityForInvitedBean.getWeburl();
				Loger.d("webPageUrl:" + webpage.webpageUrl);
				// 用WXWebpageObject对象初始化一个WXMediaMessage对象
				WXMediaMessage msg = new WXMediaMessage(webpage);
				msg.title = mShareActivityForInvitedBean.getThumb();

				// The icon is decoded from resources on each call and recycled once compressed to
				// PNG bytes, since needRecycle is true.
				msg.thumbData = ShareOrLoginUtil.bmpToByteArray(
						BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_appitem_music), true);

				// 构造一个Req
				SendMessageToWX.Req req = new SendMessageToWX.Req();
				// The transaction id is "webpage" followed by the current millisecond count, for
				// example "webpage1234" at 1234 ms.
				req.transaction = buildTransaction("webpage");
				req.message = msg;
				req.scene = SendMessageToWX.Req.WXSceneFavorite;
				// 调用api接口发送数据到微信
				api.sendReq(req);
			} else {
				// A null bean reaches this toast only when WeChat is installed; otherwise the
				// not-installed toast is shown instead.
				ToastUtils.showToast(R.string.tip_load_failed);
			}
		} else {
			ToastUtils.showToast(R.string.no_installed);
		}
	}

	public static void toQQShare(ShareActivityBean mShareActivityForInvitedBean) {
	}

	public static void toMessageShare(ShareActivityBean mShareActivityForInvitedBean) {

	}

	public static void toQzoneShareDemo(ShareActivityBean mShareActivityForInvitedBean) {
	}

	// 人人分享
	public static void toRenRenShare(ShareActivityBean mShareActivityForInvitedBean) {
	}

	public static void toTencentweibo(ShareActivityBean mShareActivityForInvitedBean) {
	}

	/**
	 * 印象笔记分享
	 * 
	 * @param mShareActivityForInvitedBean
	 */
	public static void toEvernoteShare(ShareActivityBean mShareActivityForInvitedBean) {
	}

	/**
	 * QQ空间 分享邀请链接
	 * 
	 * @param activity
	 * @param link
	 */
	public static void toQzoneShareForInvited(Activity activity, final String link) {
		// The publishing toast is shown before the null check, so it appears even when link is
		// null.
		ShareOrLoginUtil.toastMessage(activity, activity.getString(R.string.publising, activity.getString(R.string.qq)));
		if (link != null) {
			final Bundle params = new Bundle();
			params.putInt("req_type", 1);
			// The link serves as the title, the summary and the target URL alike.
			params.putString("title", link);
			params.putString("summary", link);
			params.putString("targetUrl", link);
			ArrayList<String> imgList = new ArrayList<String>();
			if (!TextUtils.isEmpty(link)) {
				// The image list holds the local cache path for the link and stays empty for an
				// empty link.
				imgList.add(NetWorkConfig.getCacheFile(link).getAbsolutePath());
			}
			params.putStringArrayList("imageUrl", imgList);
			doShareToQzone(activity, params);
		}
	}

	public static void doShareToQzone(Context context, final Bundle params) {
		// Callers must pass an Activity; any other Context makes this cast throw
		// ClassCastException.
		final Activity activity = (Activity) context;
		tencent = Tencent.createInstance("YOUR_QQ_SHARE_APP_ID", context);
		// The share call runs on a new thread, and its listener ignores cancel, completion and
		// error.
		new Thread(new Runnable() {

			@Override
			public void run() {
				tencent.shareToQzone(activity, params, new IUiListener() {

					@Override
					public void onCancel() {
					}

					@Override
					public void onComplete(Object arg0) {

					}

					@Override
					public void onError(UiError arg0) {
					}

				});
			}
		}).start();
	}

	public static void toSinaweibo(ShareActivityBean mShareActivityBean) {
		try {
			if (mShareActivityBean != null) {
				if (!TextUtils.isEmpty(mShareActivityBean.getThumb())) {
				}
			} else {
				// Only a null bean or a thrown exception produces the failure toast.
				ToastUtils.showToast(R.string.tip_load_failed);
			}
		} catch (Exception e) {
			ToastUtils.showToast(R.string.tip_load_failed);
		}
	}

	public static void toSinaweiboForInvited(String content) {
		try {
			if (content != null) {
				if (!TextUtils.isEmpty(content)) {

				}
			} else {
				ToastUtils.showToast(R.string.tip_load_failed);
			}
		} catch (Exception e) {
			ToastUtils.showToast(R.string.tip_load_failed);
		}
	}

	public static String buildTransaction(final String type) {
		// A null type yields the bare millisecond count.
		return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
	}

	public static void toQQShareForInvited(String content) {
	}

	public static void toMessageShareForInvited(String content) {
	}

}
