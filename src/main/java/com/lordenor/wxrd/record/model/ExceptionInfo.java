/*
 * Maps one row of the exception table to fields and back. toContentValues writes the seven fields
 * under columns of the same names. parseCursor turns each remaining cursor row into a new
 * ExceptionInfo and closes the cursor when done.
 */
package com.lordenor.wxrd.record.model;

import android.content.ContentValues;
import android.database.Cursor;

import com.lordenor.wxrd.record.listener.DbInterface;

import java.util.ArrayList;

/**
 * 一条异常记录, 对应 exception 表
 */
public class ExceptionInfo implements DbInterface<ExceptionInfo> {
    public int type;
    public String title;
    public String info;
    public String version;
    public String model;
    public String system_version;
    public long ct;

    /**
     * Serves as an empty instance for calling parseCursor, which ignores this object's fields.
     */
    public ExceptionInfo() {
    }

    public ExceptionInfo(int type, String title, String info, String version, String model, String system_version, long ct) {
        this.type = type;
        this.title = title;
        this.info = info;
        this.version = version;
        this.model = model;
        this.system_version = system_version;
        this.ct = ct;
    }

    @Override
    public ContentValues toContentValues() {
        // Column names must match the exception table and the names parseCursor reads back.
        ContentValues values = new ContentValues();
        values.put("type", type);
        values.put("title", title);
        values.put("info", info);
        values.put("version", version);
        values.put("model", model);
        values.put("system_version", system_version);
        values.put("ct", ct);
        return values;
    }

    @Override
    public ArrayList<ExceptionInfo> parseCursor(Cursor cursor) {
        ArrayList<ExceptionInfo> list = new ArrayList<>();
        // A null cursor yields an empty list.
        if (cursor == null) return list;
        // Iteration continues from wherever the cursor already is; a fresh cursor starts before
        // its first row, so every row is read.
        while (cursor.moveToNext()) {
            list.add(new ExceptionInfo(cursor.getInt(cursor.getColumnIndex("type")), cursor.getString(cursor.getColumnIndex("title")),
                    cursor.getString(cursor.getColumnIndex("info")), cursor.getString(cursor.getColumnIndex("version")),
                    cursor.getString(cursor.getColumnIndex("model")), cursor.getString(cursor.getColumnIndex("system_version")),
                    cursor.getLong(cursor.getColumnIndex("ct"))));
        }
        // The cursor is closed after reading, so the caller hands over ownership of it.
        cursor.close();
        return list;
    }
}
