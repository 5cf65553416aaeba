/*
 * Maps one row of the event table to fields and back. toContentValues writes each field under a
 * column of the same name. parseCursor reads every remaining row of a cursor into new instances
 * and then closes the cursor.
 */
package com.lordenor.wxrd.record.model;

import android.content.ContentValues;
import android.database.Cursor;

import com.lordenor.wxrd.record.listener.DbInterface;

import java.util.ArrayList;

/**
 * 一条事件记录, 对应 event 表; tag 记下用户的 openId
 */
public class EventInfo implements DbInterface<EventInfo> {
    public String tag;
    public long ct;
    public int type;
    public String id;
    public String info;
    public String remark;

    /**
     * Serves as an empty instance for calling parseCursor, which never reads this object's own
     * fields.
     */
    public EventInfo() {
    }

    public EventInfo(String tag, long ct, int type, String id, String info, String remark) {
        this.tag = tag;
        this.ct = ct;
        this.type = type;
        this.id = id;
        this.info = info;
        this.remark = remark;
    }

    @Override
    public ContentValues toContentValues() {
        ContentValues values = new ContentValues();
        // Keys must match the event table's column names exactly; parseCursor reads the same six
        // columns.
        values.put("tag", tag);
        values.put("ct", ct);
        values.put("type", type);
        values.put("id", id);
        values.put("info", info);
        values.put("remark", remark);
        return values;
    }

    @Override
    public ArrayList<EventInfo> parseCursor(Cursor cursor) {
        ArrayList<EventInfo> list = new ArrayList<>();
        // A null cursor gives an empty list and nothing to close.
        if (cursor == null) return list;
        // Reading starts from the cursor's current position, so rows it has already moved past are
        // left out.
        while (cursor.moveToNext()) {
            list.add(new EventInfo(cursor.getString(cursor.getColumnIndex("tag")), cursor.getLong(cursor.getColumnIndex("ct")),
                    cursor.getInt(cursor.getColumnIndex("type")), cursor.getString(cursor.getColumnIndex("id")),
                    cursor.getString(cursor.getColumnIndex("info")), cursor.getString(cursor.getColumnIndex("remark"))));
        }
        // The cursor is closed here, so callers must not use it afterwards.
        cursor.close();
        return list;
    }
}
