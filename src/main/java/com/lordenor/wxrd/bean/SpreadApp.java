/*
 * Carries one promoted app entry, with its identity, text, image, size, link, package, score and
 * download flag, and makes it Parcelable so it can be passed between components. Each of the three
 * public constructors sets from to -1, and support_resume_break_point starts true unless changed.
 */
package com.lordenor.wxrd.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class SpreadApp implements Parcelable {

    public SpreadApp(String title, String url) {
        this.title = title;
        this.url = url;
        this.from = -1;
    }

    public SpreadApp(int id, String title, String description, String image, String ad_size, String url, String pkg, int score, int is_download) {
        this.id = id;
        this.title = title;
        this.description = description;
        this.image = image;
        this.ad_size = ad_size;
        this.url = url;
        this.pkg = pkg;
        this.score = score;
        this.is_download = is_download;
        this.from = -1;
    }

    public SpreadApp() {
        this.from = -1;
    }

    public int id;
    public String title;
    public String description;
    public String image;
    public String ad_size;
    public String url;
    public String pkg;
    public int score;
    public int is_download;
    public int from;
    public boolean support_resume_break_point = true;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.id);
        dest.writeString(this.title);
        dest.writeString(this.description);
        dest.writeString(this.image);
        dest.writeString(this.ad_size);
        dest.writeString(this.url);
        dest.writeString(this.pkg);
        dest.writeInt(this.score);
        dest.writeInt(this.is_download);
        dest.writeInt(this.from);
        // The boolean is written as one byte, 1 for true and 0 for false, because the Parcel
        // constructor reads it back with readByte.
        dest.writeByte(this.support_resume_break_point ? (byte) 1 : (byte) 0);
    }

    /**
     * Reads the eleven values in the same order writeToParcel writes them, so a copy keeps the
     * sender's from value instead of -1; any non-zero byte restores support_resume_break_point as
     * true.
     */
    protected SpreadApp(Parcel in) {
        this.id = in.readInt();
        this.title = in.readString();
        this.description = in.readString();
        this.image = in.readString();
        this.ad_size = in.readString();
        this.url = in.readString();
        this.pkg = in.readString();
        this.score = in.readInt();
        this.is_download = in.readInt();
        this.from = in.readInt();
        this.support_resume_break_point = in.readByte() != 0;
    }

    public static final Parcelable.Creator<SpreadApp> CREATOR = new Parcelable.Creator<SpreadApp>() {
        @Override
        public SpreadApp createFromParcel(Parcel source) {
            return new SpreadApp(source);
        }

        @Override
        public SpreadApp[] newArray(int size) {
            return new SpreadApp[size];
        }
    };
}
