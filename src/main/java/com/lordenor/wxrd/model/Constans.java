/*
 * Static constants for the Weibo upload and OAuth endpoints, key names for bundles, maps or stored
 * data, small integer mode and result codes, and a table of column spans.
 */
package com.lordenor.wxrd.model;

public class Constans {
	public static final int modeOne = 0x01;
	public static final int modeTwo = 0x02;
	public static final int modeThree = 0x03;

	/**
	 * Weibo endpoint that posts a status carrying a URL together with its text.
	 */
	public static final String uploadTextUrl = "https://api.weibo.com/2/statuses/upload_url_text.json";
	/**
	 * One declaration defines three constants. The scope is one comma-separated list built by
	 * concatenation, so each joined piece except the last must end with its own comma.
	 */
	public static final String weiboAppId = "YOUR_WEIBO_APP_KEY",
			
			oauthRedirectUri = "https://api.weibo.com/oauth2/default.html",
			oauthScope = "email,direct_messages_read,direct_messages_write," + "friendships_groups_read,friendships_groups_write,statuses_to_me_read,"
					+ "follow_app_official_microblog," + "invitation_write";
	
	/**
	 * Key names grouped in one declaration; tokenFileName is a file name rather than a key.
	 */
	public final static String accessTokenKey = "access_token",
			sourceKey = "source",
			visibleKey = "visible",
			statusKey = "status",
			urlKey = "url",
			tokenFileName = "wkd_token.dat",
			installKey = "install",
			indexKey = "index",
			activationKey = "activation",
			readKey = "read",
			shareTypeKey = "share_type",
			shareInfoKey = "share_info",
			numColumnsKey="numcolumns",
			hideArrayKey="hideArrayStr";

	public final static int codeZero = 0,
			codeOne = 1,
			codeTwo = 2,
			codeThree = 3;

	public static final int flagOne = 0x01;
	
	/**
	 * webUrlKey has the same value as urlKey, and titleKey the same as titleKeyLegacy, so writing
	 * both keys of a pair into the same map or bundle overwrites one entry.
	 */
	public static final String webUrlKey = "url", 
			titleKey = "title";
	public static final String webviewThumbKey = "webview_thumb";
	public static final String idKey = "id";
	// 收藏
	public static final String isCollectedKey = "is_colleted";
	public static final String titleKeyLegacy = "title";
	
	public static final String accountIdKey = "account_id";
	public static final String accountLogoKey = "account_logo";

	public static final String isSpotListKey = "isspotlist";
	public static final String classificationSpotIdKey = "classificationspot_id";
	public static final String classificationSpotNameKey = "classificationspot_name";

	public static final int defaultCode = 0;
	/**
	 * Four span values in ascending order; callers index this array directly.
	 */
	public static final int[] columnSpans = new int[] {15,17,22,24};

	
}
