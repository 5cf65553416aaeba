/*
 * Parcelable set of ad switches and word lists. Each integer switch counts as on only when it
 * equals 1. Every is/show method also requires isShow, so clearing isShow turns all of them off.
 * The fields are written to a Parcel and read back in the Parcel constructor in one fixed order.
 */
package com.lordenor.wxrd.bean.ad;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class AdConfig implements Parcelable {
	public int flowad;
	public int cat_flowad;
	public int top_flowad;
	public int pos;
	public int banner_ad;
	public int wall_ad;
	public int screen_ad;
	public int screen_baidu_ad;

	/**
	 * Example: flowad 1 with isShow true gives true, while flowad 2, or isShow false, gives false.
	 */
	public boolean isFlowad() {
		return isShow && 1 == flowad;
	}

	public boolean isBannel() {
		return isShow && 1 == banner_ad;
	}

	public boolean isWall() {
		return isShow && 1 == wall_ad;
	}

	public boolean isTopFlowad() {
		return isShow && 1 == top_flowad;
	}
	public boolean isCatFlowad() {
		return isShow && 1 == cat_flowad;
	}
	
	public boolean showSplash() {
		return isShow & 1 == screen_ad;
	}

	
	public boolean showBaiduSplash() {
		return isShow & 1 == screen_baidu_ad;
	}

	
	public boolean showContentAd(){
		return isShow & 1==content_ad;
	}

	public boolean showBaiduAd() {
		return isShow & 1 == baidu_ad;
	}
	public boolean showDuomAd() {
		return isShow & 1 == duom_ad;
	}

	public int content_ad;
	public boolean isShow;
	
	public int baidu_ad;
	public int duom_ad;

	public List<String> words;
	public List<String> channel;
	public List<String> filter_ad;
	
	public AdConfig() {
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// The read order in AdConfig(Parcel) must match this write order exactly, because a Parcel
		// carries no field names, and moving one write shifts every later read.
		dest.writeInt(this.flowad);
		dest.writeInt(this.cat_flowad);
		dest.writeInt(this.top_flowad);
		dest.writeInt(this.pos);
		dest.writeInt(this.banner_ad);
		dest.writeInt(this.wall_ad);
		dest.writeInt(this.screen_ad);
		dest.writeInt(this.content_ad);
		// The boolean travels as a byte of 1 or 0, and reading treats any non-zero byte as true.
		dest.writeByte(isShow ? (byte) 1 : (byte) 0);
		dest.writeInt(this.baidu_ad);
		dest.writeInt(this.duom_ad);
		dest.writeStringList(this.words);
		dest.writeStringList(this.channel);
		dest.writeStringList(this.filter_ad);
	}

	protected AdConfig(Parcel in) {
		this.flowad = in.readInt();
		this.cat_flowad = in.readInt();
		this.top_flowad = in.readInt();
		this.pos = in.readInt();
		this.banner_ad = in.readInt();
		this.wall_ad = in.readInt();
		this.screen_ad = in.readInt();
		this.content_ad = in.readInt();
		this.isShow = in.readByte() != 0;
		this.baidu_ad = in.readInt();
		this.duom_ad = in.readInt();
		this.words = in.createStringArrayList();
		this.channel = in.createStringArrayList();
		this.filter_ad = in.createStringArrayList();
	}

	public static final Parcelable.Creator<AdConfig> CREATOR = new Parcelable.Creator<AdConfig>() {
		@Override
		public AdConfig createFromParcel(Parcel source) {
			return new AdConfig(source);
		}

		@Override
		public AdConfig[] newArray(int size) {
			return new AdConfig[size];
		}
	};
}
