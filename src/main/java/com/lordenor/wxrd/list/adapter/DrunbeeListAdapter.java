/*
 * Shows material items as a row with a cover image and a title. newView inflates the row through
 * the base helper with a ViewHolder, and bindView loads the cover through ImageLoaderHelper's big
 * default image call and sets the title.
 */
package com.lordenor.wxrd.list.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.quavanor.wxkd.R;
import com.lordenor.wxrd.annotation.ID;
import com.lordenor.wxrd.bean.MaterialItem;
import com.lordenor.wxrd.util.ImageLoaderHelper;

import java.util.ArrayList;

public class DrunbeeListAdapter extends MyBaseAdapter<MaterialItem> {

    public DrunbeeListAdapter(Context context, ArrayList<MaterialItem> items) {

        super(context, items);
    }

    @Override
    public View newView(int position, int groupPosition, View convertView, ViewGroup parent) {

        return inflateForHelperDefault(parent, R.layout.fragment_drunbee_item, new ViewHolder());
    }

    @Override
    public void bindView(int position, int groupPosition, View view, ViewGroup parent) {

        ViewHolder holder = (ViewHolder) view.getTag();
        MaterialItem item = getItem(groupPosition);
        // A null item leaves the row's views untouched.
        if (item != null) {
            ImageLoaderHelper.getInstance().displayBigDefaultImage(holder.coverImage, item.cover);
            holder.titleText.setText(item.title);
        }
    }

    static class ViewHolder {

        @ID(id = R.id.tv_title)
        TextView titleText;

        @ID(id = R.id.iv_image)
        ImageView coverImage;
    }
}
