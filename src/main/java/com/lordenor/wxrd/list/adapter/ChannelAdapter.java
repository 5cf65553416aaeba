/*
 * Adapter for a drag-sortable grid of channels, built on DragGridView.DragAdapter. Each cell shows
 * the channel name, with the first cell in green and the rest in the main font colour. In edit
 * mode, cells that are not disabled and not new show a delete icon, while positions given to
 * setFilterPositions are disabled and hide it. setEditMode and setSelectedPosition both call
 * notifyDataSetChanged, so visible cells are rebound with the new state.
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
import com.lordenor.wxrd.widget.DragGridView;

import java.util.ArrayList;

public class ChannelAdapter extends DragGridView.DragAdapter<ChannelItem> {

    /**
     * -1 matches no position, so nothing is highlighted until setSelectedPosition is called.
     */
    private int selectedPosition = -1; // 选中的position
    private boolean editMode; // 是否在编辑模式
    private View.OnClickListener clickListener;
    /**
     * Positions that stay disabled without a delete icon in edit mode; contains compares the boxed
     * Integers by value.
     */
    private final ArrayList<Integer> disabledPositions = new ArrayList<>();

    private int lastPosition;

    public ChannelAdapter(Context context, ArrayList<ChannelItem> items) {
        super(context, items);
    }

    @Override
    public void setFilterPositions(ArrayList<Integer> filterPositions) {
        // A null argument keeps the previous set; a non-null one, even an empty one, replaces it.
        if (null != filterPositions) {
            disabledPositions.clear();
            disabledPositions.addAll(filterPositions);
        }
    }

    @Override
    public void setDragState(int initFinish, int lastPosition) {
    }

    @Override
    public View newView(int position, int groupPosition, View convertView, ViewGroup parent) {
        return inflateForHelperDefault(parent, R.layout.subscribe_category_item, new ViewHolder());
    }

    public static class ViewHolder {

        @ID(id = R.id.rl_subscribe_category)
        public View categoryLayout;
        @ID(id = R.id.iv_delete_icon)
        public View deleteIcon;
        @ID(id = R.id.view_circle)
        public View circleView;
        @ID(id = R.id.tv_name)
        public TextView name;
        @ID(id = R.id.iv_flag)
        public ImageView flagIcon;
    }

    @Override
    public void bindView(int position, int groupPosition, View view, ViewGroup parent) {

        ChannelItem channelItem = getItem(groupPosition);
        // A null item returns before the holder is touched, so the view keeps its previous
        // content.
        if (null == channelItem) return;

        ViewHolder holder = (ViewHolder) view.getTag();
        holder.name.setText(channelItem.name);
        // Row 0 gets the green theme key and every other row the main font key, each passed
        // together with its resource colour.
        if (groupPosition == 0) {
            ThemeUtils.setTextColor(holder.name, "color_green", App.getResourcesColor(R.color.green));
        } else {
            ThemeUtils.setTextColor(holder.name, "color_main_font_color", App.getResourcesColor(R.color.main_font_color));
        }
        // E.g. with disabled positions [0, 1] in edit mode, cell 1 is disabled with no delete
        // icon, and cell 2, if not new, is enabled and shows the icon. Outside edit mode every
        // cell is enabled and no cell shows the icon.
        if (this.editMode) {//如果是编辑模式
            if (!disabledPositions.contains(groupPosition)) {
                holder.categoryLayout.setEnabled(true);
                holder.deleteIcon.setVisibility(channelItem.isNew ? View.GONE : View.VISIBLE);
            } else {
                holder.categoryLayout.setEnabled(false);
                holder.deleteIcon.setVisibility(View.GONE);
            }
        } else {
            holder.categoryLayout.setEnabled(true);
            holder.deleteIcon.setVisibility(View.GONE);
        }
        // The flag icon is hidden on every bind; the circle view alone marks new channels.
        holder.flagIcon.setVisibility(View.GONE);
        holder.circleView.setVisibility(channelItem.isNew ? View.VISIBLE : View.GONE);
        // Selection is matched by index, not by item, so after a reorder the highlight stays on
        // whatever cell now sits at the stored position.
        holder.categoryLayout.setSelected(selectedPosition == groupPosition);
    }

    public void setOnClickListener(View.OnClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public void setEditMode(boolean editMode) {
        this.editMode = editMode;
        // Rebinding is needed because enabled state and delete-icon visibility are decided only in
        // bindView.
        notifyDataSetChanged();
    }

    public void setSelectedPosition(int position) {

        this.selectedPosition = position;
        notifyDataSetChanged();
    }

}
