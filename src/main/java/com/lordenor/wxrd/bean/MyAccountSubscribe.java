package com.lordenor.wxrd.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Carries one subscribed-account entry and implements Parcelable so it can be passed in an Intent
 * or a Bundle. The entry holds ids, title, two links, author name and avatar, image size,
 * thumbnail, description and count. writeToParcel and the Parcel constructor must keep the same
 * field order and types, because a Parcel is read back by position only.
 */
public class MyAccountSubscribe implements Parcelable {

  public int id;
  public String title;
  public String url;
  //Android端注意链接地址字段网页和App各有一个，
  //App跳转时需把app链接地址打开时手机上若有
  //此app则应跳转至app上对应的页面，
  //若网页上也无相关app则跳转至网页版上对应的页面
  public String wurl;
  public int idx;
  public int account_id;
  public long mid;
  public long oid;
  public long input_time;
  public String account_name;
  public String avatar;
  public int width;
  public int height;
  public String thumb;
  public String description;
  public String count;


  /**
   * Nothing here writes file descriptors, so the flags are 0.
   */
  @Override public int describeContents() {
    return 0;
  }

  /**
   * Sixteen values are written in a fixed order. A new field must go in at the same spot, with the
   * same write and read type, in the Parcel constructor.
   */
  @Override public void writeToParcel(Parcel dest, int flags) {
    dest.writeInt(this.id);
    dest.writeString(this.title);
    dest.writeString(this.url);
    dest.writeString(this.wurl);
    dest.writeInt(this.idx);
    dest.writeInt(this.account_id);
    dest.writeLong(this.mid);
    dest.writeLong(this.oid);
    dest.writeLong(this.input_time);
    dest.writeString(this.account_name);
    dest.writeString(this.avatar);
    dest.writeInt(this.width);
    dest.writeInt(this.height);
    dest.writeString(this.thumb);
    dest.writeString(this.description);
    dest.writeString(this.count);
  }

  public MyAccountSubscribe() {
  }

  /**
   * Reads the same sixteen values in the same order. A single mismatch shifts every later value
   * into the wrong field without any error.
   */
  protected MyAccountSubscribe(Parcel in) {
    this.id = in.readInt();
    this.title = in.readString();
    this.url = in.readString();
    this.wurl = in.readString();
    this.idx = in.readInt();
    this.account_id = in.readInt();
    this.mid = in.readLong();
    this.oid = in.readLong();
    this.input_time = in.readLong();
    this.account_name = in.readString();
    this.avatar = in.readString();
    this.width = in.readInt();
    this.height = in.readInt();
    this.thumb = in.readString();
    this.description = in.readString();
    this.count = in.readString();

  }

  /**
   * The Parcelable contract requires this field; newArray only allocates an array of nulls.
   */
  public static final Creator<MyAccountSubscribe> CREATOR = new Creator<MyAccountSubscribe>() {
    @Override public MyAccountSubscribe createFromParcel(Parcel source) {
      return new MyAccountSubscribe(source);
    }

    @Override public MyAccountSubscribe[] newArray(int size) {
      return new MyAccountSubscribe[size];
    }
  };
}
