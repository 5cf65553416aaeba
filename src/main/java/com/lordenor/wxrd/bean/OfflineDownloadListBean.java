/*
 * A parcelable category id and name, so a selected category can travel in an Intent or Bundle.
 * writeToParcel and the Parcel constructor must both keep catId before catName.
 */
package com.lordenor.wxrd.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 离线下载中选中的一个栏目
 */
public class OfflineDownloadListBean implements Parcelable {
	public String catId;
	public String catName;

	public OfflineDownloadListBean() {
	}

	protected OfflineDownloadListBean(Parcel in) {
		catId = in.readString();
		catName = in.readString();
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(catId);
		dest.writeString(catName);
	}

	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * Parcel uses CREATOR to rebuild instances and typed arrays.
	 */
	public static final Creator<OfflineDownloadListBean> CREATOR = new Creator<OfflineDownloadListBean>() {
		@Override
		public OfflineDownloadListBean createFromParcel(Parcel in) {
			return new OfflineDownloadListBean(in);
		}

		@Override
		public OfflineDownloadListBean[] newArray(int size) {
			return new OfflineDownloadListBean[size];
		}
	};
}
