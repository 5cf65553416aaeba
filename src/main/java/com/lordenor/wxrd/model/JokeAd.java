/*
 * Carries one ad entry's fields and flattens them into a Parcel for passing between Android
 * components; JokeAdCreator reads them back field by field.
 */
package com.lordenor.wxrd.model;

import android.os.Parcel;
import android.os.Parcelable;

public class JokeAd implements Parcelable{
	
	public int id;
	public String title;
	public String pic;
	public String path;
	public String avatar;
	public String words;
	public int xing;
	public int weight;
	public int hit;
	public int thumb_w;
	public int thumb_h;
	public String appname;
	public String size;
	
	@Override
	public String toString() {
		// The appname value is shown under the label packageName in this text.
		return "packageName:" + appname + " \ntitle:" + title + " \nwords:" + words;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		
		// This write order must stay in step with JokeAdCreator.createFromParcel, since Parcel
		// entries carry no field names.
		dest.writeInt(id);
		dest.writeString(title);
		dest.writeString(pic);
		dest.writeString(path);
		dest.writeString(avatar);
		dest.writeString(words);
		dest.writeInt(xing);
		dest.writeInt(weight);
		dest.writeInt(hit);
		dest.writeInt(thumb_w);
		dest.writeInt(thumb_h);
		dest.writeString(appname);
		dest.writeString(size);
	}
	
	public static final Parcelable.Creator<JokeAd> CREATOR = new JokeAdCreator();
}
