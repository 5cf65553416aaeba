/*
 * Holds ad switch and position settings as ints, plus a list of words, and turns the switches into
 * boolean checks. A switch counts as on only when it equals 1. The home, sub-channel and rank-list
 * checks also need the master flowad_ad switch. Once screen_ad is on, third_screen_ad picks the
 * splash variant (0, 1 or 2). The class is Parcelable, so writeToParcel and the Parcel constructor
 * must handle the same fields in the same order.
 */
package com.lordenor.wxrd.bean.ad;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * 广告数据(新)
 */
public class AdConfigNew implements Parcelable {

    public int flowad_ad;
    public int home_flowad;
    public int home_pos;
    public int home_ad_interval;
    public int home_ad_from_position;
    public int sub_channel_flowad;
    public int sub_channel_pos;
    public int rank_list_flowad;
    public int rank_list_pos;
    public int screen_ad;
    public int third_screen_ad;
    public int wall_ad;
    public int banner_ad;
    public List<String> words;

    public AdConfigNew() {

    }

    /**
     * Master switch for feed ads. Any value other than 1, such as 0 or 2, means off.
     */
    public boolean showFlowad() {
        return 1 == flowad_ad;
    }

    public boolean isHomeFlowad() {
        // Needs both switches to be 1. For example, flowad_ad 1 with home_flowad 0 gives false.
        return showFlowad() && 1 == home_flowad;
    }

    public boolean isSubChannelFlowad() {
        return showFlowad() && 1 == sub_channel_flowad;
    }

    public boolean isRankListFlowad() {
        return showFlowad() && 1 == rank_list_flowad;
    }

    public boolean showWall() {
        return 1 == wall_ad;
    }

    public boolean showSplash() {
        return 1 == screen_ad;
    }

    // 只显示欢迎页
    public boolean isAllSplash() {
        // Uses the non-short-circuit &, so both sides are evaluated; for booleans the result
        // equals &&. For example, screen_ad 1 with third_screen_ad 0 gives true, while screen_ad 0
        // gives false whatever third_screen_ad holds.
        return showSplash() & (0 == third_screen_ad);
    }

    // 只显示百度启屏广告
    public boolean isBaiduSplash() {
        return showSplash() & (1 == third_screen_ad);
    }

    // 只显示本地的开屏广告
    public boolean isSelfSplash() {
        return showSplash() & (2 == third_screen_ad);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This write order is the parcel layout. A new field must go in at the same position in
        // the Parcel constructor, or every later field is read into the wrong slot.
        dest.writeInt(flowad_ad);
        dest.writeInt(home_flowad);
        dest.writeInt(home_pos);
        dest.writeInt(home_ad_interval);
        dest.writeInt(home_ad_from_position);
        dest.writeInt(sub_channel_flowad);
        dest.writeInt(sub_channel_pos);
        dest.writeInt(rank_list_flowad);
        dest.writeInt(rank_list_pos);
        dest.writeInt(screen_ad);
        dest.writeInt(third_screen_ad);
        dest.writeInt(wall_ad);
        dest.writeInt(banner_ad);
        dest.writeStringList(this.words);
    }

    protected AdConfigNew(Parcel in) {
        this.flowad_ad = in.readInt();
        this.home_flowad = in.readInt();
        this.home_pos = in.readInt();
        this.home_ad_interval = in.readInt();
        this.home_ad_from_position = in.readInt();
        this.sub_channel_flowad = in.readInt();
        this.sub_channel_pos = in.readInt();
        this.rank_list_flowad = in.readInt();
        this.rank_list_pos = in.readInt();
        this.screen_ad = in.readInt();
        this.third_screen_ad = in.readInt();
        this.wall_ad = in.readInt();
        this.banner_ad = in.readInt();
        // createStringArrayList returns null when a null list was written, so words can come back
        // as null.
        this.words = in.createStringArrayList();
    }

    /**
     * Android uses this to rebuild instances from a Parcel. It delegates to the protected Parcel
     * constructor and allocates arrays of the requested size.
     */
    public static final Creator<AdConfigNew> CREATOR = new Creator<AdConfigNew>() {
        @Override
        public AdConfigNew createFromParcel(Parcel source) {
            return new AdConfigNew(source);
        }

        @Override
        public AdConfigNew[] newArray(int size) {
            return new AdConfigNew[size];
        }
    };
}
