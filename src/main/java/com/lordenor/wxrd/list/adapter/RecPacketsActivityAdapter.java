/*
 * Shows articles as rows of thumbnail, title and description. Each row's ViewHolder is kept in the
 * view's tag by the inflate helper and read back in bindView.
 */
package com.lordenor.wxrd.list.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.quavanor.wxkd.R;
import com.lordenor.wxrd.annotation.ID;
import com.lordenor.wxrd.bean.Article;
import com.lordenor.wxrd.util.ArticleThumbUtils;
import com.lordenor.wxrd.util.ImageLoaderHelper;

import java.util.ArrayList;

public class RecPacketsActivityAdapter extends MyBaseAdapter<Article> {

	public RecPacketsActivityAdapter(Context context, ArrayList<Article> recays) {
		super(context, recays);
	}

	/**
	 * Each field is tagged with the layout id of the row view it stands for.
	 */
	static class ViewHolder {
		@ID(id = R.id.iv_article_thumb)
		private ImageView thumb;
		@ID(id = R.id.tv_article_title)
		private TextView title;
		@ID(id = R.id.tv_article_description)
		private TextView description;
	}

	@Override
	public View newView(int p, int position, View recycleView, ViewGroup parent) {
		return inflateForHelperDefault(parent, R.layout.red_packet_activity_item, new ViewHolder());
	}

	@Override
	public void bindView(int p, int position, View view, ViewGroup parent) {
		ViewHolder holder = (ViewHolder) view.getTag();
		Article item = getItem(position);
		// The thumbnail is sized with the fixed values 216 and 141 on every bind, before the image
		// load is requested.
		ArticleThumbUtils.applyThumbSize(holder.thumb, 216.0f, 141.0f, false);
		ImageLoaderHelper.getInstance().displayDefaultImageAnimated(holder.thumb, item.thumb);
		holder.title.setText(item.title);
		holder.description.setText(item.description);
	}

}
