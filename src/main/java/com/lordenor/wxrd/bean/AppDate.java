package com.lordenor.wxrd.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Parcelable description of a promoted app, holding its name, package, download URL, icon and two
 * description texts.
 */
public class AppDate implements Parcelable{
    public int id;
    public String app_name;
    public String pkg;
    public String download_url;
    public String icon;
    public String description;
    public String description2;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes the fields in the order id, app_name, app_name, description, pkg, download_url,
        // icon, description2; the parcel constructor depends on this order.
        dest.writeInt(this.id);
        dest.writeString(this.app_name);
        dest.writeString(this.app_name);
        dest.writeString(this.description);
        dest.writeString(this.pkg);
        dest.writeString(this.download_url);
        dest.writeString(this.icon);
        dest.writeString(this.description2);
    }

    public AppDate() {
    }

    /**
     * Reads back in exactly writeToParcel's order; app_name takes two consecutive slots, so both
     * reads are needed to keep description and the later fields aligned.
     */
    protected AppDate(Parcel in) {
        this.id = in.readInt();
        this.app_name = in.readString();
        this.app_name = in.readString();
        this.description = in.readString();
        this.pkg = in.readString();
        this.download_url = in.readString();
        this.icon = in.readString();
        this.description2 = in.readString();
    }

    public static final Parcelable.Creator<AppDate> CREATOR = new Parcelable.Creator<AppDate>() {
        public AppDate createFromParcel(Parcel source) {
            return new AppDate(source);
        }

        public AppDate[] newArray(int size) {
            return new AppDate[size];
        }
    };
}
