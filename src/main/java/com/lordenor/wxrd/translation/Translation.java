/*
 * Carries one translation result (its type, text, image, screen region and an extra int) as a
 * Parcelable so it can be passed between Android components. writeToParcel and the Parcel
 * constructor must agree on field order, and the items list is never sent.
 */
package com.lordenor.wxrd.translation;

import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

/**
 * 翻译数据类
 */
public class Translation implements Parcelable {
    public ArrayList<f> items;
    public e type;
    public String text;
    public Bitmap image;
    public Rect region;

    public int extra;

    public static final Parcelable.Creator<Translation> CREATOR = new d();

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The enum goes out as its ordinal, with -1 for null, so the constant order of e must stay
        // the same on both the writing and reading sides.
        dest.writeInt(this.type == null ? -1 : this.type.ordinal());
        dest.writeParcelable(this.image, 0);
        dest.writeParcelable(this.region, 0);
        dest.writeInt(extra);
        dest.writeString(this.text);
    }

    public Translation() {
        items = new ArrayList<>();
    }

    /**
     * Fields must be read in exactly the order writeToParcel writes them: type, image, region,
     * extra, text.
     */
    protected Translation(Parcel in) {
        items = new ArrayList<>();
        int tmpType = in.readInt();
        this.type = tmpType == -1 ? null : e.values()[tmpType];
        this.image = in.readParcelable(Bitmap.class.getClassLoader());
        this.region = in.readParcelable(Rect.class.getClassLoader());
        this.extra = in.readInt();
        this.text = in.readString();
    }

}
