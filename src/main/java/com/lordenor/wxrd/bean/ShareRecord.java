/*
 * Records a share or reward action by a user on an article and persists it through the content
 * provider. getContentValues and getLists map the fields to and from the share-times table, save
 * and delete pass the record to DbHelper, and the Parcelable members let it travel between
 * components with the same four fields.
 */
package com.lordenor.wxrd.bean;

import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

import com.lordenor.wxrd.App;
import com.lordenor.wxrd.db.DbData;
import com.lordenor.wxrd.db.DbHelper;
import com.lordenor.wxrd.db.MyTable;

import java.util.ArrayList;

public class ShareRecord implements Parcelable, DbData<ShareRecord> {
    /**
     * 用户ID
     */
    public long uid;
    /**
     * 文章ID
     */
    public String articleId;
    /**
     * 更新时间
     */
    public long ut;
    /**
     * 类型:1:分享;2:打赏获以物换物;
     */
    public int type;

    public ShareRecord(long uid, String articleId, int type) {
        this.uid = uid;
        this.articleId = articleId;
        this.type = type;
    }

    public ShareRecord() {
    }

    @Override
    public Uri getUri() {
        return MyTable.URI_SHARE_TIMES;
    }

    @Override
    public String[] getSelection() {
        return MyTable.SHARE_TIMES_COLUMNS;
    }

    @Override
    public ContentValues getContentValues() {
        final ContentValues values = new ContentValues();
        values.put("uid", uid);
        values.put("articleId", articleId);
        // Stamps ut with the current time on every write, so the ut field set on this object is
        // never what gets stored.
        values.put("ut", System.currentTimeMillis());
        values.put("type", type);
        return values;
    }

    @Override
    public ArrayList<ShareRecord> getLists(String condition, String[] selectionArgs, String sortOrder) {
        final ArrayList<ShareRecord> list = new ArrayList<>();
        // Columns are read by index as uid, articleId, ut, type, so the column array must keep
        // that order; a null cursor returns an empty list.
        final Cursor cursor = App.getAppResolver().query(getUri(), getSelection(), condition, selectionArgs, sortOrder);
        if (cursor != null) {
            while (cursor.moveToNext()) {
                final ShareRecord item = new ShareRecord();
                item.uid = cursor.getLong(0);
                item.articleId = cursor.getString(1);
                item.ut = cursor.getLong(2);
                item.type = cursor.getInt(3);
                list.add(item);
            }
            cursor.close();
        }
        return list;
    }

    public void save() {
        // Delegates the insert-or-update to DbHelper.upsert with this object as the data source.
        DbHelper.upsert(this);
    }

    public void delete(String condition, String[] selectionArgs) {
        DbHelper.delete3(this, condition, selectionArgs);
    }

    /**
     * Reads fields in the exact order writeToParcel writes them: uid, articleId, ut, type;
     * changing one side without the other gives every later field a shifted value.
     */
    protected ShareRecord(Parcel in) {
        this.uid = in.readLong();
        this.articleId = in.readString();
        this.ut = in.readLong();
        this.type = in.readInt();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(this.uid);
        dest.writeString(this.articleId);
        dest.writeLong(this.ut);
        dest.writeInt(this.type);
    }

    public static final Creator<ShareRecord> CREATOR = new Creator<ShareRecord>() {
        @Override
        public ShareRecord createFromParcel(Parcel source) {
            return new ShareRecord(source);
        }

        @Override
        public ShareRecord[] newArray(int size) {
            return new ShareRecord[size];
        }
    };
}
