/*
 * Serves query, insert, update, delete and bulk insert for the tables in MyTable.TABLE_NAMES under
 * the "com.quavanor.wxrd" authority, all against one static writable database opened in onCreate.
 * Each table gets a URI code that keys both its name and its projection map, so column array i in
 * MyTable.ALL_COLUMNS must line up with table name i. Writes call notifyChange so that cursors
 * returned by query can react. applyBatch runs a whole batch in a single database transaction.
 */
package com.lordenor.wxrd.provider;

import android.content.ContentProvider;
import android.content.ContentProviderOperation;
import android.content.ContentProviderResult;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.OperationApplicationException;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;
import android.text.TextUtils;
import android.util.SparseArray;

import com.lordenor.wxrd.db.MyDb;
import com.lordenor.wxrd.db.MyTable;
import com.lordenor.wxrd.util.Loger;

import java.util.ArrayList;
import java.util.HashMap;

public class MyProvider extends ContentProvider {

    /**
     * Static, so it is shared by every instance; it stays null until onCreate runs.
     */
    public static SQLiteDatabase database;

    /**
     * Unknown URIs match NO_MATCH (-1), which has no entry in tableNames, so every method throws
     * IllegalArgumentException for them.
     */
    private UriMatcher uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);

    private SparseArray<String> tableNames;

    private SparseArray<HashMap<String, String>> projectionMaps;

    /**
     * Runs before onCreate, so the matcher and maps exist before any call, but the database does
     * not yet.
     */
    public MyProvider() {
        setupTables(MyTable.TABLE_NAMES);
        setupProjectionMaps(MyTable.ALL_COLUMNS);
    }

    private void setupTables(String... names) {
        if (names == null) {
            return;
        }
        tableNames = new SparseArray<String>();

        int size = names.length;
        for (int i = 0; i < size; i++) {
            // Codes are index + 1, so the third name gets code 3; setupProjectionMaps uses the
            // same offset so both lookups share codes.
            int key = i + 1;
            uriMatcher.addURI("com.quavanor.wxrd", names[i], key);
            tableNames.append(key, names[i]);
        }
    }

    private void setupProjectionMaps(String[]... columns) {
        projectionMaps = new SparseArray<HashMap<String, String>>();
        if (columns == null) {
            return;
        }

        for (int i = 0, size = columns.length; i < size; i++) {
            String[] tColumns = columns[i];
            HashMap<String, String> map = new HashMap<String, String>();
            for (int j = 0; j < tColumns.length; j++) {
                // Identity map: a requested column outside it makes qb.query throw, which the
                // catch below logs before null is returned. A null projection selects every column
                // in the map.
                map.put(tColumns[j], tColumns[j]);
            }
            projectionMaps.append(i + 1, map);
        }
    }


    @Override
    public boolean onCreate() {
        MyDb mDbHelper = new MyDb(getContext());
        database = mDbHelper.getWritableDatabase();
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
                        String sortOrder) {
        SQLiteQueryBuilder qb = new SQLiteQueryBuilder();

        int code = uriMatcher.match(uri);
        String tableName = tableNames.get(code);
        HashMap<String, String> projectionMap = projectionMaps.get(code);
        // Both lookups return null for an unmatched code.
        if (TextUtils.isEmpty(tableName) || projectionMap == null) {
            throw new IllegalArgumentException("Unknown URI " + uri);
        }
        qb.setTables(tableName);
        qb.setProjectionMap(projectionMap);
        Cursor c = null;
        try {
            // On any failure the error is only logged and the caller receives a null cursor.
            c = qb.query(database, projection, selection, selectionArgs, null, null, sortOrder);
        } catch (Exception e) {
            Loger.recordInfo(this, "query:" + e.toString());
        }
        if (c != null) {
            // Watching the request URI lets this cursor see the notifyChange calls made by insert,
            // update, delete and bulkInsert.
            c.setNotificationUri(getContext().getContentResolver(), uri);
        }
        return c;
    }


    @Override
    public String getType(Uri uri) {
        // No MIME type is reported for any URI.
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues initialValues) {
        int code = uriMatcher.match(uri);
        String table = tableNames.get(code);
        if (TextUtils.isEmpty(table)) {
            throw new IllegalArgumentException("Unknown URI " + uri);
        }

        ContentValues values;
        if (initialValues != null) {
            values = new ContentValues(initialValues);
        } else {
            values = new ContentValues();
        }

        // replace is INSERT OR REPLACE, so a row clashing on a unique key is removed and
        // rewritten; on an SQL error it returns -1.
        long rowId = database.replace(table, null, values);
        if (rowId > 0) {
            // A row id of 7 yields .../<table>/7, which is both returned and notified.
            Uri retUri = ContentUris.withAppendedId(uri, rowId);
            getContext().getContentResolver().notifyChange(retUri, null);
            return retUri;
        }
        return null;
    }

    @Override
    public int delete(Uri uri, String where, String[] whereArgs) {
        int code = uriMatcher.match(uri);
        String table = tableNames.get(code);
        if (TextUtils.isEmpty(table)) {
            throw new IllegalArgumentException("Unknown URI " + uri);
        }

        // -1 marks a failed delete; it skips the notification and is returned as is.
        int count = -1;
        if (!TextUtils.isEmpty(table) && database != null) {
            try {
                count = database.delete(table, where, whereArgs);
            } catch (Exception e) {
                Loger.recordInfo(this, "delete:" + e.toString());
            }

        }
        // A count of 0 still triggers a notification.
        if (-1 != count) {
            getContext().getContentResolver().notifyChange(uri, null);
        }
        return count;
    }

    @Override
    public int update(Uri uri, ContentValues values, String where, String[] whereArgs) {
        int code = uriMatcher.match(uri);
        String table = tableNames.get(code);
        if (TextUtils.isEmpty(table)) {
            throw new IllegalArgumentException("Unknown URI " + uri);
        }
        int count = -1;
        if (!TextUtils.isEmpty(table)) {
            try {
                count = database.update(table, values, where, whereArgs);
            } catch (Exception e) {
                Loger.recordInfo(this, "update:" + e.toString());
            }
        }
        // As with delete, only -1 suppresses the notification, even when zero rows changed.
        if (-1 != count) {
            getContext().getContentResolver().notifyChange(uri, null);
        }
        return count;
    }

    @Override
    public int bulkInsert(Uri uri, ContentValues[] values) {
        int code = uriMatcher.match(uri);
        String table = tableNames.get(code);
        if (TextUtils.isEmpty(table)) {
            throw new IllegalArgumentException("Unknown URI " + uri);
        }

        // Holds only the id from the most recent replace.
        long rowId = -1;
        int successNum = 0;
        try {
            if (!TextUtils.isEmpty(table) && database != null) {
                database.beginTransaction();
                for (int i = 0; i < values.length; i++) {
                    rowId = database.replace(table, null, values[i]);
                    // A failed row is left out of the count but does not stop the loop.
                    if (rowId >= 0) {
                        successNum++;
                    }
                }
                // All rows commit together when endTransaction runs.
                database.setTransactionSuccessful();
                database.endTransaction();
            }

            // There is a single notification, for the last row's id: ids 4, 5, 6 notify
            // .../<table>/6, and none is sent if the last replace failed.
            if (rowId >= 0) {
                Uri retUri = ContentUris.withAppendedId(uri, rowId);
                getContext().getContentResolver().notifyChange(retUri, null);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // This is the number of rows that succeeded, which can be less than values.length.
        return successNum;
    }

    @Override
    public ContentProviderResult[] applyBatch(ArrayList<ContentProviderOperation> operations) throws OperationApplicationException {
        // Stays null when the database was never opened.
        ContentProviderResult[] result = null;
        if (database != null) {
            database.beginTransaction();
            try {
                // super.applyBatch applies each operation through this provider's methods; if it
                // throws, setTransactionSuccessful is skipped and the finally block rolls the
                // whole batch back.
                result = super.applyBatch(operations);
                database.setTransactionSuccessful();
            } finally {
                database.endTransaction();
            }
        }
        return result;
    }
}
