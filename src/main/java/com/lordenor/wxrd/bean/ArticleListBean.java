/*
 * Article record that moves between three forms: an Android Parcel, a ContentValues row for
 * SQLite, and objects rebuilt from a Cursor. writeToParcel and CREATOR must write and read the
 * same fields in the same order, since a Parcel carries no field names. The extra list is
 * flattened by getExtraValue into one comma-joined string for the database and split back into a
 * list in getDatas.
 */
package com.lordenor.wxrd.bean;

import android.content.ContentValues;
import android.database.Cursor;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import java.util.ArrayList;

public class ArticleListBean implements Parcelable,DbInterface<ArticleListBean> {
	public String id;
	public String a;
	public String wurl;
	public String title;
	public String catid;
	public String thumb;
	public String mid;
	public String input_time;
	public String idx;
	public long wid;
	public String account_id;
	public String content;
	public String account_name;
	public String share;
	public String like_num;
	public String read_num;
	public String share_num;
	public String cmt_num;
	public long ct;// 时间戳
	public boolean is_read;
	public int flag;
	public int isext;
	public ArrayList<String> extra;

	public String url;
	public long oid;
	public String catName;
	public int position;
	public long behot_time;
	/**
	 * Joins extra with commas and no trailing separator: ["a","b","c"] gives "a,b,c", a single
	 * item gives itself, and a null or empty list gives an empty string.
	 */
	private String getExtraValue() {
		int size = null == extra ? 0 : extra.size();
		String datas = new String();
		if (null == extra || extra.isEmpty()) {
			return datas;
		}
		for (int i = 0; i < size; i++) {
			if (size - 1 == i) {
				datas += extra.get(i) ;
			} else {
				datas += extra.get(i) + ",";
			}
		}

		return datas;
	}

	/**
	 * Rebuilds an instance by reading values in exactly the order writeToParcel writes them; a
	 * mismatch shifts every later value onto the wrong field or type.
	 */
	public static final Parcelable.Creator<ArticleListBean> CREATOR = new Parcelable.Creator<ArticleListBean>() {

		public ArticleListBean[] newArray(int size) {
			return new ArticleListBean[size];
		}

		public ArticleListBean createFromParcel(Parcel source) {
			ArticleListBean aa = new ArticleListBean();
			aa.a = source.readString();
			aa.wurl = source.readString();
			aa.id = source.readString();
			aa.title = source.readString();
			aa.catid = source.readString();
			aa.thumb = source.readString();
			aa.mid = source.readString();
			aa.input_time = source.readString();
			aa.idx = source.readString();
			aa.wid = source.readLong();
			aa.account_id = source.readString();
			aa.content = source.readString();
			aa.account_name = source.readString();
			aa.share = source.readString();
			aa.flag = source.readInt();
			aa.isext = source.readInt();
			// readStringList fills an existing list, so a fresh ArrayList has to be created before
			// the read.
			aa.extra = new ArrayList<String>();
			source.readStringList(aa.extra);
			aa.url = source.readString();
			aa.oid = source.readLong();
			aa.position = source.readInt();
			aa.catName=source.readString();
			aa.read_num=source.readString();
			aa.like_num=source.readString();
			// Booleans travel as ints: 1 becomes true, any other value false.
			aa.is_read=1==source.readInt()?true:false;
			aa.share_num=source.readString();
			aa.cmt_num=source.readString();
			aa.behot_time=source.readLong();
			return aa;
		}
	};

	public int describeContents() {
		return 0;
	}

	/**
	 * Field order here is the contract with createFromParcel; a new field has to be added at the
	 * same place in both methods.
	 */
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(a);
		dest.writeString(wurl);
		dest.writeString(id);
		dest.writeString(title);
		dest.writeString(catid);
		dest.writeString(thumb);
		dest.writeString(mid);
		dest.writeString(input_time);
		dest.writeString(idx);
		dest.writeLong(wid);
		dest.writeString(account_id);
		dest.writeString(content);
		dest.writeString(account_name);
		dest.writeString(share);
		dest.writeInt(flag);
		dest.writeInt(isext);
		dest.writeStringList(extra);
		dest.writeString(url);
		dest.writeLong(oid);
		dest.writeInt(position);
		dest.writeString(catName);
		dest.writeString(read_num);
		dest.writeString(like_num);
		dest.writeInt(is_read?1:0);
		dest.writeString(share_num);
		dest.writeString(cmt_num);
		dest.writeLong(behot_time);
	}

	@Override
	public ContentValues getContentValues() {
		ContentValues values = new ContentValues();
		values.put("id", id);
		values.put("a", a);
		values.put("wurl", wurl);
		values.put("title", title);
		values.put("catid", catid);
		values.put("thumb", thumb);
		values.put("mid", mid);
		values.put("input_time", input_time);
		values.put("idx", idx);
		values.put("wid", wid);
		values.put("account_id", account_id);
		values.put("content", content);
		// The account_name field is stored under the column named account.
		values.put("account", account_name);
		values.put("share", share);
		values.put("flag", flag);
		values.put("isext", isext);
		// Stored as one comma-joined string and split again in getDatas.
		values.put("extra", getExtraValue());
		values.put("url", url);
		values.put("oid", oid);
		// Stamped with the current time when the values are built, not taken from the ct field, so
		// each write records when the row was saved.
		values.put("ct", System.currentTimeMillis());
		values.put("like_num", like_num);
		values.put("is_read", is_read);
		values.put("share_num", share_num);
		values.put("read_num", read_num);
		values.put("cmt_num", cmt_num);
		values.put("behot_time",behot_time);
		return values;
	}

	
	 /**
	  * Reads rows by column index, so the indexes must follow the table's column order; returns
	  * null for a null cursor, otherwise a list that is empty when the cursor has no rows.
	  */
	 @Override 
	 public ArrayList<ArticleListBean> getDatas(Cursor c) {
	    ArrayList<ArticleListBean> datas  = null;
	    if (null != c) {
			datas = new ArrayList<ArticleListBean>();
			while (c.moveToNext()) {
				ArticleListBean data = new ArticleListBean();
				data.id = c.getString(1);
				data.a = c.getString(2);
				data.wurl = c.getString(3);
				data.title = c.getString(4);
				data.catid = c.getString(5);
				data.thumb = c.getString(6);
				data.mid = c.getString(7);
				data.input_time = c.getString(8);
				data.idx = c.getString(9);
				data.wid = c.getLong(10);
				data.account_id = c.getString(11);
				data.content = c.getString(12);
				data.account_name= c.getString(14);
				data.share= c.getString(15);
				data.flag= c.getInt(16);
				data.isext= c.getInt(17);
				// A null or empty stored value leaves extra as an empty list; otherwise "a,b"
				// becomes ["a", "b"].
				String extra = new String();
				extra = c.getString(18);
				data.extra=new ArrayList<String>();
				if(!TextUtils.isEmpty(extra)){
					String[] extrass = extra.split(",");
					if (null != extrass) {
						for (String extras : extrass) {
							data.extra.add(extras);
						}
					}
				}
				data.url= c.getString(19);
				data.oid= c.getLong(20);
				data.position=c.getInt(21);
				data.catName = c.getString(22);
				data.ct=c.getLong(23);
				// Stored through ContentValues as a boolean and read back as an int, with 1
				// meaning true.
				data.is_read= 1 == c.getInt(24)?true:false;
				data.like_num=c.getString(25);
				data.share_num=c.getString(26);
				data.cmt_num=c.getString(27);
				data.read_num=c.getString(28);
				data.behot_time=c.getLong(29);
				datas.add(data);
				}
			// The cursor is closed once all rows are read, so the caller must not use it
			// afterwards.
			c.close();
		}
		return datas;
	 }
}
