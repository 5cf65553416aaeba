/*
 * Maps one search history row between the content provider and Java fields: getContentValues
 * builds the values to write, and getLists runs a query with the caller's filter, arguments and
 * sort order and turns each returned row back into an object.
 */
package com.lordenor.wxrd.bean;

import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import com.lordenor.wxrd.App;
import com.lordenor.wxrd.db.DbData;
import com.lordenor.wxrd.db.MyTable;

import java.util.ArrayList;

public class SearchHistory implements DbData<SearchHistory> {
	/** 搜索 类型 type：0:文章 1:订阅源 */
	public int type;
	public String word;
	public long ct; // 创建时间
	public long ut; // 更新时间

	@Override
	public Uri getUri() {
		return MyTable.URI_SEARCH_HISTORY;
	}

	@Override
	public String[] getSelection() {
		return MyTable.SEARCH_HISTORY_COLUMNS;
	}

	@Override
	public ContentValues getContentValues() {
		ContentValues values = new ContentValues();
		values.put("ct", ct);
		values.put("word", word);
		values.put("type", type);
		values.put("ut", ut);

		return values;
	}

	@Override
	public ArrayList<SearchHistory> getLists(String condition, String[] selectionArgs, String sortOrder) {
		ArrayList<SearchHistory> list = new ArrayList<SearchHistory>();
		// Columns are read by position, so the array from getSelection must list ct, word, type
		// and ut in that order; a null cursor yields an empty list rather than null.
		Cursor cursor = App.getAppResolver().query(getUri(), getSelection(), condition, selectionArgs, sortOrder);
		if (cursor != null) {
			while (cursor.moveToNext()) {
				SearchHistory item = new SearchHistory();
				item.ct = cursor.getLong(0);
				item.word = cursor.getString(1);
				item.type = cursor.getInt(2);
				item.ut = cursor.getLong(3);
				list.add(item);
			}
			cursor.close();
		}
		return list;
	}

	@Override
	public String toString() {
		return "SearchHistory [ct=" + ct + ", word=" + word + ", ut=" + ut + "]";
	}

}
