/*
 * Represents one subscribed channel, stored through the content provider and passed between
 * components as a Parcelable. getContentValues writes a subset of the fields plus a fresh
 * timestamp, and getLists reads that same subset back. Equality depends on id alone, so lists and
 * sets treat items with the same id as one. Fields outside the table, such as account_id, url,
 * source, count, follow, isReaded and is_import, are carried only through the Parcel path.
 */
package com.lordenor.wxrd.bean;

import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.lordenor.wxrd.App;
import com.lordenor.wxrd.db.DbData;
import com.lordenor.wxrd.db.MyTable;

import java.util.ArrayList;

/**
 * 我订阅的栏目项目实体类
 */
public class SubscribeItem implements Parcelable, DbData<SubscribeItem> {

    public SubscribeItem() {
    }

    public String id; // 订阅源id
    public String avatar; // 频道icon
    public String account_id; // 频道id
    public String name; // 频道名
    public int catid; // 频道所属类别
    public String account; // 频道订阅数
    public String good_rate; // 好评 可能是分数
    public String description; // 描述
    public String subs; // 多抓数
    public String url;
    public String source;
    public boolean isSub; // 自己定义的，是否订阅了

    public boolean isReaded; // 是否加载完

    public int is_import; //是否在添加公众号页面显示
    public String count;// :推荐订阅数
    public String follow;// :订阅数

    @Override
    public Uri getUri() {
        return MyTable.URI_SUBSCRIBE;
    }

    @Override
    public String[] getSelection() {
        return MyTable.SUBSCRIBE_COLUMNS;
    }

    @Override
    public ContentValues getContentValues() {
        ContentValues values = new ContentValues();
        values.put("id", id);
        values.put("avatar", avatar);
        values.put("name", name);
        values.put("catid", catid);
        values.put("account", account);
        values.put("good_rate", good_rate);
        values.put("description", description);
        values.put("subs", subs);
        // Stores isSub as a boolean, which getLists reads back as an int and treats only 1 as
        // subscribed; ut is always the current time, never a field value.
        values.put("is_sub", isSub);
        values.put("ut", System.currentTimeMillis());
        return values;
    }

    @Override
    public ArrayList<SubscribeItem> getLists(String condition, String[] selectionArgs, String sortOrder) {
        // Columns are read by index in the order id, avatar, name, catid, account, good_rate,
        // description, subs, is_sub, so the column array must follow that order.
        Cursor cursor = App.getAppResolver().query(getUri(), getSelection(), condition, selectionArgs, sortOrder);
        if (cursor != null) {
            ArrayList<SubscribeItem> list = new ArrayList<>();
            while (cursor.moveToNext()) {
                SubscribeItem item = new SubscribeItem();
                item.id = cursor.getString(0);
                item.avatar = cursor.getString(1);
                item.name = cursor.getString(2);
                item.catid = cursor.getInt(3);
                item.account = cursor.getString(4);
                item.good_rate = cursor.getString(5);
                item.description = cursor.getString(6);
                item.subs = cursor.getString(7);
                item.isSub = 1 == cursor.getInt(8);
                list.add(item);
            }
            cursor.close();
            return list;
        }
        // Returns null, not an empty list, when the query gives no cursor, so callers must check
        // for null before iterating.
        return null;
    }

    @Override
    public boolean equals(Object o) {
        if (o == null || !(o instanceof SubscribeItem)) return false;
        SubscribeItem that = (SubscribeItem) o;
        // An item whose id is null or empty equals nothing, not even itself; two items that both
        // have id "12" are equal whatever their other fields hold.
        if (TextUtils.isEmpty(this.id) || TextUtils.isEmpty(that.id)) return false;
        return this.id.equals(that.id);
    }

    @Override
    public int hashCode() {
        // Hashes the id only, which keeps it consistent with equals; a null id hashes to 0.
        return id == null ? 0 : id.hashCode();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.id);
        dest.writeString(this.account_id);
        dest.writeString(this.avatar);
        dest.writeString(this.name);
        dest.writeInt(this.catid);
        dest.writeString(this.account);
        dest.writeString(this.good_rate);
        dest.writeString(this.description);
        dest.writeString(this.subs);
        dest.writeString(this.count);
        dest.writeString(this.follow);
        dest.writeByte(this.isSub ? (byte) 1 : (byte) 0);
        dest.writeByte(this.isReaded ? (byte) 1 : (byte) 0);
        dest.writeInt(this.is_import);
        dest.writeString(this.url);
        dest.writeString(this.source);
    }

    /**
     * Reads the sixteen values in the exact order writeToParcel writes them; each boolean is one
     * byte, where any non-zero value means true.
     */
    protected SubscribeItem(Parcel in) {
        this.id = in.readString();
        this.account_id = in.readString();
        this.avatar = in.readString();
        this.name = in.readString();
        this.catid = in.readInt();
        this.account = in.readString();
        this.good_rate = in.readString();
        this.description = in.readString();
        this.subs = in.readString();
        this.count = in.readString();
        this.follow = in.readString();
        this.isSub = in.readByte() != 0;
        this.isReaded = in.readByte() != 0;
        this.is_import = in.readInt();
        this.url = in.readString();
        this.source = in.readString();
    }

    public static final Creator<SubscribeItem> CREATOR = new Creator<SubscribeItem>() {
        @Override
        public SubscribeItem createFromParcel(Parcel source) {
            return new SubscribeItem(source);
        }

        @Override
        public SubscribeItem[] newArray(int size) {
            return new SubscribeItem[size];
        }
    };
}
