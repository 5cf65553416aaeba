/*
 * Lists channel search results, each row showing a rounded cover image, the channel name and its
 * description, with the current keyword highlighted in the name. setKeyword stores the term and
 * refreshes the list, so every visible row is bound again and the highlight is redrawn for the new
 * keyword.
 */
package com.lordenor.wxrd.list.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.quavanor.wxkd.R;
import com.lordenor.wxrd.App;
import com.lordenor.wxrd.annotation.ID;
import com.lordenor.wxrd.bean.ChannelItem;
import com.lordenor.wxrd.util.ImageLoaderHelper;
import com.lordenor.wxrd.util.TextFontUtils;

import java.util.ArrayList;

public class SearchChannelAdapter extends MyBaseAdapter<ChannelItem> {

    /**
     * Null until setKeyword is called; bindView passes it on unchanged.
     */
    private String keyword;

    public SearchChannelAdapter(Context context, ArrayList<ChannelItem> list) {
        super(context, list);
    }

    @Override
    public View newView(int layoutId, int position, View convertView, ViewGroup parent) {
        return inflateForHelperDefault(parent, R.layout.search_number_item, new ViewHolder());
    }

    @Override
    public void bindView(int layoutId, int position, View convertView, ViewGroup parent) {
        ChannelItem infoChannel = getItem(position);
        ViewHolder holder = (ViewHolder) convertView.getTag();
        ImageLoaderHelper.getInstance().displayRoundedImage(holder.coverView, infoChannel.pic);
        holder.nameView.setText(infoChannel.name);
        holder.infoView.setText(infoChannel.description);
        // Runs after setText so that the search color and bold style are applied to the name just
        // set. The keyword is passed as the only element of the array.
        TextFontUtils.applyColorAndStyle(holder.nameView, App.getResourcesColor(R.color.search_color), Typeface.BOLD, new Object[]{keyword});
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
        // Refreshes the list so the rows already on screen pick up the new keyword, not only rows
        // bound later.
        notifyDataSetChanged();
    }

    static class ViewHolder {
        @ID(id = R.id.iv_search_cover)
        ImageView coverView;
        @ID(id = R.id.tv_number_name)
        TextView nameView;
        @ID(id = R.id.tv_number_info)
        TextView infoView;
    }
}
