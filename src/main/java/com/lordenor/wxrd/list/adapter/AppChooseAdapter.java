/*
 * Fills a chooser list of resolved app entries with each entry's label and icon, read through the
 * package manager on every bind.
 */
package com.lordenor.wxrd.list.adapter;

import android.content.Context;
import android.content.pm.ResolveInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.quavanor.wxkd.R;
import com.lordenor.wxrd.annotation.ID;

import java.util.ArrayList;

/**
 * 用于显示应用市场 选择列表 adapter
 */
public class AppChooseAdapter extends MyBaseAdapter<ResolveInfo> {

	public static class ViewHolder {
		@ID(id=R.id.iv_app_icon)
		private ImageView iconView;
		@ID(id=R.id.tv_app_name)
		private TextView nameView;
	}
	
	public AppChooseAdapter(Context context,
			ArrayList<ResolveInfo> objects) {
		super(context, objects);
	}

	@Override
	public View newView(int p, int position, View convertView, ViewGroup parent) {
		return inflateForHelperDefault(parent, R.layout.review_app_layout, new ViewHolder());
	}

	@Override
	public void bindView(int p, int position, View convertView, ViewGroup parent) {
		ViewHolder holder = (ViewHolder) convertView.getTag();
		// The second int is the position; label and icon come from the application behind the
		// resolved activity, not from the activity itself.
		ResolveInfo resolveInfo = getItem(position);
		// The inflater's context supplies the package manager for both lookups.
		Context context = inflater.getContext();
		//获取应用市场名称
		holder.nameView.setText(resolveInfo.activityInfo.applicationInfo.loadLabel(context.getPackageManager()).toString());
		//获取应用市场图标
		holder.iconView.setImageDrawable(resolveInfo.activityInfo.applicationInfo.loadIcon(context.getPackageManager()));
	}

}
