/*
 * Displays plain strings, one per row, in the platform's single-text list item layout; addItems
 * appends more rows through the base class.
 */
package com.lordenor.wxrd.list.recycler;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * 文字列表: 每行显示一条字符串
 */
public class StringAdapter extends MyRecyclerViewAdapter<String, StringAdapter.ViewHolder> {

    public StringAdapter(Context context, ArrayList<String> items) {
        super(context, items);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The row is inflated against parent without attaching it, so it gets the parent's layout
        // params while RecyclerView does the attaching itself.
        return new ViewHolder(inflater.inflate(android.R.layout.simple_list_item_1, parent, false));
    }

    @Override
    public void bindItem(ViewHolder holder, String item, int position) {
        holder.text.setText(item);
    }

    /**
     * 追加到列表末尾
     */
    public void addItems(List<String> items) {
        addAll(items);
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        final TextView text;

        public ViewHolder(View itemView) {
            super(itemView);
            // text1 is the id of the TextView inside the platform's simple_list_item_1 layout.
            text = (TextView) itemView.findViewById(android.R.id.text1);
        }
    }
}
