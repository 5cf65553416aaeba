/*
 * One hotspot-table row that also travels between screens as a Parcelable. getContentValues writes
 * each stored field under its column name. getLists queries the hotspot table through the app
 * resolver and rebuilds each item with fromCursor, whose str, num and lng helpers default missing
 * columns to null or 0. The parcel carries only a subset of the fields, so a restored Article
 * lacks the rest. Ad rows also hold a NativeResponse and an AdExpend, which are neither stored nor
 * parceled.
 */
package com.lordenor.wxrd.bean;

import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.baidu.mobad.feeds.NativeResponse;
import com.lordenor.wxrd.App;
import com.lordenor.wxrd.db.DbData;
import com.lordenor.wxrd.db.MyTable;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * 文章列表中的一条: 文章, 视频, 广告或占位行(item_type 区分), 存于 hotspot 表
 */
public class Article implements DbData<Article>, Parcelable, Cloneable {
	public String id;
	/** 所属列表(栏目 id), 与 id 组成主键 */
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
	/**
	 * Stored under the column account, not account_name; fromCursor reads that same column.
	 */
	public String account_name;
	public String content;
	/**
	 * Stored through a Boolean ContentValues entry and read back as true only when the column
	 * holds 1.
	 */
	public boolean isoffline;
	public String share;
	public int flag;
	public int isext;
	/**
	 * Stored as one comma-joined column. A null list is written as empty text and read back as an
	 * empty list, never null.
	 */
	public ArrayList<String> extra;
	public String url;
	public long oid;
	public int position;
	/**
	 * Stored in the column cat_name and kept apart from catname, which has its own column.
	 */
	public String catName;
	public long ct;
	public boolean is_read;
	public String like_num;
	public String share_num;
	public String cmt_num;
	public String read_num;
	public long behot_time;
	public String ad_label;
	public int display_type;
	public int image_type;
	public int video;
	public int article_type;
	public int item_type;
	public int change_type;
	public int ad_id;
	public String source;
	public String description;
	public String app_name;
	public String download_url;
	public String pkg;
	public String version;
	public String date_info;
	public String special_id;
	public int is_cache;
	public String op_mark_iurl;
	public String op_mark;
	public String op_mark_icolor;
	public String catname;
	public int is_recom;
	public int step;
	public String video_url;
	public String video_time;
	public String avatar;
	public int ctype;
	public int video_play_type;
	/** 打开来源, 上报用; -1 为未知 */
	public int from = -1;
	/** 上次上报后的展示次数, 不入库 */
	public int count;
	/**
	 * Exists only on items built in memory: neither getContentValues nor writeToParcel includes
	 * it.
	 */
	public NativeResponse nativeResponse;
	public AdExpend adExpend;

	public Article() {
	}

	public Article(int item_type) {
		this.item_type = item_type;
	}

	/**
	 * Builds an ad row by wrapping the response in a new AdExpend; item_type stays 0 and from
	 * stays -1.
	 */
	public Article(NativeResponse nativeResponse) {
		this.nativeResponse = nativeResponse;
		this.adExpend = new AdExpend(nativeResponse);
	}

	/**
	 * The response is taken from the given AdExpend; a null AdExpend leaves both ad fields null.
	 */
	public Article(AdExpend adExpend, int item_type) {
		this.adExpend = adExpend;
		this.nativeResponse = adExpend != null ? adExpend.nativeResponse : null;
		this.item_type = item_type;
	}

	/**
	 * This is the only constructor that sets from; all the others leave it at -1.
	 */
	public Article(String id, String title, String thumb, String url, String account_id, int from) {
		this.id = id;
		this.title = title;
		this.thumb = thumb;
		this.url = url;
		this.account_id = account_id;
		this.from = from;
	}

	public boolean isVideo() {
		// Either condition alone is enough: video 1 with ctype 0 is a video, and so is ctype 3
		// with video 0.
		return 1 == video || 3 == ctype;
	}

	@Override
	public Article clone() {
		try {
			return (Article) super.clone();
		} catch (CloneNotSupportedException e) {
			return null;
		}
	}

	@Override
	public Uri getUri() {
		return MyTable.URI_HOTSPOT;
	}

	@Override
	public String[] getSelection() {
		return MyTable.HOTSPOT_COLUMNS;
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
		values.put("account", account_name);
		values.put("content", content);
		values.put("isoffline", isoffline);
		values.put("share", share);
		values.put("flag", flag);
		values.put("isext", isext);
		values.put("extra", extra == null ? "" : TextUtils.join(",", extra));
		values.put("url", url);
		values.put("oid", oid);
		values.put("position", position);
		values.put("cat_name", catName);
		values.put("ct", ct);
		values.put("is_read", is_read);
		values.put("like_num", like_num);
		values.put("share_num", share_num);
		values.put("cmt_num", cmt_num);
		values.put("read_num", read_num);
		values.put("behot_time", behot_time);
		values.put("ad_label", ad_label);
		values.put("display_type", display_type);
		values.put("image_type", image_type);
		values.put("video", video);
		values.put("article_type", article_type);
		values.put("item_type", item_type);
		values.put("ad_id", ad_id);
		values.put("source", source);
		values.put("description", description);
		values.put("app_name", app_name);
		values.put("download_url", download_url);
		values.put("pkg", pkg);
		values.put("version", version);
		values.put("date_info", date_info);
		values.put("special_id", special_id);
		values.put("is_cache", is_cache);
		values.put("op_mark_iurl", op_mark_iurl);
		values.put("op_mark", op_mark);
		values.put("op_mark_icolor", op_mark_icolor);
		values.put("catname", catname);
		values.put("is_recom", is_recom);
		values.put("step", step);
		values.put("video_url", video_url);
		values.put("video_time", video_time);
		values.put("avatar", avatar);
		values.put("ctype", ctype);
		values.put("video_play_type", video_play_type);
		return values;
	}

	@Override
	public ArrayList<Article> getLists(String selection, String[] selectionArgs, String sortOrder) {
		// The result is an empty list, never null, when the resolver returns no cursor.
		ArrayList<Article> list = new ArrayList<>();
		Cursor cursor = App.getAppResolver().query(getUri(), getSelection(), selection, selectionArgs, sortOrder);
		if (cursor == null) return list;
		while (cursor.moveToNext()) {
			list.add(fromCursor(cursor));
		}
		cursor.close();
		return list;
	}

	/**
	 * Columns are read by name, so a projection that omits some columns still works. The fields
	 * from, count, nativeResponse and adExpend are never read, so from stays -1.
	 */
	private static Article fromCursor(Cursor c) {
		Article item = new Article();
		item.id = str(c, "id");
		item.a = str(c, "a");
		item.wurl = str(c, "wurl");
		item.title = str(c, "title");
		item.catid = str(c, "catid");
		item.thumb = str(c, "thumb");
		item.mid = str(c, "mid");
		item.input_time = str(c, "input_time");
		item.idx = str(c, "idx");
		item.wid = lng(c, "wid");
		item.account_id = str(c, "account_id");
		item.account_name = str(c, "account");
		item.content = str(c, "content");
		item.isoffline = 1 == num(c, "isoffline");
		item.share = str(c, "share");
		item.flag = num(c, "flag");
		item.isext = num(c, "isext");
		String extra = str(c, "extra");
		// A null or empty column gives an empty list; for example, "a,b" gives [a, b].
		item.extra = TextUtils.isEmpty(extra) ? new ArrayList<>() : new ArrayList<>(Arrays.asList(extra.split(",")));
		item.url = str(c, "url");
		item.oid = lng(c, "oid");
		item.position = num(c, "position");
		item.catName = str(c, "cat_name");
		item.ct = lng(c, "ct");
		item.is_read = 1 == num(c, "is_read");
		item.like_num = str(c, "like_num");
		item.share_num = str(c, "share_num");
		item.cmt_num = str(c, "cmt_num");
		item.read_num = str(c, "read_num");
		item.behot_time = lng(c, "behot_time");
		item.ad_label = str(c, "ad_label");
		item.display_type = num(c, "display_type");
		item.image_type = num(c, "image_type");
		item.video = num(c, "video");
		item.article_type = num(c, "article_type");
		item.item_type = num(c, "item_type");
		item.ad_id = num(c, "ad_id");
		item.source = str(c, "source");
		item.description = str(c, "description");
		item.app_name = str(c, "app_name");
		item.download_url = str(c, "download_url");
		item.pkg = str(c, "pkg");
		item.version = str(c, "version");
		item.date_info = str(c, "date_info");
		item.special_id = str(c, "special_id");
		item.is_cache = num(c, "is_cache");
		item.op_mark_iurl = str(c, "op_mark_iurl");
		item.op_mark = str(c, "op_mark");
		item.op_mark_icolor = str(c, "op_mark_icolor");
		item.catname = str(c, "catname");
		item.is_recom = num(c, "is_recom");
		item.step = num(c, "step");
		item.video_url = str(c, "video_url");
		item.video_time = str(c, "video_time");
		item.avatar = str(c, "avatar");
		item.ctype = num(c, "ctype");
		item.video_play_type = num(c, "video_play_type");
		return item;
	}

	private static String str(Cursor c, String name) {
		int i = c.getColumnIndex(name);
		// getColumnIndex returns -1 for an unknown column, so the result is null instead of an
		// exception.
		return i < 0 ? null : c.getString(i);
	}

	private static int num(Cursor c, String name) {
		int i = c.getColumnIndex(name);
		return i < 0 ? 0 : c.getInt(i);
	}

	private static long lng(Cursor c, String name) {
		int i = c.getColumnIndex(name);
		return i < 0 ? 0 : c.getLong(i);
	}

	@Override
	public int describeContents() {
		return 0;
	}

	/** 只传打开文章所需的字段 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(id);
		dest.writeString(a);
		dest.writeString(title);
		dest.writeString(catid);
		dest.writeString(thumb);
		dest.writeString(url);
		dest.writeString(wurl);
		dest.writeString(account_id);
		dest.writeString(account_name);
		dest.writeString(special_id);
		dest.writeLong(oid);
		dest.writeInt(item_type);
		dest.writeInt(ctype);
		dest.writeInt(video);
		dest.writeInt(from);
		dest.writeInt(is_cache);
	}

	/**
	 * Fields not in the parcel, such as content, extra, is_read and the ad objects, come back as
	 * null, 0 or false.
	 */
	protected Article(Parcel in) {
		id = in.readString();
		a = in.readString();
		title = in.readString();
		catid = in.readString();
		thumb = in.readString();
		url = in.readString();
		wurl = in.readString();
		account_id = in.readString();
		account_name = in.readString();
		special_id = in.readString();
		oid = in.readLong();
		item_type = in.readInt();
		ctype = in.readInt();
		video = in.readInt();
		from = in.readInt();
		is_cache = in.readInt();
	}

	/**
	 * Parcel and Intent extras use CREATOR to rebuild Articles, and newArray supplies the typed
	 * array for parceled arrays.
	 */
	public static final Creator<Article> CREATOR = new Creator<Article>() {
		@Override
		public Article createFromParcel(Parcel in) {
			return new Article(in);
		}

		@Override
		public Article[] newArray(int size) {
			return new Article[size];
		}
	};
}
