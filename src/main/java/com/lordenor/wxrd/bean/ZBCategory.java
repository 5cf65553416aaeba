/*
 * A discover-page category stored in the zhuangbi_category table through DbData. getContentValues
 * writes id, title and image by name. getLists reads them back by position from
 * ZHUANGBI_CATEGORY_COLUMNS and always returns a list.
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
 * 发现页的分类; also one row of the zhuangbi_category table (id, title, image), where the discover
 * page keeps the last fetched list.
 */
public class ZBCategory implements DbData<ZBCategory> {
	/**
	 * The fields are private with getters only, so they are set only in getLists or by reflection.
	 */
	private int id;
	private String title;
	private String image;

	public int getId() {
		return id;
	}

	public String getTitle() {
		return title;
	}

	public String getImage() {
		return image;
	}

	@Override
	public Uri getUri() {
		return MyTable.URI_ZHUANGBI_CATEGORY;
	}

	@Override
	public String[] getSelection() {
		return MyTable.ZHUANGBI_CATEGORY_COLUMNS;
	}

	@Override
	public ContentValues getContentValues() {
		ContentValues values = new ContentValues();
		values.put("id", id);
		values.put("title", title);
		values.put("image", image);
		return values;
	}

	@Override
	public ArrayList<ZBCategory> getLists(String selection, String[] selectionArgs, String sortOrder) {
		// A null cursor leaves the list empty; the result is never null.
		ArrayList<ZBCategory> list = new ArrayList<>();
		Cursor cursor = App.getAppResolver().query(getUri(), getSelection(), selection, selectionArgs, sortOrder);
		if (cursor != null) {
			while (cursor.moveToNext()) {
				// Indices follow ZHUANGBI_CATEGORY_COLUMNS: id, title, image.
				ZBCategory item = new ZBCategory();
				item.id = cursor.getInt(0);
				item.title = cursor.getString(1);
				item.image = cursor.getString(2);
				list.add(item);
			}
			cursor.close();
		}
		return list;
	}
}
