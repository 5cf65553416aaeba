/*
 * Rebuilds an AdConfig from a Parcel, reading status and then the nested Config in the order
 * AdConfig.writeToParcel wrote them.
 */
package com.lordenor.wxrd.model;

import android.os.Parcel;
import android.os.Parcelable;

class AdConfigCreator implements Parcelable.Creator<AdConfig> {

	@Override
	public AdConfig createFromParcel(Parcel dest) {
		AdConfig data = new AdConfig();
		
		data.status = dest.readInt();
		// Config's class loader lets readParcelable find Config's CREATOR.
		data.data = (AdConfig.Config) dest.readParcelable(AdConfig.Config.class.getClassLoader());

		return data;
	}

	@Override
	public AdConfig[] newArray(int size) {
		return new AdConfig[size];
	}

}
