/*
 * Exposes the seven local SQLite tables named in HotSpotTable through the ContentProvider calls.
 * onCreate opens the database into a static field that the data calls share. Each data call
 * matches the URI to a code, turns the code into a table name and runs the operation. After a
 * write it calls notifyChange, so cursors returned by query, which watch their URI, reload.
 * Database exceptions are logged and turned into -1, 0 or null results instead of being thrown.
 */
package com.lordenor.wxrd.provider;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;
import android.text.TextUtils;

import com.lordenor.wxrd.db.HotSpotTable;
import com.lordenor.wxrd.db.MyDb;
import com.lordenor.wxrd.util.Loger;

import java.util.ArrayList;
import java.util.List;

/**
 * ContentProvider for the local tables under the com.quavanor.wxrd authority.
 */
public class HotspotProvider extends ContentProvider {

	private static final String URI_PREFIX = "content://com.quavanor.wxrd";

	/**
	 * The codes 2, 4 and 6 stand for a table path followed by a numeric id, and none of the
	 * table-name switches below has a case for them.
	 */
	private static final int HOTSPOT_DATA = 1;
	private static final int HOTSPOT_DATA_ID = 2;
	private static final int HOTSPOT_IMAGE = 3;
	private static final int HOTSPOT_IMAGE_ID = 4;
	private static final int HOTSPOT_NUMBER = 5;
	private static final int HOTSPOT_NUMBER_ID = 6;
	private static final int COLUMN_DATA = 7;
	private static final int SUBSCRIBE_DATA = 8;
	private static final int ARTICLE_CACHE = 9;
	private static final int APP_CONFIG = 10;

	private UriMatcher matcher = null;
	/**
	 * Holds every code added to the matcher, so the contains checks reject only URIs that match
	 * nothing.
	 */
	private List<Integer> matchIds = null;

	/**
	 * Static, so every instance of this provider shares it; onCreate sets it and every data call
	 * reads it.
	 */
	public static SQLiteDatabase db;

	public HotspotProvider() {
		matcher = new UriMatcher(UriMatcher.NO_MATCH);
		matcher.addURI(HotSpotTable.AUTHORITY, HotSpotTable.HOTSPOT_TABLE_NAME, HOTSPOT_DATA);
		matcher.addURI(HotSpotTable.AUTHORITY, HotSpotTable.HOTSPOT_TABLE_NAME + "/#", HOTSPOT_DATA_ID);
		matcher.addURI(HotSpotTable.AUTHORITY, HotSpotTable.HOTSPOT_IMAGE_TABLE, HOTSPOT_IMAGE);
		matcher.addURI(HotSpotTable.AUTHORITY, HotSpotTable.HOTSPOT_IMAGE_TABLE + "/#", HOTSPOT_IMAGE_ID);
		matcher.addURI(HotSpotTable.AUTHORITY, HotSpotTable.HOTSPOT_ID_TABLE, HOTSPOT_NUMBER);
		matcher.addURI(HotSpotTable.AUTHORITY, HotSpotTable.HOTSPOT_ID_TABLE + "/#", HOTSPOT_NUMBER_ID);
		matcher.addURI(HotSpotTable.AUTHORITY, HotSpotTable.COLUMN_NAME, COLUMN_DATA);
		matcher.addURI(HotSpotTable.AUTHORITY, HotSpotTable.MY_SUBSCRIBE, SUBSCRIBE_DATA);
		matcher.addURI(HotSpotTable.AUTHORITY, HotSpotTable.ARITCLE, ARTICLE_CACHE);
		matcher.addURI(HotSpotTable.AUTHORITY, HotSpotTable.CONFIG, APP_CONFIG);

		matchIds = new ArrayList<Integer>();
		matchIds.add(HOTSPOT_DATA);
		matchIds.add(HOTSPOT_DATA_ID);
		matchIds.add(HOTSPOT_IMAGE);
		matchIds.add(HOTSPOT_IMAGE_ID);
		matchIds.add(HOTSPOT_NUMBER);
		matchIds.add(HOTSPOT_NUMBER_ID);
		matchIds.add(COLUMN_DATA);
		matchIds.add(SUBSCRIBE_DATA);
		matchIds.add(ARTICLE_CACHE);
		matchIds.add(APP_CONFIG);
	}

	/*
	 * @see android.content.ContentProvider#bulkInsert(android.net.Uri,
	 * android.content.ContentValues[])
	 */
	@Override
	public int bulkInsert(Uri uri, ContentValues[] values) {
		// Inserts all rows in one transaction. A row that throws is logged and skipped while the
		// rest still commit. Returns the number of rows inserted. It returns 0 when values is
		// empty, when no insert succeeds, or when the URI carries a row id and so names no
		// table.
		long rowId = -1;
		int inserted = 0;
		int match = matcher.match(uri);
		if (!matchIds.contains(matcher.match(uri))) {
			throw new IllegalArgumentException("Unknown URI " + uri);
		} else if (values == null) {
			throw new NullPointerException("values is null!");
		}
		String TableName = null;

		// The same code-to-table switch appears in delete, insert and update, and query has its
		// own, so a new table needs a case in all five.
		switch (match) {
		case HOTSPOT_DATA:
			TableName = HotSpotTable.HOTSPOT_TABLE_NAME;
			break;
		case HOTSPOT_IMAGE:
			TableName = HotSpotTable.HOTSPOT_IMAGE_TABLE;
			break;
		case HOTSPOT_NUMBER:
			TableName = HotSpotTable.HOTSPOT_ID_TABLE;
			break;
		case COLUMN_DATA:
			TableName = HotSpotTable.COLUMN_NAME;
			break;
		case SUBSCRIBE_DATA:
			TableName = HotSpotTable.MY_SUBSCRIBE;
			break;
		case ARTICLE_CACHE:
			TableName = HotSpotTable.ARITCLE;
			break;
		case APP_CONFIG:
			TableName = HotSpotTable.CONFIG;
			break;
		default:
			break;
		}
		if (!TextUtils.isEmpty(TableName) && db != null) {
			// One transaction gives a single commit; because the catch sits inside the loop,
			// setTransactionSuccessful is always reached and the rows that did insert are kept.
			db.beginTransaction();
			for (int i = 0; i < values.length; i++) {
				try {
					long id = db.insert(TableName, null, values[i]);
					if (id != -1) {
						inserted++;
					}
					// Only the last row's id is kept, so the notice depends on that row alone:
					// rows 1 and 2 inserted and row 3 returning -1 give inserted 2 but no notice.
					if (i == values.length - 1) {
						rowId = id;
					}
				} catch (Exception e) {
					Loger.d("重复插入:" + e.toString());
				}
			}
			db.setTransactionSuccessful();
			db.endTransaction();
		}
		if (rowId > 0) {
			// Appends the last id, e.g. .../hotspot/9; a query cursor also watches the URIs below
			// its own, so cursors on .../hotspot still reload.
			Uri newUri = ContentUris.withAppendedId(uri, rowId);
			getContext().getContentResolver().notifyChange(newUri, null);
		}
		// The count of rows that went in.
		return inserted;
	}

	/*
	 * @see android.content.ContentProvider#delete(android.net.Uri,
	 * java.lang.String, java.lang.String[])
	 */
	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		// Returns the deleted row count. It returns -1 when the URI carries a row id, when db is
		// not open, or when the delete throws. A change is notified when rows are deleted.
		int count = -1;
		int match = matcher.match(uri);
		if (!matchIds.contains(match)) {
			throw new IllegalArgumentException("Unknown URI " + uri);
		}
		String TableName = null;
		switch (match) {
		case HOTSPOT_DATA:
			TableName = HotSpotTable.HOTSPOT_TABLE_NAME;
			break;
		case HOTSPOT_IMAGE:
			TableName = HotSpotTable.HOTSPOT_IMAGE_TABLE;
			break;
		case HOTSPOT_NUMBER:
			TableName = HotSpotTable.HOTSPOT_ID_TABLE;
			break;
		case COLUMN_DATA:
			TableName = HotSpotTable.COLUMN_NAME;
			break;
		case SUBSCRIBE_DATA:
			TableName = HotSpotTable.MY_SUBSCRIBE;
			break;
		case ARTICLE_CACHE:
			TableName = HotSpotTable.ARITCLE;
			break;
		case APP_CONFIG:
			TableName = HotSpotTable.CONFIG;
			break;
		default:
			break;
		}
		if (!TextUtils.isEmpty(TableName) && db != null) {
			try {
				count = db.delete(TableName, selection, selectionArgs);
				if (count > 0) {
					getContext().getContentResolver().notifyChange(uri, null);
				}
			} catch (Exception e) {
				Loger.d("delete:" + e.toString());
			}
		}
		return count;
	}

	/*
	 * @see android.content.ContentProvider#getType(android.net.Uri)
	 */
	@Override
	public String getType(Uri uri) {
		// Gives null for every URI, so no MIME type comes from this provider.
		return null;
	}

	/*
	 * @see android.content.ContentProvider#insert(android.net.Uri,
	 * android.content.ContentValues)
	 */
	@Override
	public Uri insert(Uri uri, ContentValues values) {
		long rowId = -1;
		Uri newUri = null;
		int match = matcher.match(uri);
		if (!matchIds.contains(matcher.match(uri))) {
			throw new IllegalArgumentException("Unknown URI " + uri);
		}
		ContentValues cv = null;
		if (null != values) {
			// Works on a copy of the caller's values; null becomes an empty set.
			cv = new ContentValues(values);
		} else {
			cv = new ContentValues();
		}
		String TableName = null;

		switch (match) {
		case HOTSPOT_DATA:
			TableName = HotSpotTable.HOTSPOT_TABLE_NAME;
			break;
		case HOTSPOT_IMAGE:
			TableName = HotSpotTable.HOTSPOT_IMAGE_TABLE;
			break;
		case HOTSPOT_NUMBER:
			TableName = HotSpotTable.HOTSPOT_ID_TABLE;
			break;
		case COLUMN_DATA:
			TableName = HotSpotTable.COLUMN_NAME;
			break;
		case SUBSCRIBE_DATA:
			TableName = HotSpotTable.MY_SUBSCRIBE;
			break;
		case ARTICLE_CACHE:
			TableName = HotSpotTable.ARITCLE;
			break;
		case APP_CONFIG:
			TableName = HotSpotTable.CONFIG;
			break;
		default:
			break;
		}
		try {
			// No db or table-name check here; any exception is logged and rowId stays -1, and
			// SQLiteDatabase.insert itself returns -1 on SQL errors, so a failure returns null.
			rowId = db.insert(TableName, null, cv);
		} catch (Exception e) {
			Loger.d("insert:" + e.toString());
		}
		if (rowId > 0) {
			newUri = ContentUris.withAppendedId(uri, rowId);
			getContext().getContentResolver().notifyChange(newUri, null);// 实时响应post的UI
		}
		return newUri;
	}

	/*
	 * @see android.content.ContentProvider#onCreate()
	 */
	@Override
	public boolean onCreate() {
		// Runs once per provider creation and fills the shared static field; returning true
		// reports that the provider loaded.
		db = new MyDb(getContext()).getWritableDatabase();
		return true;
	}

	/*
	 * @see android.content.ContentProvider#query(android.net.Uri,
	 * java.lang.String[], java.lang.String, java.lang.String[],
	 * java.lang.String)
	 */
	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
		// There is no matchIds check here; the default throws for id URIs as well as for unknown
		// ones.
		switch (matcher.match(uri)) {
		case HOTSPOT_DATA:
			qb.setTables(HotSpotTable.HOTSPOT_TABLE_NAME);
			// The identity map restricts callers to the listed columns; a null projection selects
			// all of them.
			qb.setProjectionMap(HotSpotTable.HOTSPOT_MAP);
			break;
		case HOTSPOT_IMAGE:
			qb.setTables(HotSpotTable.HOTSPOT_IMAGE_TABLE);
			qb.setProjectionMap(HotSpotTable.HOTSPOT_IMAGE_MAP);
			break;
		case HOTSPOT_NUMBER:
			qb.setTables(HotSpotTable.HOTSPOT_ID_TABLE);
			qb.setProjectionMap(HotSpotTable.HOTSPOT_ID_MAP);
			break;
		case COLUMN_DATA:
			qb.setTables(HotSpotTable.COLUMN_NAME);
			qb.setProjectionMap(HotSpotTable.COLUMN_MAP);
			break;
		case SUBSCRIBE_DATA:
			qb.setTables(HotSpotTable.MY_SUBSCRIBE);
			qb.setProjectionMap(HotSpotTable.SUBSCRIBE_MAP);
			break;
		case ARTICLE_CACHE:
			qb.setTables(HotSpotTable.ARITCLE);
			qb.setProjectionMap(HotSpotTable.ARTICLE_MAP);
			break;
		case APP_CONFIG:
			qb.setTables(HotSpotTable.CONFIG);
			qb.setProjectionMap(HotSpotTable.CONFIG_MAP);
			break;
		default:
			throw new IllegalArgumentException("Unknown URI " + uri);
		}
		Cursor c = null;
		try {
			// Passes no groupBy or having; a failed query, including one naming an unmapped
			// column, is logged and returns a null cursor.
			c = qb.query(db, projection, selection, selectionArgs, null, null, sortOrder);
		} catch (Exception e) {
			Loger.d("query:" + e.toString());
		}
		if (c != null) {
			// Ties the cursor to the request URI, so a later notifyChange on it or on an id below
			// it marks the cursor's data as changed.
			c.setNotificationUri(getContext().getContentResolver(), uri);
		}
		return c;
	}

	/*
	 * @see android.content.ContentProvider#update(android.net.Uri,
	 * android.content.ContentValues, java.lang.String, java.lang.String[])
	 */
	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		int count = -1;
		int match = matcher.match(uri);
		// Unlike delete and insert, an unknown URI returns -1 here instead of throwing.
		if (!matchIds.contains(match)) {
			return count;
		}

		String TableName = null;
		switch (match) {
		case HOTSPOT_DATA:
			TableName = HotSpotTable.HOTSPOT_TABLE_NAME;
			break;
		case HOTSPOT_IMAGE:
			TableName = HotSpotTable.HOTSPOT_IMAGE_TABLE;
			break;
		case HOTSPOT_NUMBER:
			TableName = HotSpotTable.HOTSPOT_ID_TABLE;
			break;
		case COLUMN_DATA:
			TableName = HotSpotTable.COLUMN_NAME;
			break;
		case SUBSCRIBE_DATA:
			TableName = HotSpotTable.MY_SUBSCRIBE;
			break;
		case ARTICLE_CACHE:
			TableName = HotSpotTable.ARITCLE;
			break;
		case APP_CONFIG:
			TableName = HotSpotTable.CONFIG;
			break;
		default:
			break;
		}
		if (!TextUtils.isEmpty(TableName)) {
			try {
				// Has no db null check; any exception, including one raised because db is unset,
				// is logged and count stays -1.
				count = db.update(TableName, values, selection, selectionArgs);
			} catch (Exception e) {
				Loger.d("update:" + e.toString());
			}
		}
		// Notifies whenever the update ran, even when it changed 0 rows, because only -1 skips the
		// notice.
		if (-1 != count) {
			getContext().getContentResolver().notifyChange(uri, null);
		}
		return count;
	}
}
