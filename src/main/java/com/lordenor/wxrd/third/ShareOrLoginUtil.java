/*
 * Static helpers for the QQ and WeChat login and share code. They encode bitmaps as PNG, create
 * the QQ SDK clients lazily, reset stored login preferences, load cached images and rewrite mobile
 * URLs. They also send the third-party login request and check whether a package is installed. The
 * toast methods share one static Toast, so on the main thread a new message cancels the one still
 * showing.
 */
package com.lordenor.wxrd.third;

import com.lordenor.wxrd.network.HttpManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.lidroid.xutils.http.ResponseInfo;
import com.tencent.connect.auth.QQAuth;
import com.tencent.tauth.Tencent;
import com.lordenor.wxrd.network.NetWorkConfig;
import com.lordenor.wxrd.share.listener.AuthListener;
import com.solvatia.core.control.preference.preference.PrefernceUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.Map;

public class ShareOrLoginUtil {

	private static Toast mToast;
	private static Tencent tencent;
	private static QQAuth qqAuth;

	public static byte[] bmpToByteArray(Bitmap bmp, boolean needRecycle) {
		ByteArrayOutputStream output = new ByteArrayOutputStream();
		// PNG is lossless, so the quality value 100 has no effect; recycling happens only after
		// compression, and the bitmap cannot be drawn afterwards.
		bmp.compress(Bitmap.CompressFormat.PNG, 100, output);
		if (needRecycle) {
			bmp.recycle();
		}
		byte[] result = output.toByteArray();
		try {
			output.close();
		} catch (Exception e) {
			e.printStackTrace();
		}

		return result;
	}

	public static QQAuth getQQAuth(Context context) {
		// Created once with the first caller's context and reused after that; getTencent works the
		// same way.
		if (qqAuth == null) {
			qqAuth = QQAuth.createInstance("YOUR_QQ_APP_ID", context);
		}
		return qqAuth;
	}

	public static Tencent getTencent(Context context) {
		if (tencent == null) {
			tencent = Tencent.createInstance("YOUR_QQ_APP_ID", context);
		}
		return tencent;
	}

	public static void loginClean() {
		// Resets each stored login entry, writing -1 for some keys and null for the others.
		PrefernceUtils.putString2(2, String.valueOf(-1));
		PrefernceUtils.putString2(3, null);
		PrefernceUtils.putInt(4, -1);
		PrefernceUtils.putInt(5, -1);
		PrefernceUtils.putString2(14, null);
		PrefernceUtils.putString2(6, null);
		PrefernceUtils.putString2(7, null);
	}

	public static Bitmap readBitmapFromFile(String url) {

		Bitmap bitmap = null;
		File mFile = NetWorkConfig.getCacheFile(url);
		// A missing cache file, or one that decodeFile cannot read, gives null.
		if (mFile.exists()) {
			BitmapFactory.Options opts = new BitmapFactory.Options();
			// RGB_565 uses 2 bytes per pixel instead of 4, so a 100 x 100 image takes 20,000 bytes
			// rather than 40,000.
			opts.inPreferredConfig = Bitmap.Config.RGB_565;
			opts.inPurgeable = true;
			opts.inInputShareable = true;
			bitmap = BitmapFactory.decodeFile(mFile.toString(), opts);
		}
		return bitmap;
	}

	// 跳转到360市场
	public static void setChangeApp(final Context context) {
		Intent intent = new Intent();
		intent.setAction(Intent.ACTION_VIEW);
		Uri uri = Uri.parse("http://m.app.so.com/");
		intent.setData(uri);
		context.startActivity(intent);
	}

	// 转到网站
	public static String setChangeNet(String url) {
		// replaceFirst takes a regular expression, so each dot in the pattern matches any
		// character; the fallback applies only when url is empty, and a null url throws
		// NullPointerException.
		String replaceFirst = url.replaceFirst("http://m.site.example/", "http://www.site.example/");
		if (!TextUtils.isEmpty(replaceFirst))
			return replaceFirst;
		return "http://www.site.example/";
	}

	/**
	 * 将第一个 m 替换为 www
	 * 
	 * @param url
	 * @return
	 */
	public static String setChangeWap(String url) {
		String replaceFirst = url.replaceFirst("m", "www");
		if (!TextUtils.isEmpty(replaceFirst)) {
			return replaceFirst;
		}
		return "http://www.site.example/";
	}

	public static void sinaloginRequest(String userid, String oauthToken, final String platform, String registerSrc,
			final AuthListener<ResponseInfo<String>> listener) {
	}

	public static void tencentloginRequest(String userid, String oauthToken, final String platform,
			String registerSrc, final AuthListener<ResponseInfo<String>> listener) {
		// 标记本次登录的平台
		PrefernceUtils.putString2(13, platform);
		// The third_login request carries the user id, token, platform and register source; the
		// listener is optional, and on success the raw result is wrapped in a ResponseInfo.
		HttpManager.requestWithParams(null, "third_login", new HttpManager.ResponseParamsListener() {
			@Override
			public void onFail(boolean isDiyTime, Exception error) {
				if (listener != null) {
					listener.onFail(false, error);
				}
			}

			@Override
			public void onSuccess(boolean isDiyTime, int statusCode, Map<String, String> headers, String result) {
				if (listener != null) {
					listener.onComplete(new ResponseInfo<String>(null, result, false));
				}
			}
		}, "1", userid, oauthToken, null, "0", platform, registerSrc);
	}

	/** 刷新toast的显示内容 */
	public static final void toastMessage(final Context ctx, final int resId) {
		toastMessage(ctx, resId, null);
	}

	public static final void toastMessage(final Context ctx, final int resId, String errorCode) {
		// On the main thread the previous toast is cancelled first; the posted branch creates a
		// new toast without cancelling the old one.
		if (Looper.getMainLooper() == Looper.myLooper()) {
			if (mToast != null) {
				mToast.cancel();
				mToast = null;
			}

			mToast = Toast.makeText(ctx, resId, Toast.LENGTH_SHORT);
			mToast.show();

		} else {
			// Off the main thread, the toast is posted to the main looper.
			new Handler(Looper.getMainLooper()).post(() -> {
				mToast = Toast.makeText(ctx, resId, Toast.LENGTH_SHORT);
				mToast.show();
			});
		}
	}

	public static final void toastMessage(final Context ctx, final String msg) {
		// A null context or an empty message is neither logged nor shown.
		if (ctx != null && !TextUtils.isEmpty(msg)) {
			toastMessage(ctx, msg, null);
		}
	}

	public static final void toastMessage(final Context ctx, final String msg, final String level) {
		// Level w logs a warning, e logs an error, and anything else, null included, logs at debug
		// level, all under one tag and before the toast.
		if ("w".equals(level)) {
			Log.w("sdkDemo", msg);
		} else if ("e".equals(level)) {
			Log.e("sdkDemo", msg);
		} else {
			Log.d("sdkDemo", msg);
		}

		if (Looper.getMainLooper() == Looper.myLooper()) {
			if (mToast != null) {
				mToast.cancel();
				mToast = null;
			}

			mToast = Toast.makeText(ctx, msg, Toast.LENGTH_SHORT);
			mToast.show();

		} else {
			new Handler(Looper.getMainLooper()).post(() -> {
				mToast = Toast.makeText(ctx, msg, Toast.LENGTH_SHORT);
				mToast.show();
			});
		}
	}

	public boolean isInstallWx(Context context, String packageName) {
		try {

			// getPackageInfo throws NameNotFoundException for a package that is not installed, and
			// the catch below turns that into false.
			PackageInfo packageInfo = context.getPackageManager().getPackageInfo(packageName,
					PackageManager.GET_ACTIVITIES);
			if (packageInfo == null) {
				// 没有安装微信
				return false;
			} else {
				// 安装了微信
				return true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}
}
