/*
 * Names the seven local tables and their content URIs under one authority, and lists each table's
 * columns. A static block turns each list into a map from every column name to itself, which the
 * provider gives SQLiteQueryBuilder as a projection map so that queries expose only the listed
 * columns.
 */
package com.lordenor.wxrd.db;

import android.net.Uri;

import java.util.HashMap;

public class HotSpotTable {

	/** 资讯数据 */
	public static final String HOTSPOT_TABLE_NAME = "hotspot";
	public static final String AUTHORITY = "com.quavanor.wxrd";
	public static final Uri HOTSPOT_URI = Uri.parse("content://" + AUTHORITY + "/" + HOTSPOT_TABLE_NAME);
	/** 资讯图片 */
	public static final String HOTSPOT_IMAGE_TABLE = "hotspot_image";
	public static final Uri HOTSPOT_IMAGE_URI = Uri.parse("content://" + AUTHORITY + "/" + HOTSPOT_IMAGE_TABLE);
	/** 爆料ID */
	public static final String HOTSPOT_ID_TABLE = "hotspot_id";
	/** 栏目信息 */
	public static final String COLUMN_NAME = "column";

	/** 订阅信息 */
	public static final String MY_SUBSCRIBE = "subscribe";

	/** 爆料缓存 */
	public static final String ARITCLE = "article";

	/** 内部配置 */
	public static final String CONFIG = "config";

	public static final Uri COLUMN_URI = Uri.parse("content://" + AUTHORITY + "/" + COLUMN_NAME);

	public static final Uri SUBSCRIBE_URI = Uri.parse("content://" + AUTHORITY + "/" + MY_SUBSCRIBE);
	public static final Uri ARITCLE_URI = Uri.parse("content://" + AUTHORITY + "/" + ARITCLE);
	public static final Uri CONFIG_URI = Uri.parse("content://" + AUTHORITY + "/" + CONFIG);

	/**
	 * The static block fills these once when the class loads; a provider query that names a column
	 * missing from its table's map fails.
	 */
	public static HashMap<String, String> HOTSPOT_MAP = new HashMap<String, String>();
	public static HashMap<String, String> HOTSPOT_IMAGE_MAP = new HashMap<String, String>();
	public static HashMap<String, String> HOTSPOT_ID_MAP = new HashMap<String, String>();
	public static HashMap<String, String> COLUMN_MAP = new HashMap<String, String>();
	public static HashMap<String, String> SUBSCRIBE_MAP = new HashMap<String, String>();
	public static HashMap<String, String> ARTICLE_MAP = new HashMap<String, String>();
	public static HashMap<String, String> CONFIG_MAP = new HashMap<String, String>();

	/**
	 * Each array is the only source of its map's keys, so a new database column that callers read
	 * must also be added here.
	 */
	public static final String[] HOTSPOT_SELECTION = new String[] { "_id", "id", "a", "wurl", "title", "catid",
			"thumb", "mid", "input_time", "idx", "wid", "account_id", "content", "isoffline", "account", "share",
			"flag", "isext", "extra", "url", "oid", "position", "cat_name", "ct", "is_read", "like_num", "share_num",
			"cmt_num", "read_num", "behot_time", "ad_label", "display_type", "image_type", "video", "article_type",
			"item_type", "ad_id", "source", "description" };
	public static final String[] HOTSPOT_IMAGE_SELECTION = new String[] { "_id", "id", "pic", "url", "width", "height",
			"class_id", "url_type", "name", "link_id", "android_address" };
	public static final String[] HOTSPOT_ID_SELECTION = new String[] { "id", "avatar", "name", "description" };
	public static final String[] COLUMN_SELECTION = new String[] { "name", "position", "ut", "catid", "is_useruse",
			"pic" };
	public static final String[] SUBSCRIBE_SELECTION = new String[] { "id", "avatar", "name", "catid", "account",
			"good_rate", "description", "subs", "is_sub", "ut" };

	public static final String[] ARITCLE_SELECTION = new String[] { "id", "ct", "title", "url", "source" };

	public static final String[] CONFIG_SELECTION = new String[] { "key", "value" };

	static {
		// Must stay below the array and map declarations: static initializers run in textual
		// order, so placed earlier this block would find them null.
		addMap(HOTSPOT_MAP, HOTSPOT_SELECTION);
		addMap(HOTSPOT_IMAGE_MAP, HOTSPOT_IMAGE_SELECTION);
		addMap(HOTSPOT_ID_MAP, HOTSPOT_ID_SELECTION);
		addMap(COLUMN_MAP, COLUMN_SELECTION);
		addMap(SUBSCRIBE_MAP, SUBSCRIBE_SELECTION);
		addMap(ARTICLE_MAP, ARITCLE_SELECTION);
		addMap(CONFIG_MAP, CONFIG_SELECTION);
	}

	/**
	 * Stores each name as both key and value, so the builder passes it through unchanged; a
	 * repeated name only overwrites its own entry.
	 */
	private static void addMap(HashMap<String, String> map, String[] Selection) {
		if (null == map) {
			map = new HashMap<String, String>();
		}
		for (int i = 0; i < Selection.length; i++) {
			map.put(Selection[i], Selection[i]);
		}
	}
}
