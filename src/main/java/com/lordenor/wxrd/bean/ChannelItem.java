package com.lordenor.wxrd.bean;

import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

import com.lordenor.wxrd.App;
import com.lordenor.wxrd.db.DbData;
import com.lordenor.wxrd.db.MyTable;

import java.util.ArrayList;

/**
 * 栏目频道实体类.
 */
public class ChannelItem implements Parcelable ,DbData<ChannelItem> {
    public int id;

    public String name;

    public int is_use;

    public int video_catid;

    public long ut;

    public int realcount;

    public boolean isNew;

    public int status;

    public int sort;

    public String pic;

    public String description;

    public String bookcount;

    public boolean isLoading;

    @Override
    public String toString() {
        return "name=" + name;
    }

    public ChannelItem() {
    }

    /**
     * Creates an item marked as in use (is_use = 1), with ut set to the time of construction.
     */
    public ChannelItem(int id, String name, int sort) {
        this.id = id;
        this.name = name;
        this.sort = sort;
        this.ut = System.currentTimeMillis();
        this.is_use = 1;
    }

    @Override
    public Uri getUri() {
        return MyTable.URI_COLUMN;
    }

    @Override
    public String[] getSelection() {
        return MyTable.COLUMN_COLUMNS;
    }

    @Override
    public ContentValues getContentValues() {
        ContentValues values = new ContentValues();
        values.put("id", id);
        values.put("name", name);
        values.put("sort", sort);
        // Writes the save time instead of the ut field, so reloading yields the time of the last
        // save.
        values.put("ut", System.currentTimeMillis());
        values.put("pic", pic);
        values.put("description", description);
        // Stored as a boolean; getLists treats a stored value of 1 as true and anything else as
        // false.
        values.put("isNew", isNew);
        values.put("is_use", is_use);
        return values;
    }

    @Override
    public ArrayList<ChannelItem> getLists(String where, String[] whereArgs, String sortOrder) {
        ArrayList<ChannelItem> results = null;
        Cursor cursor = App.getAppResolver().query(getUri(), getSelection(), where, whereArgs, sortOrder);
        if (cursor != null) {
            results = new ArrayList<ChannelItem>();
            while (cursor.moveToNext()) {
                ChannelItem item = new ChannelItem();
                // Positions are fixed: 0 id, 1 name, 2 sort, 3 ut, 4 pic, 5 description, 6 isNew,
                // 7 is_use, so the projection order from getSelection must match.
                item.id = cursor.getInt(0);
                item.name = cursor.getString(1);
                item.sort = cursor.getInt(2);
                item.ut = cursor.getLong(3);
                item.pic = cursor.getString(4);
                item.description = cursor.getString(5);
                item.isNew = 1 == cursor.getInt(6) ? true : false;
                item.is_use = cursor.getInt(7);
                results.add(item);
            }
            cursor.close();
        }
        return results;
    }

    /**
     * Two items are equal when both id and name match; for example, id 3 named "A" equals another
     * id 3 named "A" but not id 3 named "B".
     */
    @Override
    public boolean equals(Object o) {
        if (!(o instanceof ChannelItem) || o == null)
            return false;
        ChannelItem item = (ChannelItem) o;
        return id == item.id && name.equals(item.name) ? true : false;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.id);
        dest.writeString(this.name);
        dest.writeInt(this.is_use);
        dest.writeLong(this.ut);
        dest.writeString(this.pic);
        dest.writeString(this.description);
        dest.writeString(this.bookcount);
        dest.writeInt(this.realcount);
        dest.writeInt(this.sort);
        dest.writeInt(this.status);
        // Booleans travel as single bytes, 1 for true and 0 for false; the reader turns any
        // nonzero byte back into true.
        dest.writeByte(this.isNew ? (byte) 1 : (byte) 0);
        dest.writeByte(this.isLoading ? (byte) 1 : (byte) 0);
    }

    /**
     * Reads in writeToParcel's order, field for field; reordering either side shifts every later
     * value.
     */
    protected ChannelItem(Parcel in) {
        this.id = in.readInt();
        this.name = in.readString();
        this.is_use = in.readInt();
        this.ut = in.readLong();
        this.pic = in.readString();
        this.description = in.readString();
        this.bookcount = in.readString();
        this.realcount = in.readInt();
        this.sort = in.readInt();
        this.status = in.readInt();
        this.isNew = in.readByte() != 0;
        this.isLoading = in.readByte() != 0;
    }

    public static final Parcelable.Creator<ChannelItem> CREATOR = new Parcelable.Creator<ChannelItem>() {
        public ChannelItem createFromParcel(Parcel source) {
            return new ChannelItem(source);
        }

        public ChannelItem[] newArray(int size) {
            return new ChannelItem[size];
        }
    };
}
