/*
 * Carries ad display switches from configuration. Each int slot field turns its ad on only when it
 * equals 1, and isShow gates all of them, so every show or is method returns true only when isShow
 * is true and its slot flag is exactly 1. It also carries keyword, channel and filter string lists
 * and a pos value. It moves between Android components as a Parcelable, where writeToParcel and
 * the Parcel constructor must keep the same field order.
 */
package com.lordenor.wxrd.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class AdConfig implements Parcelable {

    public int flowad;
    public int banner_ad;
    public int top_flowad;
    public int cat_flowad;	// 分类页面广告
    public int wall_ad;
    public int screen_ad;	//开屏
    public int content_ad;	// 文章内广告
    /**
     * Master switch: when false, every query method returns false whatever the slot flags hold.
     */
    public boolean isShow;

    public boolean isFlowad(){
        return isShow&&1==flowad;
    }
    public boolean isBannel(){
        return isShow&&1==banner_ad;
    }
    public boolean isWall(){
        return isShow&&1==wall_ad;
    }
    public boolean isTopFlowad(){
        return isShow&&1==top_flowad;
    }
    public boolean isCatFlowad(){
        return isShow&&1==cat_flowad;
    }
    public boolean showSplash(){
        return isShow&&1==screen_ad;
    }

    public boolean showContentAd(){
        return isShow&&1==content_ad;
    }

    public int baidu_ad;
    public int duom_ad;

    public boolean showBaiduAd(){
        return isShow&&1==baidu_ad;
    }

    public boolean showDuomAd(){
        return isShow&&1==duom_ad;
    }

    public List<String> words;
    public List<String> channel;
    public List<String> filter_ad;
    public int pos;

    public AdConfig() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Field order here differs from declaration order, and the Parcel constructor reads in
        // exactly this sequence; a new field must go in the same spot in both, or every later
        // value shifts.
        dest.writeInt(this.flowad);
        dest.writeInt(this.cat_flowad);
        dest.writeInt(this.top_flowad);
        dest.writeInt(this.pos);
        dest.writeInt(this.banner_ad);
        dest.writeInt(this.wall_ad);
        dest.writeInt(this.screen_ad);
        dest.writeInt(this.content_ad);
        // The boolean travels as one byte, 1 or 0, and the reader treats any nonzero byte as true.
        dest.writeByte(this.isShow ? (byte) 1 : (byte) 0);
        dest.writeInt(this.baidu_ad);
        dest.writeInt(this.duom_ad);
        // A null list is written as a marker, and createStringArrayList reads it back as null
        // rather than as an empty list.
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
