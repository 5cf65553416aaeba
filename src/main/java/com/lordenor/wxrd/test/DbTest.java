/*
 * Runs ContentResolver operations against MyTable.URI_HOTSPOT from an AndroidTestCase context. It
 * can insert 100 rows, query by type and sub_type, delete the row whose _id is 1, and update the
 * row whose _id is 2. Each method gets its own resolver and works on its own, but delete and
 * update only change something if rows with those _ids exist, for example after insertTestRows.
 * Query results are written to the log column by column through dumpCursor.
 */
package com.lordenor.wxrd.test;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.test.AndroidTestCase;

import com.lordenor.wxrd.db.MyTable;
import com.lordenor.wxrd.util.Loger;

public class DbTest extends AndroidTestCase {

    /**
     * One ContentValues object is reused for all 100 rows. Every key is put again on each pass, so
     * row i carries i in its numeric columns and "title" ends in i. For example, the third row has
     * idx, id and catid all set to 2.
     */
    public void insertTestRows() throws Exception {
        ContentResolver contentResolver = getContext().getContentResolver();
        ContentValues values = new ContentValues();
        for (int i = 0; i < 100; i++) {
            values.put("idx", i);
            values.put("account_id", i);
            values.put("wid", i);
            values.put("url", "http://news.example//n/13423");
            values.put("id", i);
            values.put("share", i);
            values.put("title", "头发出油?你的肝火很旺哦!食疗降肝火"+i);
            values.put("flag", i);
            values.put("input_time", i);
            values.put("oid", i);
            values.put("account", "http://mp.weixin.qq.com/s?_");
            values.put("like_num", i);
            values.put("isext", i);
            values.put("mid", i);
            // The boolean false is stored through ContentValues' Boolean overload. How it ends up
            // in the column depends on the provider.
            values.put("is_read", false);
            values.put("thumb", "http://mp.weixin.qq.com/s?_");
            values.put("catid", i);
            // One insert call per row, 100 in total. No batching is used, so each row is a
            // separate provider call.
            contentResolver.insert(MyTable.URI_HOTSPOT, values);
        }
    }

    public void queryTestRows() throws Exception {
        ContentResolver contentResolver = getContext().getContentResolver();
        // Both selection arguments are bound as the string "0". A null projection asks for all
        // columns, and a null sort order leaves the row order to the provider.
        Cursor cursor = contentResolver.query(MyTable.URI_HOTSPOT, null,
                "type=? and sub_type=?",
                new String[]{"0", "0"},
                null);
        // Expects a non-null cursor, because dumpCursor calls moveToNext on it straight away.
        dumpCursor(cursor);
    }

    public void deleteTestRow() throws Exception {
        ContentResolver contentResolver = getContext().getContentResolver();
        // Deletes through the "_id=?" selection with "1" bound. If no such row exists, nothing is
        // removed.
        contentResolver.delete(MyTable.URI_HOTSPOT, "_id=?", new String[] {"1"});
    }

    public void updateTestRow() throws Exception {
        ContentResolver contentResolver = getContext().getContentResolver();
        ContentValues values = new ContentValues();
        // Only the "id" column is written, set to a string value. The other columns of the row
        // with _id 2 are left as they were.
        values.put("id", "xxxxxxxxxxxxxxxxx");
        contentResolver.update(MyTable.URI_HOTSPOT, values, "_id=?", new String[] {"2"});
    }

    /**
     * Walks forward from the cursor's current position, which is before the first row on a fresh
     * cursor. It logs every column of each row as text via getString. A cursor that is already at
     * its end logs nothing.
     */
    public static void dumpCursor(Cursor cursor) {
        while (cursor.moveToNext()) {
            for (int i = 0; i < cursor.getColumnCount(); i++) {
                Loger.info("column:" + cursor.getColumnName(i) + " value:" + cursor.getString(i));
            }
        }
    }
}
