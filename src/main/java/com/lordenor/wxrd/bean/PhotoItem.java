package com.lordenor.wxrd.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Holds one image entry's id, width, height, size, data path, name, bucket id and bucket display
 * name, plus a count, and implements Parcelable. The eight-argument constructor delegates to the
 * nine-argument one with count 0, so every field is assigned in one place. writeToParcel and the
 * Parcel constructor mirror each other field for field, and a change to one must be made in the
 * other.
 */
public class PhotoItem implements Parcelable {

    public int id;
    public int width;
    public int height;
    public long size;
    public String data;
    public String name;
    public String bucket_id;
    public String bucket_display_name;
    public int count;

    public PhotoItem(int id, int width, int height, long size, String data, String name,
            String bucket_id, String bucket_display_name) {
        // Passes count 0. A photo built this way is parcelled and restored with count 0.
        this(id, width, height, size, data, name, bucket_id, bucket_display_name, 0);
    }

    public PhotoItem(int id, int width, int height, long size, String data, String name,
            String bucket_id, String bucket_display_name, int count) {
        this.id = id;
        this.width = width;
        this.height = height;
        this.size = size;
        this.data = data;
        this.name = name;
        this.bucket_id = bucket_id;
        this.bucket_display_name = bucket_display_name;
        this.count = count;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes nine values in order: id, width, height, size as a long, data, name, bucket_id,
     * bucket_display_name, count. The Parcel constructor must read them with the same types in
     * that order.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.id);
        dest.writeInt(this.width);
        dest.writeInt(this.height);
        dest.writeLong(this.size);
        dest.writeString(this.data);
        dest.writeString(this.name);
        dest.writeString(this.bucket_id);
        dest.writeString(this.bucket_display_name);
        dest.writeInt(this.count);
    }

    /**
     * Reading a value out of order shifts all later fields. For example, reading size as an int
     * would misalign data and everything after it.
     */
    protected PhotoItem(Parcel in) {
        this.id = in.readInt();
        this.width = in.readInt();
        this.height = in.readInt();
        this.size = in.readLong();
        this.data = in.readString();
        this.name = in.readString();
        this.bucket_id = in.readString();
        this.bucket_display_name = in.readString();
        this.count = in.readInt();
    }

    /**
     * Android finds this field by name when unparcelling, so it must stay public static final with
     * this name.
     */
    public static final Parcelable.Creator<PhotoItem> CREATOR = new Parcelable.Creator<PhotoItem>() {
        public PhotoItem createFromParcel(Parcel source) {
            return new PhotoItem(source);
        }

        public PhotoItem[] newArray(int size) {
            return new PhotoItem[size];
        }
    };
}
