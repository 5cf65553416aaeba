/*
 * Rows are built in code as CheckedTextViews with 12dp padding on every side and the given check
 * mark. bindView sets the option's name and checks only the row whose position equals selected.
 * Moving the check therefore goes through select, which redraws every visible row.
 */
package com.lordenor.wxrd.list.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckedTextView;

import com.lordenor.wxrd.bean.MaterialSelectItem;
import com.solvatia.core.control.util.UnitUtils;

import java.util.List;

/**
 * Single-choice list of a material form's options (MaterialActivity's select dialog): each row
 * shows the option's name with the given check mark, checked on the selected row. The first
 * option starts selected, as the form shows it by default.
 */
public class CheckableItemAdapter extends MyBaseAdapter<MaterialSelectItem> {
    private final int checkMarkRes;
    /**
     * Position of the checked row, 0 by default. select accepts any int without checking its
     * range, so a value outside the list checks no row.
     */
    private int selected = 0;

    public CheckableItemAdapter(Context context, List<MaterialSelectItem> items, int checkMarkRes) {
        super(context, items);
        this.checkMarkRes = checkMarkRes;
    }

    public void select(int position) {
        selected = position;
        notifyDataSetChanged();
    }

    @Override
    public View newView(int type, int position, View convertView, ViewGroup parent) {
        CheckedTextView view = new CheckedTextView(context);
        int padding = UnitUtils.dipToPx(context, 12);
        view.setPadding(padding, padding, padding, padding);
        view.setCheckMarkDrawable(checkMarkRes);
        return view;
    }

    @Override
    public void bindView(int type, int position, View view, ViewGroup parent) {
        CheckedTextView textView = (CheckedTextView) view;
        MaterialSelectItem item = getItem(position);
        // A null item shows empty text instead of throwing.
        textView.setText(item != null ? item.name : null);
        textView.setChecked(position == selected);
    }
}
