/*
 * Shows a list of titles, each with a second line taken by index from a parallel array given to
 * the constructor. Rows use the base adapter's annotated ViewHolder pattern: newView inflates the
 * row and attaches the holder, and bindView reads it back from the tag.
 */
package com.lordenor.wxrd.list.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.quavanor.wxkd.R;
import com.lordenor.wxrd.annotation.ID;

import java.util.ArrayList;
import java.util.Arrays;

public class DebugListAdapter extends MyBaseAdapter<String> {

    /**
     * Filled from the constructor array; it may be shorter than the title list, and stays empty
     * when the array is null.
     */
    private ArrayList<String> subInfos = new ArrayList<>();

    public DebugListAdapter(Context context, ArrayList<String> items, String[] subInfos) {

        super(context, items);
        if (subInfos != null) {
            this.subInfos.addAll(Arrays.asList(subInfos));
        }
    }

    @Override
    public View newView(int position, int groupPosition, View convertView, ViewGroup parent) {

        return inflateForHelperDefault(parent, R.layout.debug_list_item, new ViewHolder());
    }

    @Override
    public void bindView(int position, int groupPosition, View view, ViewGroup parent) {

        ViewHolder holder = (ViewHolder) view.getTag();
        String title = getItem(groupPosition);
        holder.titleText.setText(title);
        // Positions without a subInfos entry show an empty sub-line.
        String subInfo = groupPosition < subInfos.size() ? subInfos.get(groupPosition) : "";
        // E.g. with three titles and two sub-infos, rows 0 and 1 show their entries and row 2
        // shows an empty line.
        holder.subInfoText.setText(subInfo);
    }

    static class ViewHolder {

        @ID(id = R.id.tv_title)
        private TextView titleText;

        @ID(id = R.id.tv_sub_info)
        private TextView subInfoText;
    }
}
