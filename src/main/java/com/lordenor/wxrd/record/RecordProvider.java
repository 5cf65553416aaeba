/*
 * Exposes the net, exception, event and open tables of the record database as a ContentProvider
 * under DbTable.AUTHORITY. The constructor registers each table name as a URI path whose match
 * code is its argument position (net 0, exception 1, event 2, open 3), so that order must stay in
 * step with the MATCH_ constants. onCreate opens one writable database through RecordDb into a
 * static field that every operation and getDatabase share, so it must run first. Each operation
 * switches on the URI code to pick a table, runs the SQL, then calls notifyChange so cursors
 * registered in query see the change. delete and update accept only event, open and net.
 */
package com.lordenor.wxrd.record;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;
import android.text.TextUtils;

import com.lordenor.wxrd.record.db.RecordDb;
import com.lordenor.wxrd.util.Loger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import static com.lordenor.wxrd.record.db.DbTable.AUTHORITY;
import static com.lordenor.wxrd.record.db.DbTable.COLUMNS_EVENT;
import static com.lordenor.wxrd.record.db.DbTable.COLUMNS_EXCEPTION;
import static com.lordenor.wxrd.record.db.DbTable.COLUMNS_NET;
import static com.lordenor.wxrd.record.db.DbTable.COLUMNS_OPEN;
import static com.lordenor.wxrd.record.db.DbTable.TABLE_EVENT;
import static com.lordenor.wxrd.record.db.DbTable.TABLE_EXCEPTION;
import static com.lordenor.wxrd.record.db.DbTable.TABLE_NET;
import static com.lordenor.wxrd.record.db.DbTable.TABLE_OPEN;

public class RecordProvider extends ContentProvider {
    private UriMatcher uriMatcher = null;
    private static final int MATCH_NET = 0;
    private static final int MATCH_EXCEPTION = 1;
    private static final int MATCH_EVENT = 2;
    private static final int MATCH_OPEN = 3;
    // 区分是否存在记录集合
    private List<Integer> matchCodes = null;
    private HashMap<String, String> netProjection;
    private HashMap<String, String> exceptionProjection;
    private HashMap<String, String> eventProjection;
    private HashMap<String, String> openProjection;

    public RecordProvider() {
        buildUriMatcher(TABLE_NET, TABLE_EXCEPTION, TABLE_EVENT, TABLE_OPEN);
        putProjection(netProjection, COLUMNS_NET);
        putProjection(exceptionProjection, COLUMNS_EXCEPTION);
        putProjection(eventProjection, COLUMNS_EVENT);
        putProjection(openProjection, COLUMNS_OPEN);
    }

    /**
     * Static, so getDatabase callers see the handle from the latest onCreate; it is null until
     * onCreate has run.
     */
    public static SQLiteDatabase database;

    private void putProjection(HashMap<String, String> projection, String[] columns) {
        if (projection == null)
            projection = new HashMap<>();
        for (int i = 0; i < columns.length; i++) {
            projection.put(columns[i], columns[i]);
        }
    }

    private void buildUriMatcher(String... tabNames) {
        uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
        matchCodes = new ArrayList<>();
        if (tabNames != null) {// 读取表名称
            for (int code = 0; code < tabNames.length; code++) {
                String tabName = tabNames[code];
                matchCodes.add(code);
                uriMatcher.addURI(AUTHORITY, tabName, code);
            }
        }
    }

    @Override
    public boolean onCreate() {
        RecordDb dbHelper = new RecordDb(getContext());
        // getWritableDatabase runs RecordDb.onCreate or onUpgrade first when the file is new or
        // its version is older.
        database = dbHelper.getWritableDatabase();
        return true;
    }

    @Override
    public Cursor query(final Uri uri, final String[] projection, final String selection, final String[] selectionArgs, final String sortOrder) {
        final SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
        switch (uriMatcher.match(uri)) {
            case MATCH_NET:
                qb.setTables(TABLE_NET);
                qb.setProjectionMap(netProjection);
                break;
            case MATCH_EXCEPTION:
                qb.setTables(TABLE_EXCEPTION);
                qb.setProjectionMap(exceptionProjection);
                break;
            case MATCH_EVENT:
                qb.setTables(TABLE_EVENT);
                qb.setProjectionMap(eventProjection);
                break;
            case MATCH_OPEN:
                qb.setTables(TABLE_OPEN);
                qb.setProjectionMap(openProjection);
                break;

            default:
                break;
        }

        Cursor c = qb.query(database, projection, selection, selectionArgs, null, null, sortOrder);
        if (c != null) {
            // Ties the cursor to this URI so a later notifyChange on it, from insert, update,
            // delete or bulkInsert, reaches the cursor's observers.
            c.setNotificationUri(getContext().getContentResolver(), uri);
        }
        return c;
    }

    @Override
    public String getType(final Uri uri) {
        return null;
    }

    @Override
    public Uri insert(final Uri uri, final ContentValues values) {
        String tableName = null;
        switch (getTableCode(uri)) {
            case MATCH_NET:
                tableName = TABLE_NET;
                break;
            case MATCH_EXCEPTION:
                tableName = TABLE_EXCEPTION;
                break;
            case MATCH_EVENT:
                tableName = TABLE_EVENT;
                break;
            case MATCH_OPEN:
                tableName = TABLE_OPEN;
                break;

            default:
                break;
        }

        ContentValues contentValues;
        if (values != null) {
            // Copies the caller's values; null values become an empty set rather than failing
            // here.
            contentValues = new ContentValues(values);
        } else {
            contentValues = new ContentValues();
        }
        final long rowId = database.insert(tableName, null, contentValues);
        // database.insert returns -1 on failure, so observers are notified only when a row was
        // written.
        if (rowId > 0) {
            final Uri rowUri = uri;
            getContext().getContentResolver().notifyChange(rowUri, null);
        }
        // Returns the table URI as passed, not a row URI, whatever the insert outcome.
        return uri;
    }

    @Override
    public int delete(final Uri uri, final String selection, final String[] selectionArgs) {
        String tableName = null;
        switch (getTableCode(uri)) {
            case MATCH_EVENT:
                tableName = TABLE_EVENT;
                break;
            case MATCH_OPEN:
                tableName = TABLE_OPEN;
                break;
            case MATCH_NET:
                tableName = TABLE_NET;
                break;
            default:
                break;
        }
        // Count is -1 when the URI names no deletable table or the database is not open, e.g.
        // URI_EXCEPTION gives -1; otherwise it is the number of rows deleted, possibly 0, and 0
        // still notifies.
        final int count = (!TextUtils.isEmpty(tableName) && database != null) ? database.delete(tableName, selection, selectionArgs) : -1;

        if (-1 != count) {// 有效删除
            getContext().getContentResolver().notifyChange(uri, null);
        }

        return count;
    }

    @Override
    public int update(final Uri uri, final ContentValues values, final String selection, final String[] selectionArgs) {
        String tableName = null;
        switch (getTableCode(uri)) {
            case MATCH_EVENT:
                tableName = TABLE_EVENT;
                break;
            case MATCH_OPEN:
                tableName = TABLE_OPEN;
                break;
            case MATCH_NET:
                tableName = TABLE_NET;
                break;
            default:
                break;
        }
        int count = -1;
        if (!TextUtils.isEmpty(tableName)) {
            // A failing update is logged and leaves count at -1, which also suppresses the
            // notification.
            try {
                count = database.update(tableName, values, selection, selectionArgs);
            } catch (Exception e) {
                Loger.info("update_db", e.toString());
            }
        }

        if (-1 != count) {// 有效更新
            getContext().getContentResolver().notifyChange(uri, null);
        }
        return count;
    }

    @Override
    public int bulkInsert(Uri uri, ContentValues[] values) {
        String tableName = null;
        switch (getTableCode(uri)) {
            case MATCH_NET:
                tableName = TABLE_NET;
                break;
            case MATCH_EXCEPTION:
                tableName = TABLE_EXCEPTION;
                break;
            case MATCH_EVENT:
                tableName = TABLE_EVENT;
                break;
            case MATCH_OPEN:
                tableName = TABLE_OPEN;
                break;

            default:
                break;
        }
        int count = 0;
        long numInserted = -1;
        if (!TextUtils.isEmpty(tableName) && database != null) {
            // One transaction wraps all rows and is marked successful before ending, so the whole
            // batch commits together.
            database.beginTransaction();
            for (int i = 0; i < values.length; i++) {
                // replace inserts, or replaces the existing row on a primary key conflict; it
                // returns the row id or -1, and count adds one for each non-negative result.
                numInserted = database.replace(tableName, null, values[i]);
                if (numInserted >= 0) {// 有效插入或更新
                    count++;
                }
            }
            database.setTransactionSuccessful();
            database.endTransaction();
        }

        if (numInserted >= 0) {// 有效插入或更新
            final Uri rowUri = ContentUris.withAppendedId(uri, numInserted);
            getContext().getContentResolver().notifyChange(rowUri, null);
        }
        return count;
    }

    private int getTableCode(Uri uri) {
        int code = uriMatcher.match(uri);
        // An unmatched URI gives UriMatcher.NO_MATCH, -1, which is never in matchCodes, so it maps
        // to -1 and reaches each switch's default branch.
        return !matchCodes.contains(code) ? -1 : code;
    }

    public static SQLiteDatabase getDatabase() {
        return database;
    }
}
