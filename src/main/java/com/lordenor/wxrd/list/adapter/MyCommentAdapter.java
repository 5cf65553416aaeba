/*
 * Shows a list of comments where every row carries the same cover image and name given at
 * construction, plus that comment's time and text and the article's thumbnail and title. The base
 * adapter calls newView to inflate a row and bindView to fill it. bindView reads the ViewHolder
 * back from the view's tag.
 */
package com.lordenor.wxrd.list.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.quavanor.wxkd.R;
import com.lordenor.wxrd.annotation.ID;
import com.lordenor.wxrd.bean.MyComment;
import com.lordenor.wxrd.util.DateUtils;
import com.lordenor.wxrd.util.ImageLoaderHelper;
import com.lordenor.wxrd.widget.CircleImageView;

import java.util.ArrayList;

public class MyCommentAdapter extends MyBaseAdapter<MyComment> {

	/**
	 * Shown on every row. The constructor sets it once and nothing here changes it.
	 */
	private String coverUrl;

	private String userName;

	public MyCommentAdapter(Context context, ArrayList<MyComment> comments, String coverUrl, String userName) {
		super(context, comments);
		this.coverUrl = coverUrl;
		this.userName = userName;
	}

	@Override
	public View newView(int p, int position, View recycleView, ViewGroup parent) {
		return inflateForHelperDefault(parent,R.layout.my_comment_item ,new ViewHolder());
	}

	@Override
	public void bindView(int p, int position, View view, ViewGroup parent) {
		MyComment myComment = getItem(position);

		// The inflate helper must have stored a ViewHolder as the view's tag, or this cast throws
		// ClassCastException.
		ViewHolder holder = (ViewHolder) view.getTag();
		ImageLoaderHelper.getInstance().displayCoverImage(holder.cover, coverUrl);
		holder.name.setText(userName);
		long time = myComment.input_time;
		// Times for which DateUtils.isAfterToday holds are shown as relative text. All others use
		// the fixed month-day hour:minute pattern.
		holder.date.setText(DateUtils.isAfterToday(time) ? DateUtils.formatRelativeTime(time) : DateUtils.format("MM-dd HH:mm", time));
		holder.content.setText(myComment.content);
		ImageLoaderHelper.getInstance().displayDefaultImageAnimated(holder.thumb, myComment.thumb);
		holder.title.setText(myComment.title);

	}

	/**
	 * Each field is tagged with the layout id of the row view it stands for.
	 */
	public static class ViewHolder {
		@ID(id = R.id.iv_comment_cover)
		CircleImageView cover;
		@ID(id = R.id.tv_comment_name)
		TextView name;
		@ID(id = R.id.tv_comment_date)
		TextView date;
		@ID(id = R.id.tv_comment_content)
		TextView content;
		@ID(id = R.id.iv_article_thumb)
		ImageView thumb;
		@ID(id = R.id.tv_article_title)
		TextView title;

	}
}
