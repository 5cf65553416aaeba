/*
 * Record of an activity interval, holding a status, a run time and timestamps. It can be passed as
 * a Parcelable and stored through a content provider. getUri, getSelection and getContentValues
 * tell the DbData-based storage where and what to write. getLists queries the same URI and
 * projection and maps each row back into an item.
 */
package com.lordenor.wxrd.bean;

import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

import com.lordenor.wxrd.App;
import com.lordenor.wxrd.db.DbData;
import com.lordenor.wxrd.db.MyTable;
import com.lordenor.wxrd.util.Loger;

import java.util.ArrayList;

/**
 * 活跃时间间隔数据实体类.
 */
public class ActiveItem implements Parcelable, DbData<ActiveItem> {
    public int id;

    public long ct;

    public int run_time;

    public long ut;

    public String status;

    public ActiveItem() {
    }

    /**
     * Sets ut to the current time; ct is left at 0 because nothing in this class assigns it except
     * the parcel and cursor readers.
     */
    public ActiveItem(int id, String status, int run_time) {
        this.id = id;
        this.status = status;
        this.ut = System.currentTimeMillis();
        this.run_time = run_time;
    }

    protected ActiveItem(Parcel in) {
        id = in.readInt();
        this.ct = in.readLong();
        status = in.readString();
        this.run_time = in.readInt();
        this.ut = in.readLong();
    }

    @Override
    public Uri getUri() {
        return MyTable.URI_ACTIVE_CONFIG;
    }

    @Override
    public String[] getSelection() {
        return MyTable.ACTIVE_CONFIG_COLUMNS;
    }

    @Override
    public ContentValues getContentValues() {
        ContentValues values = new ContentValues();
        values.put("id", id);
        values.put("status", status);
        values.put("run_time", run_time);
        // Stores the time of saving, not the ut field, and leaves out ct, so a saved row never
        // carries the in-memory timestamps.
        values.put("ut", System.currentTimeMillis());
        return values;
    }

    /**
     * Returns null if the query yields no cursor or throws before the list exists. It returns an
     * empty list when no rows match. If an exception occurs partway through the rows, it logs it
     * and returns the items read so far; the finally block closes the cursor in every case.
     */
    @Override
    public ArrayList<ActiveItem> getLists(String where, String[] whereArgs, String sortOrder) {
        ArrayList<ActiveItem> results = null;
        Cursor cursor = null;
        try {
            cursor = App.getAppResolver().query(getUri(), getSelection(), where, whereArgs, sortOrder);
            if (cursor != null) {
                results = new ArrayList<ActiveItem>();
                while (cursor.moveToNext()) {
                    ActiveItem item = new ActiveItem();
                    // Columns are read by position: 0 as id, 1 as ct, 2 as status, 3 as run_time,
                    // 4 as ut, so the projection from getSelection must list them in that order.
                    item.id = cursor.getInt(0);
                    item.ct = cursor.getLong(1);
                    item.status = cursor.getString(2);
                    item.run_time = cursor.getInt(3);
                    item.ut = cursor.getLong(4);
                    results.add(item);
                }
            }
        } catch (Exception e) {
            if (e != null)
                Loger.d(e.toString());
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return results;
    }

    public static final Creator<ActiveItem> CREATOR = new Creator<ActiveItem>() {
        public ActiveItem createFromParcel(Parcel source) {
            return new ActiveItem(source);
        }

        public ActiveItem[] newArray(int size) {
            return new ActiveItem[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.id);
        dest.writeLong(this.ct);
        dest.writeString(this.status);
        dest.writeInt(this.run_time);
        dest.writeLong(this.ut);
    }
}
