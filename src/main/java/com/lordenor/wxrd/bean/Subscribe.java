/*
 * Holds one subscription source entry (id, name, image, type and bookcount) and can be parcelled;
 * itemType and subscribe are set directly or through the itemType constructor.
 */
package com.lordenor.wxrd.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class Subscribe implements Parcelable {

	public String type;
	public int itemType;
	public String bookcount;
	public int id;
	public String name, image;
	public boolean subscribe;

	public Subscribe(int id, String name, String image, String type, String bookcount) {
		this.id = id;
		this.name = name;
		this.image = image;
		this.type = type;
		this.bookcount = bookcount;
	}

	protected Subscribe(Parcel in) {
		this.id = in.readInt();
		this.name = in.readString();
		this.image = in.readString();
		this.type = in.readString();
		this.bookcount = in.readString();
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Only id, name, image, type and bookcount are written, so a copy rebuilt from a Parcel
		// has itemType 0 and subscribe false.
		dest.writeInt(this.id);
		dest.writeString(this.name);
		dest.writeString(this.image);
		dest.writeString(this.type);
		dest.writeString(this.bookcount);
	}

	public static final Creator<Subscribe> CREATOR = new Creator<Subscribe>() {
		@Override
		public Subscribe createFromParcel(Parcel source) {
			return new Subscribe(source);
		}

		@Override
		public Subscribe[] newArray(int size) {
			return new Subscribe[size];
		}
	};

	public Subscribe() {
	}

	/**
	 * Sets only itemType and leaves every other field null, zero or false.
	 */
	public Subscribe(int itemType) {
		this.itemType = itemType;
	}
}
