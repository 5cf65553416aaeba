/*
 * A parcelable time and status pair. writeToParcel and the Parcel constructor both handle time
 * before status, so the two orders must stay in step.
 */
package com.lordenor.wxrd.bean.redpacket;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 定时红包的一场: 开抢时间(如 "12:00")与状态(1 已领取, 0 未领取)
 */
public class RedPacketStatus implements Parcelable {
	public String time;
	public int status;

	public RedPacketStatus() {
	}

	protected RedPacketStatus(Parcel in) {
		time = in.readString();
		status = in.readInt();
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(time);
		dest.writeInt(status);
	}

	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * Parcel uses CREATOR to rebuild instances and typed arrays.
	 */
	public static final Creator<RedPacketStatus> CREATOR = new Creator<RedPacketStatus>() {
		@Override
		public RedPacketStatus createFromParcel(Parcel in) {
			return new RedPacketStatus(in);
		}

		@Override
		public RedPacketStatus[] newArray(int size) {
			return new RedPacketStatus[size];
		}
	};
}
