/*
 * Data holder for one subscribed-account item. It travels between Android components as a
 * Parcelable: writeToParcel flattens the fields in a fixed order, and the protected Parcel
 * constructor reads them back in that same order. CREATOR builds instances from a parcel. It also
 * restores the nested muti_list, which holds items of this same type, so a parcel can carry a
 * whole tree of items.
 */
package com.lordenor.wxrd.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

/**
 * 公众号订阅Item的实体类.
 */
public class AccountSubscribe implements Parcelable {

    public int id;

    public String title;

    public String url;

    public String wurl;

    public int idx;

    public int account_id;

    public long mid;

    public long oid;

    public long input_time;

    public String account_name;

    public String avatar;

    public int width;

    public int height;

    public String thumb;

    public String description;

    public int count;

    /**
     * Child items of the same type; they are written with writeTypedList and rebuilt with CREATOR,
     * so each child carries its own muti_list recursively.
     */
    public ArrayList<AccountSubscribe> muti_list;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.id);
        dest.writeString(this.title);
        dest.writeString(this.url);
        dest.writeString(this.wurl);
        dest.writeInt(this.idx);
        dest.writeInt(this.account_id);
        dest.writeLong(this.mid);
        dest.writeLong(this.oid);
        dest.writeLong(this.input_time);
        dest.writeString(this.account_name);
        dest.writeString(this.avatar);
        dest.writeInt(this.width);
        dest.writeInt(this.height);
        dest.writeString(this.thumb);
        dest.writeString(this.description);
        dest.writeInt(this.count);
        // Goes last, and the constructor reads it last; a null list is written as a -1 marker and
        // comes back as null rather than as an empty list.
        dest.writeTypedList(muti_list);
    }

    public AccountSubscribe() {
    }

    /**
     * Every read must match writeToParcel in type and position; swapping two reads, such as mid
     * and oid, would silently assign the wrong values.
     */
    protected AccountSubscribe(Parcel in) {
        this.id = in.readInt();
        this.title = in.readString();
        this.url = in.readString();
        this.wurl = in.readString();
        this.idx = in.readInt();
        this.account_id = in.readInt();
        this.mid = in.readLong();
        this.oid = in.readLong();
        this.input_time = in.readLong();
        this.account_name = in.readString();
        this.avatar = in.readString();
        this.width = in.readInt();
        this.height = in.readInt();
        this.thumb = in.readString();
        this.description = in.readString();
        this.count = in.readInt();
        this.muti_list = in.createTypedArrayList(CREATOR);
    }

    public static final Creator<AccountSubscribe> CREATOR = new Creator<AccountSubscribe>() {
        public AccountSubscribe createFromParcel(Parcel source) {
            return new AccountSubscribe(source);
        }

        public AccountSubscribe[] newArray(int size) {
            return new AccountSubscribe[size];
        }
    };
}
