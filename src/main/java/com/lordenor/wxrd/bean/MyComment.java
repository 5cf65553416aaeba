package com.lordenor.wxrd.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

/**
 * Holds one comment entry with its article's title, thumbnail, counts, author and link, and
 * implements Parcelable. CREATOR does not use a Parcel constructor. It fills a new object field by
 * field through the public no-arg constructor. writeToParcel and createFromParcel must therefore
 * be edited together, value for value.
 */
public class MyComment implements Parcelable {

  public int id;//评论id
  public int uid;//评论人id
  public int article_id;//文章id
  public String content;
  public String title;
  public String thumb;
  public int idx;
  public int isext;
  public ArrayList<String> extra;
  public long input_time;

  public int read_num;
  public int like_num;
  public int account_id;
  public int video;
  public int image_type;
  public int oid;

  public String account_name;
  public String url;
  public int article_type;


  @Override public int describeContents() {
    return 0;
  }

  /**
   * Writes nineteen values in a fixed order, and oid goes out as an int. createFromParcel below
   * must read back the same types in the same sequence.
   */
  @Override public void writeToParcel(Parcel dest, int flags) {
    dest.writeInt(this.id);
    dest.writeInt(this.uid);
    dest.writeInt(this.article_id);
    dest.writeString(this.content);
    dest.writeString(this.title);
    dest.writeString(this.thumb);
    dest.writeInt(this.idx);
    dest.writeInt(this.isext);
    // writeStringList writes -1 for a null list, and createStringArrayList then returns null
    // instead of an empty list. A null extra therefore survives the round trip as null.
    dest.writeStringList(this.extra);
    dest.writeLong(this.input_time);
    dest.writeInt(this.read_num);
    dest.writeInt(this.like_num);
    dest.writeInt(this.account_id);
    dest.writeInt(this.video);
    dest.writeInt(this.image_type);
    dest.writeInt(this.oid);
    dest.writeString(this.account_name);
    dest.writeString(this.url);
    dest.writeInt(this.article_type);
  }

  public MyComment() {
  }

  public static final Creator<MyComment> CREATOR = new Creator<MyComment>() {
    @Override public MyComment[] newArray(int size) {
      return new MyComment[size];
    }

    // Mirrors writeToParcel one value at a time. Inserting or dropping a read here shifts every
    // later field, for example account_name would receive url.
    @Override public MyComment createFromParcel(Parcel source) {
      MyComment myCare = new MyComment();
      myCare.id = source.readInt();
      myCare.uid = source.readInt();
      myCare.article_id = source.readInt();
      myCare.content = source.readString();
      myCare.title = source.readString();
      myCare.thumb = source.readString();
      myCare.idx = source.readInt();
      myCare.isext = source.readInt();
      myCare.extra = source.createStringArrayList();
      myCare.input_time = source.readLong();
      myCare.read_num = source.readInt();
      myCare.like_num = source.readInt();
      myCare.account_id = source.readInt();
      myCare.video = source.readInt();
      myCare.image_type = source.readInt();
      myCare.oid = source.readInt();
      myCare.account_name = source.readString();
      myCare.url = source.readString();
      myCare.article_type = source.readInt();
      return myCare;
    }
  };


}
