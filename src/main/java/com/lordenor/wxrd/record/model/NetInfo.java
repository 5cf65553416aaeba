/*
 * Maps one row of the net table to fields and back. toContentValues and parseCursor use the same
 * column names, except that the result field lives in the info column. The two fields that are not
 * stored are never written or read, so after parsing they stay at 0.
 */
package com.lordenor.wxrd.record.model;

import android.content.ContentValues;
import android.database.Cursor;

import com.lordenor.wxrd.record.listener.DbInterface;

import java.util.ArrayList;

/**
 * 一次网络请求的记录, 对应 net 表
 */
public class NetInfo implements DbInterface<NetInfo> {
    public long ct;
    public String name;
    public String action;
    public int status;
    public String method;
    public String url;
    public String url_params;
    public String url_values;
    public String day;
    public String result;
    /** 请求用时(毫秒), 不入库 */
    public long duration;
    /** 在调试列表中的位置, 不入库 */
    public int position;

    public NetInfo() {
    }

    /**
     * Takes only the stored fields; duration and position must be set separately.
     */
    public NetInfo(long ct, String name, String action, int status, String method, String url, String url_params, String url_values, String day, String result) {
        this.ct = ct;
        this.name = name;
        this.action = action;
        this.status = status;
        this.method = method;
        this.url = url;
        this.url_params = url_params;
        this.url_values = url_values;
        this.day = day;
        this.result = result;
    }

    @Override
    public ContentValues toContentValues() {
        ContentValues values = new ContentValues();
        values.put("ct", ct);
        values.put("name", name);
        values.put("action", action);
        values.put("status", status);
        values.put("method", method);
        values.put("url", url);
        values.put("url_params", url_params);
        values.put("url_values", url_values);
        values.put("day", day);
        // result is stored under the info column; there is no result column.
        values.put("info", result);
        return values;
    }

    @Override
    public ArrayList<NetInfo> parseCursor(Cursor cursor) {
        ArrayList<NetInfo> list = new ArrayList<>();
        // A null cursor gives an empty list.
        if (cursor == null) return list;
        while (cursor.moveToNext()) {
            // The last constructor argument, result, is read back from info, matching
            // toContentValues.
            list.add(new NetInfo(cursor.getLong(cursor.getColumnIndex("ct")), cursor.getString(cursor.getColumnIndex("name")),
                    cursor.getString(cursor.getColumnIndex("action")), cursor.getInt(cursor.getColumnIndex("status")),
                    cursor.getString(cursor.getColumnIndex("method")), cursor.getString(cursor.getColumnIndex("url")),
                    cursor.getString(cursor.getColumnIndex("url_params")), cursor.getString(cursor.getColumnIndex("url_values")),
                    cursor.getString(cursor.getColumnIndex("day")), cursor.getString(cursor.getColumnIndex("info"))));
        }
        // The cursor is closed here, so callers must not use it after parsing.
        cursor.close();
        return list;
    }
}
