/*
 * Shows channel items as name-only cells in the subscribe category layout: the name gets a theme
 * color, and the delete icon and circle are hidden.
 */
package com.lordenor.wxrd.list.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.quavanor.wxkd.R;
import com.lordenor.wxrd.App;
import com.lordenor.wxrd.annotation.ID;
import com.lordenor.wxrd.bean.ChannelItem;
import com.lordenor.wxrd.theme.util.ThemeUtils;

import java.util.ArrayList;

public class AddChannelAdapter extends MyBaseAdapter<ChannelItem> {
    public static class ViewHolder {
        @ID(id = R.id.tv_name)
        private TextView nameView;
        @ID(id = R.id.rl_container)
        private View containerView;
        @ID(id = R.id.iv_flag)
        private ImageView flagView;
        @ID(id = R.id.view_circle)
        private View circleView;
        @ID(id = R.id.iv_delete_icon)
        private View deleteIconView;

    }

    public AddChannelAdapter(Context context, ArrayList<ChannelItem> objects) {
        super(context, objects);
    }

    @Override
    public View newView(int position, int p, View convertView, ViewGroup parent) {
        return inflateForHelperDefault(parent, R.layout.subscribe_category_item, new ViewHolder());
    }

    @Override
    public void bindView(int position, int p, final View convertView, ViewGroup parent) {
        // The second int, p, is the position passed to getItem.
        final ViewHolder holder = (ViewHolder) convertView.getTag();
        final ChannelItem item = getItem(p);
        holder.nameView.setText(item.name);
        // The name takes the theme's "color_main_font_color", with the main font color resource
        // passed as the default.
        ThemeUtils.setTextColor(holder.nameView, "color_main_font_color", App.getResourcesColor(R.color.main_font_color));
        // Both are hidden on every bind, so no cell of this adapter shows the delete icon or the
        // circle, even after recycling.
        holder.deleteIconView.setVisibility(View.GONE);
        holder.circleView.setVisibility(View.GONE);
    }
}
