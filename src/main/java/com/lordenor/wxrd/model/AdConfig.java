/*
 * Holds an ad-settings response: a status code plus a nested Config of flags, three spacing
 * numbers and a channel list. Both classes write their fields to a Parcel, and the package's
 * creator classes read them back in the same order, so the write and read sequences must change
 * together.
 */
package com.lordenor.wxrd.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class AdConfig implements Parcelable {

	public int status;
	public Config data;

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		
		dest.writeInt(status);
		dest.writeParcelable(data, flags);
	}
	
	public static final Parcelable.Creator<AdConfig> CREATOR = new AdConfigCreator();

	public static class Config implements Parcelable {

		public int flowad;

		public int betnum1;
		public int betnum2;
		public int betnum3;

		public int view;
		
		public int baidu = 1;
		
		public int taobao;
		
		public List<String> channel;

		/**
		 * Sums the first position+1 gaps taken from betnum1 to betnum3, repeating betnum3 for
		 * every gap beyond the third. Example: with 3, 5, 7 and position 3 the loop adds 3+5+7+7 =
		 * 22; position 0 gives 3.
		 */
		public int getBetnumPosition(int position) {
			int sum = 0;
			position++;
			int[] array = new int[] { betnum1, betnum2, betnum3 };
			final int size = array.length;
			for (int i = 0; i < position; i++) {
				sum += i < size ? array[i] : array[size - 1];
			}
			return sum;
		}

		public boolean isFlowad() {
			return 1 == flowad;
		}
		
		public boolean showTaobao() {
			return 1 == taobao;
		}

		public String getBetnumString() {
			return betnum1 + "," + betnum2 + "," + betnum3;
		}
		

		@Override
		public int describeContents() {
			return 0;
		}

		@Override
		public void writeToParcel(Parcel dest, int flags) {
			
			dest.writeInt(flowad);
			dest.writeInt(betnum1);
			dest.writeInt(betnum2);
			dest.writeInt(betnum3);
			dest.writeInt(view);
			dest.writeInt(baidu);
			dest.writeInt(taobao);
			dest.writeStringList(channel);
		}

		public static final Parcelable.Creator<Config> CREATOR = new AdConfigDataCreator();
	}
}
