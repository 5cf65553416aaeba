/*
 * Parcelable payload for one share: article id, title, description, link, thumbnail, an optional
 * thumbnail list, and the integer type and from codes. The constructors chain down to the
 * four-field one, so any field not passed stays null or zero. writeToParcel and the Parcel
 * constructor must keep exactly the same field order.
 */
package com.lordenor.wxrd.share;

import android.os.Parcel;
import android.os.Parcelable;

import com.lordenor.wxrd.bean.Article;

import java.util.ArrayList;

/**
 * 一次分享的内容: 文章 id, 标题, 描述, 链接, 缩略图; type 为分享方式, from 为来源(上报用)
 */
public class ShareInfo implements Parcelable {
	public String id;
	public String title;
	public String description;
	public String url;
	public String thumb;
	/**
	 * Set only by the Article constructor, from article.extra, and null otherwise. A null list
	 * written by writeStringList comes back as null from createStringArrayList.
	 */
	public ArrayList<String> thumbs;
	public int type;
	public int from;

	public ShareInfo(String url, String title, String thumb, String description) {
		this.url = url;
		this.title = title;
		this.thumb = thumb;
		this.description = description;
	}

	public ShareInfo(String url, String title, String thumb, String description, int type, int from) {
		this(url, title, thumb, description);
		this.type = type;
		this.from = from;
	}

	public ShareInfo(String id, String url, String title, String thumb, String description, int type, int from) {
		this(url, title, thumb, description, type, from);
		this.id = id;
	}

	/**
	 * article must be non-null, because its fields are read directly.
	 */
	public ShareInfo(Article article, String url, int type, int from) {
		this(article.id, url, article.title, article.thumb, article.description, type, from);
		this.thumbs = article.extra;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(id);
		dest.writeString(title);
		dest.writeString(description);
		dest.writeString(url);
		dest.writeString(thumb);
		dest.writeStringList(thumbs);
		dest.writeInt(type);
		dest.writeInt(from);
	}

	protected ShareInfo(Parcel in) {
		id = in.readString();
		title = in.readString();
		description = in.readString();
		url = in.readString();
		thumb = in.readString();
		thumbs = in.createStringArrayList();
		type = in.readInt();
		from = in.readInt();
	}

	public static final Creator<ShareInfo> CREATOR = new Creator<ShareInfo>() {
		@Override
		public ShareInfo createFromParcel(Parcel in) {
			return new ShareInfo(in);
		}

		@Override
		public ShareInfo[] newArray(int size) {
			return new ShareInfo[size];
		}
	};
}
