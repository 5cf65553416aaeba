/*
 * Stores a cached article page in the article table through DbData. getContentValues writes the
 * five fields by column name. getLists reads them back by position, so ARTICLE_COLUMNS must list
 * id, ct, title, url and source in that order.
 */
package com.lordenor.wxrd.bean;

import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import com.lordenor.wxrd.App;
import com.lordenor.wxrd.db.DbData;
import com.lordenor.wxrd.db.MyTable;

import java.util.ArrayList;

/**
 * 缓存的文章网页, 存于 article 表; id 为文章 id 的 hashCode, source 为网页源码
 */
public class ArticleCache implements DbData<ArticleCache> {
	public int id;
	public long ct;
	public String title;
	public String url;
	public String source;

	public ArticleCache() {
	}

	public ArticleCache(int id, long ct, String title, String url, String source) {
		this.id = id;
		this.ct = ct;
		this.title = title;
		this.url = url;
		this.source = source;
	}

	@Override
	public Uri getUri() {
		return MyTable.URI_ARTICLE;
	}

	@Override
	public String[] getSelection() {
		return MyTable.ARTICLE_COLUMNS;
	}

	@Override
	public ContentValues getContentValues() {
		ContentValues values = new ContentValues();
		values.put("id", id);
		values.put("ct", ct);
		values.put("title", title);
		values.put("url", url);
		values.put("source", source);
		return values;
	}

	@Override
	public ArrayList<ArticleCache> getLists(String selection, String[] selectionArgs, String sortOrder) {
		ArrayList<ArticleCache> list = new ArrayList<>();
		Cursor cursor = App.getAppResolver().query(getUri(), getSelection(), selection, selectionArgs, sortOrder);
		// A null cursor gives an empty list.
		if (cursor == null) return list;
		while (cursor.moveToNext()) {
			// Reads are by position, so reordering ARTICLE_COLUMNS would put values into the wrong
			// fields or fail on a type mismatch.
			list.add(new ArticleCache(cursor.getInt(0), cursor.getLong(1), cursor.getString(2), cursor.getString(3), cursor.getString(4)));
		}
		cursor.close();
		return list;
	}
}
