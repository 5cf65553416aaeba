/*
 * Rebuilds an AdConfig.Config from a Parcel, reading the seven ints and then the channel list in
 * exactly the order Config.writeToParcel writes them; any mismatch shifts every later value.
 */
package com.lordenor.wxrd.model;

import android.os.Parcel;
import android.os.Parcelable;

class AdConfigDataCreator implements Parcelable.Creator<AdConfig.Config> {

	@Override
	public AdConfig.Config createFromParcel(Parcel dest) {
		AdConfig.Config data = new AdConfig.Config();
		
		data.flowad = dest.readInt();
		data.betnum1 = dest.readInt();
		data.betnum2 = dest.readInt();
		data.betnum3 = dest.readInt();
		data.view = dest.readInt();
		data.baidu = dest.readInt();
		data.taobao = dest.readInt();
		data.channel = dest.createStringArrayList();
		
		return data;
	}

	@Override
	public AdConfig.Config[] newArray(int size) {
		return new AdConfig.Config[size];
	}

}
