/*
 * A parcelable hot search term. writeToParcel and the Parcel constructor handle id, name, word and
 * then ishot, and the two orders must stay matched for each value to land in its own field.
 */
package com.lordenor.wxrd.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 热门搜索词: name 为显示的文字, word 为搜索用的词, ishot 为 1 时显示"热"标记
 */
public class HotSearch implements Parcelable {
	public String id;
	public String name;
	public String word;
	public int ishot;

	public HotSearch() {
	}

	protected HotSearch(Parcel in) {
		id = in.readString();
		name = in.readString();
		word = in.readString();
		ishot = in.readInt();
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(id);
		dest.writeString(name);
		dest.writeString(word);
		dest.writeInt(ishot);
	}

	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * Parcel uses CREATOR to rebuild instances and typed arrays.
	 */
	public static final Creator<HotSearch> CREATOR = new Creator<HotSearch>() {
		@Override
		public HotSearch createFromParcel(Parcel in) {
			return new HotSearch(in);
		}

		@Override
		public HotSearch[] newArray(int size) {
			return new HotSearch[size];
		}
	};
}
