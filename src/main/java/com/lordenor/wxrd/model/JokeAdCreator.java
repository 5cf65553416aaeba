/*
 * Builds a JokeAd from a Parcel by reading each field in the same sequence JokeAd.writeToParcel
 * wrote it, with ints and strings interleaved.
 */
package com.lordenor.wxrd.model;

import android.os.Parcel;
import android.os.Parcelable;

class JokeAdCreator implements Parcelable.Creator<JokeAd> {

	@Override
	public JokeAd createFromParcel(Parcel dest) {
		JokeAd data = new JokeAd();
		
		data.id = dest.readInt();
		data.title = dest.readString();
		data.pic = dest.readString();
		data.path = dest.readString();
		data.avatar = dest.readString();
		data.words = dest.readString();
		data.xing = dest.readInt();
		data.weight = dest.readInt();
		data.hit = dest.readInt();
		data.thumb_w = dest.readInt();
		data.thumb_h = dest.readInt();
		data.appname = dest.readString();
		data.size = dest.readString();
			
		return data;
	}

	@Override
	public JokeAd[] newArray(int size) {
		return new JokeAd[size];
	}
}
