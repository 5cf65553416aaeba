/*
 * Shows a list of strings, one per row, and lets a long press on a row copy the entry at the same
 * index from a second list given to the constructor. newView inflates the row through the base
 * adapter's helper and attaches a ViewHolder whose annotated field names its text view. bindView
 * reads that holder back from the view tag and fills it.
 */
package com.lordenor.wxrd.list.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.quavanor.wxkd.R;
import com.lordenor.wxrd.annotation.ID;
import com.lordenor.wxrd.util.TextUtil;

import java.util.ArrayList;

public class ArticleInfoAdapter extends MyBaseAdapter<String> {

    /**
     * Private copy of the constructor's second list, indexed like the displayed items, so entry n
     * is what a long press on row n copies.
     */
    private final ArrayList<String> items2 = new ArrayList<>();

    public ArticleInfoAdapter(Context context, ArrayList<String> items, ArrayList<String> items2) {
        super(context, items);
        if (items2 != null) {
            this.items2.addAll(items2);
        }
    }

    @Override
    public View newView(int position, int groupPosition, View convertView, ViewGroup parent) {
        return inflateForHelperDefault(parent, R.layout.article_info_item, new ViewHolder());
    }

    public class ViewHolder {

        @ID(id = R.id.tv_article_info)
        TextView articleInfo;
    }

    @Override
    public void bindView(int position, int groupPosition, View view, ViewGroup parent) {
        ViewHolder holder = (ViewHolder) view.getTag();
        holder.articleInfo.setText(getItem(groupPosition));
        if (items2 != null && !items2.isEmpty()) {
            holder.articleInfo.setOnLongClickListener(v -> copyItemText(groupPosition, v));
        }
    }

    private boolean copyItemText(int position, View v) {
        TextUtil.copyTextWithMessage(items2.get(position), null);
        // Returning false reports the long click as not consumed, so other long-press handling on
        // the view can still run.
        return false;
    }
}
