/*
 * Builds the app's web page and share links. Pages tied to the user go through getUidUrl, which
 * resolves a path against pref 120 and then appends the default parameters. Share links are
 * resolved against pref 63 and carry only their own encoded query, without the default parameters.
 * DEFAULT_WEB is passed as the fallback base in every case.
 */
package com.lordenor.wxrd.network;

import android.net.Uri;

import com.lordenor.wxrd.App;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;

/**
 * 网页地址与图片缓存文件. 网页在 pref 120(web_url) 下, 分享链接在 pref 63(share_url) 下
 */
public class NetWorkConfig {
	private static final String DEFAULT_WEB = "http://www.app.example";

	/** 图片在 ImageLoader 磁盘缓存中的文件(未缓存时文件不存在) */
	public static File getCacheFile(String url) {
		// Looks the URL up in the image loader's disk cache and returns its file for that URL.
		return ImageLoader.getInstance().getDiskCache().get(url);
	}

	/** 带上公共参数(含 uid); signed 为 true 时加签名 */
	public static String appendExtraParams(String url, boolean signed) {
		// Both branches append the same default parameters; signed only decides whether NetUtils
		// also signs them.
		return signed ? NetUtils.appendSignedParams(url, NetUtils.buildDefaultParams()) : NetUtils.appendParams(url, NetUtils.buildDefaultParams());
	}

	public static String buildUrl(String url) {
		return appendExtraParams(url, false);
	}

	/** 用户相关的网页, 如 /user/invite */
	public static String getUidUrl(String path) {
		return appendExtraParams(NetUtils.resolveUrlWithFallback(path, 120, DEFAULT_WEB), false);
	}

	public static String getIncomeUrl() {
		return getUidUrl("/user/income");
	}

	public static String getAlipayWithdrawUrl() {
		return getUidUrl("/user/withdraw");
	}

	/** 邀请好友的分享链接 */
	public static String getShareUrl() {
		// The uid is percent-encoded, so any character in it stays inside the query value.
		return NetUtils.resolveUrlWithFallback("/share/invite?uid=" + Uri.encode(App.getUid()), 63, DEFAULT_WEB);
	}

	/** 文章的分享链接; signature 来自 article_geturl */
	public static String getSearchUrl(String articleId, String signature) {
		// The article link already has a query, hence "&"; a null signature gives the plain
		// article link.
		return getArticleUrl(articleId) + (signature != null ? "&signature=" + Uri.encode(signature) : "");
	}

	public static String getArticleUrl(String articleId) {
		return NetUtils.resolveUrlWithFallback("/share/article?id=" + Uri.encode(articleId), 63, DEFAULT_WEB);
	}

	public static String getAccountRecordUrl(String accountId) {
		return NetUtils.resolveUrlWithFallback("/share/account?id=" + Uri.encode(accountId), 63, DEFAULT_WEB);
	}
}
