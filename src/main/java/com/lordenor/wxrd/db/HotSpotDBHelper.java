/*
 * Defines the local SQLite schema and brings it to the current version. onCreate builds four
 * tables (hotspot, column, hotspot_image and hotspot_id) and then calls onUpgrade itself, so a
 * fresh database goes through the same version steps as an existing one. onUpgrade falls through
 * its switch from the stored version, applying each later ALTER in order, and finally records the
 * new version number.
 */
package com.lordenor.wxrd.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class HotSpotDBHelper extends SQLiteOpenHelper {

	/**
	 * File name of the database; changing it makes the helper open a separate, empty database
	 * rather than the existing one.
	 */
	private static final String DB_NAME = "weixinredian.db";
	/**
	 * SQLiteOpenHelper compares this with the stored version to decide whether onUpgrade runs, so
	 * raising it needs a matching case in onUpgrade.
	 */
	private static final int CURRENT_VERSION = 2;

	public HotSpotDBHelper(Context context) {

		super(context, DB_NAME, null, CURRENT_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		StringBuffer buffer = new StringBuffer();
		// The hotspot table has no single-column key: rows are unique by the pair (id, a), so the
		// same id can appear once for each value of a.
		buffer.append("CREATE TABLE ").append("hotspot")
				.append("(").append("_id").append(" INTEGER,")
				.append("id").append(" TEXT,")
				.append("a").append(" TEXT,")
				.append("wurl").append(" TEXT,")
				.append("title").append(" TEXT,")
				.append("catid").append(" TEXT,")
				.append("thumb").append(" TEXT,")
				.append("mid").append(" TEXT,")
				.append("input_time").append(" TEXT,")
				.append("idx").append(" TEXT,")
				.append("wid").append(" LONG,")
				.append("account_id").append(" TEXT,")
				.append("content").append(" TEXT,")
				.append("isoffline").append(" BOOLEAN DEFAULT false,")
				.append("account").append(" TEXT,")
				.append("share").append(" STRING,")
				.append("flag").append(" INTEGER,")
				.append("isext").append(" INTEGER,")
				.append("extra").append(" TEXT,")
				.append("url").append(" TEXT,")
				.append("position").append(" INTEGER,")
				.append("cat_name").append(" TEXT,")
				.append("ct").append(" LONG,")
				.append("is_read").append(" BOOLEAN DEFAULT FALSE,")
				.append("like_num").append(" STRING ,")

				.append("oid").append(" LONG,")
				.append("share_num").append(" STRING,")
				.append("cmt_num").append(" STRING,")
				.append("read_num").append(" STRING,")
				.append("behot_time").append(" LONG,")

				.append("PRIMARY KEY(").append("id")
				.append(" ,").append("a").append("))");
		db.execSQL(buffer.toString());// 热点表

		// 创建栏目表
		StringBuffer buffer4 = new StringBuffer();
		// The column table starts without a pic column; only onUpgrade adds it, so onCreate must
		// keep its final upgrade call.
		buffer4.append("CREATE TABLE ").append("column").append("(")
				.append("_id").append(" INTEGER PRIMARY KEY,")
				.append("name").append(" TEXT NOT NULL,")
				.append("position").append(" INTEGER,")
				.append("ut").append(" LONG,")
				.append("catid").append(" INTEGER,")
				.append("is_useruse").append(" BOOLEAN DEFAULT true)");
		db.execSQL(buffer4.toString());

		// 创建热点表幻灯图片表
		StringBuffer buffer5 = new StringBuffer();
		buffer5.append("CREATE TABLE ").append("hotspot_image").append("(")
				.append("_id").append(" INTEGER,")
				.append("id")
				.append(" INTEGER PRIMARY KEY,")
				.append("pic").append(" TEXT,")
				.append("url").append(" TEXT,")
				.append("width").append(" INTEGER,")
				.append("height").append(" INTEGER,")
				.append("class_id").append(" INTEGER,")
				.append("url_type").append(" TEXT,")
				.append("name").append(" TEXT,")
				.append("link_id").append(" INTEGER,")
				.append("android_address").append(" TEXT)");
		db.execSQL(buffer5.toString());

		// 创建抬头表hotspot_id
		StringBuffer buffer6 = new StringBuffer();
		buffer6.append("CREATE TABLE ").append("hotspot_id").append("(").append("id").append(" INTEGER PRIMARY KEY,")
				.append("avatar").append(" TEXT,")
				.append("name").append(" TEXT,")
				.append("description").append(" TEXT)");
		db.execSQL(buffer6.toString());
	
		// On a fresh database getVersion() still reads 0 here, because SQLiteOpenHelper records
		// the version only after onCreate returns, so this runs from case 0 and adds column.pic.
		onUpgrade(db, db.getVersion(), CURRENT_VERSION);
	}


	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

		// The cases have no break: execution starts at the stored version and falls through every
		// later step, so version 0 or 1 gets the pic column and version 2 gets nothing; any other
		// value matches no case and only the version is written.
		switch (oldVersion) {
			case 0:
			case 1:
				db.execSQL("ALTER TABLE column ADD COLUMN pic TEXT");
					
			case 2:
		}
		// Storing the new version lets later opens see 2 and skip the ALTER, which would fail if
		// run twice on the same table.
		db.setVersion(newVersion);
	}

}
