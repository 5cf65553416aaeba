/*
 * Stores a timestamp for each channel id and persists it through the app's ContentResolver, and it
 * can also travel as a Parcelable. Through DbData it supplies its table Uri, a column projection
 * and ContentValues. getLists runs a query and maps each row back into an instance.
 * getContentValues stamps the current clock instead of the stored ut, so every write records the
 * moment of saving.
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
 * @Description : 每个分类下次刷新的时间戳
 */

public class RefreshChannelTime implements Parcelable, DbData<RefreshChannelTime> {

    /**
     * 刷新栏目的ID
     */
    public String id;

    /**
     * 该栏目刷新的时间
     */
    public long ut;

    public RefreshChannelTime() {
    }

    /**
     * Takes the current time in milliseconds; the no-arg constructor leaves ut at 0.
     */
    public RefreshChannelTime(String id) {
        this.id = id;
        ut = System.currentTimeMillis();
    }

    @Override
    public Uri getUri() {
        return MyTable.URI_REFRESH_CHANNEL_TIME;
    }

    @Override
    public String[] getSelection() {
        return MyTable.REFRESH_CHANNEL_TIME_COLUMNS;
    }

    @Override
    public ContentValues getContentValues() {
        ContentValues cv = new ContentValues();
        cv.put("id", id);
        // Stores System.currentTimeMillis() instead of ut, so a value set on ut by hand is not
        // what reaches the table.
        cv.put("ut", System.currentTimeMillis());
        return cv;
    }

    @Override
    public ArrayList<RefreshChannelTime> getLists(String selection, String[] selectionArgs, String sortOrder) {
        // Stays null when the query throws or returns no cursor. An empty list means the query ran
        // and matched no rows, so callers must handle both cases.
        ArrayList<RefreshChannelTime> lists = null;
        Cursor cursor = null;
        try {
            cursor = App.getAppResolver().query(
                    getUri(), getSelection(), selection, selectionArgs, sortOrder);
            if (cursor != null) {
                lists = new ArrayList<>();
                while (cursor.moveToNext()) {
                    RefreshChannelTime time = new RefreshChannelTime();
                    // Reads by column index, which depends on REFRESH_CHANNEL_TIME_COLUMNS listing
                    // id first and ut second. Reordering that array breaks this mapping.
                    time.id = cursor.getString(0);
                    time.ut = cursor.getLong(1);
                    lists.add(time);
                }
            }
        } catch (Exception e) {
            if (e != null)
                Loger.d(e.toString());
        } finally {
            // The cursor is closed here whether the loop finishes or an exception is caught.
            if (cursor != null) cursor.close();
        }
        return lists;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.id);
        dest.writeLong(this.ut);
    }

    protected RefreshChannelTime(Parcel in) {
        this.id = in.readString();
        this.ut = in.readLong();
    }

    public static final Parcelable.Creator<RefreshChannelTime> CREATOR = new Parcelable.Creator<RefreshChannelTime>() {
        @Override
        public RefreshChannelTime createFromParcel(Parcel source) {
            return new RefreshChannelTime(source);
        }

        @Override
        public RefreshChannelTime[] newArray(int size) {
            return new RefreshChannelTime[size];
        }
    };
}
