/*
 * Shows a list of selectable items with at most one checked row, the one at selectedPosition. Rows
 * are inflated once and reused through a ViewHolder, and each getView resets the checkbox and text
 * from the item and the current selection. Callers move the selection with setSelectedPosition,
 * which ignores out-of-range values, and replace data with setItems, which moves the selection
 * back to the first row.
 */
package com.lordenor.wxrd.list.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.quavanor.wxkd.R;
import com.lordenor.wxrd.bean.MaterialSelectItem;

import java.util.ArrayList;
import java.util.List;

public class SingleChoicAdapter<T extends MaterialSelectItem> extends BaseAdapter {

    private LayoutInflater inflater;
    /**
     * Starts empty; a list passed to a constructor or setItems is kept by reference, so clear()
     * also empties the caller's list.
     */
    private List<T> items = new ArrayList<T>();
    /**
     * 0 means the layout's own checkbox drawable is kept.
     */
    private int buttonDrawableRes = 0;
    /**
     * Index of the checked row; it starts at 0 even before any items exist.
     */
    private int selectedPosition = 0;

    @Override
    public Object getItem(int position) {
        return getItemAt(position);
    }

    public SingleChoicAdapter(Context context, int buttonDrawableRes) {
        init(context, buttonDrawableRes);
    }

    public SingleChoicAdapter(Context context, List<T> items, int buttonDrawableRes) {
        init(context, buttonDrawableRes);
        if (items != null) {
            this.items = items;
        }
    }

    private void init(Context context, int buttonDrawableRes) {
        // Inflater used by getView for each newly created row.
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        this.buttonDrawableRes = buttonDrawableRes;
    }

    public void setItems(List<T> items) {

        if (items != null) {
            this.items = items;
            // The selection resets to the first row. For an empty list, setSelectedPosition
            // rejects 0, so the selection is kept and the views are refreshed here.
            setSelectedPosition(0);
            if (items.isEmpty()) {
                notifyDataSetChanged();
            }
        }
    }

    public void setSelectedPosition(int position) {
        // Out-of-range values, including any value on an empty list, leave both the selection and
        // the views unchanged.
        if (position >= 0 && position < items.size()) {
            this.selectedPosition = position;
            notifyDataSetChanged();
        }
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }


    public void clear() {
        items.clear();
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    public T getItemAt(int position) {
        return items.get(position);
    }

    public int indexOf(T item) {
        return items.indexOf(item);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            // Inflated without a parent; the holder is stored as the tag so recycled rows skip the
            // view lookups.
            convertView = inflater.inflate(R.layout.choice_list_item_layout, null);
            holder = new ViewHolder();

            holder.textView = (TextView) convertView.findViewById(R.id.textView);
            holder.checkBox = (CheckBox) convertView.findViewById(R.id.checkBox);
            convertView.setTag(holder);

            // The custom drawable is set only when a row is created, since recycled rows already
            // carry it.
            if (buttonDrawableRes != 0) {
                holder.checkBox.setButtonDrawable(buttonDrawableRes);
            }
        } else {

            holder = (ViewHolder) convertView.getTag();
        }

        // Comparing against the position being bound, rather than keeping state per view, keeps
        // recycled rows correct.
        holder.checkBox.setChecked(selectedPosition == position);
        T item = getItemAt(position);
        if (item instanceof CharSequence) {
            holder.textView.setText((CharSequence) item);
        }
        // Because T extends MaterialSelectItem, a non-null item takes this branch and shows its
        // name, replacing any text set just above.
        if (item instanceof MaterialSelectItem) {
            holder.textView.setText(item.name);
        } else {
            holder.textView.setText(item.toString());
        }
        return convertView;
    }


    public static class ViewHolder {
        public TextView textView;
        public CheckBox checkBox;
    }

}
