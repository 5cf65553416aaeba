/*
 * Shows photos in a three-column grid and tracks which ones the user has picked. The selected list
 * is the only selection state. bindItem looks each photo up in it to set the view's selected flag
 * and tint. The click handler toggles the photo's membership, redraws the cell and then forwards
 * the click. Photos are matched by PhotoItem.id, so a photo stays selected when the grid is
 * refilled with new item objects.
 */
package com.lordenor.wxrd.list.recycler;

import android.content.Context;
import android.graphics.Color;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.lordenor.wxrd.bean.PhotoItem;
import com.lordenor.wxrd.util.ImageLoaderHelper;

import java.io.File;
import java.util.ArrayList;

/**
 * Photo grid of the photo picker (PhotoAibumFragment): a tap selects or unselects the photo, then
 * the item-click listener is told. The selection is kept by photo id across album changes.
 */
public class PhotoSelectAdapter extends MyRecyclerViewAdapter<PhotoItem, PhotoSelectAdapter.ViewHolder> {
    /**
     * Color filter laid over selected photos; unselected ones get Color.TRANSPARENT instead.
     */
    private static final int SELECTED_TINT = 0x80000000;
    private final ArrayList<PhotoItem> selected = new ArrayList<>();

    public PhotoSelectAdapter(Context context, ArrayList<PhotoItem> items) {
        super(context, items);
    }

    /**
     * Returns a copy, so callers can keep or change it without touching the adapter's selection.
     */
    public ArrayList<PhotoItem> getSelectedItems() {
        return new ArrayList<>(selected);
    }

    /**
     * Searches by id, not by object identity: with selected ids [4, 9], an item with id 9 gives 1
     * and one with id 7 gives -1.
     */
    private int indexOfSelected(PhotoItem item) {
        for (int i = 0; i < selected.size(); i++) {
            if (selected.get(i).id == item.id) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        ImageView image = new ImageView(parent.getContext());
        image.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // Three columns: each cell is as high as a third of the grid is wide.
        image.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, parent.getWidth() / 3));
        return new ViewHolder(image);
    }

    @Override
    public void bindItem(ViewHolder holder, PhotoItem item, int position) {
        ImageView image = (ImageView) holder.itemView;
        ImageLoaderHelper.getInstance().displayDefaultImage(image, Uri.fromFile(new File(item.data)).toString());
        // The selected flag and tint are set on every bind, because a recycled view still carries
        // the state of the photo it showed before.
        boolean isSelected = indexOfSelected(item) != -1;
        image.setSelected(isSelected);
        image.setColorFilter(isSelected ? SELECTED_TINT : Color.TRANSPARENT);
        image.setOnClickListener(v -> {
            int index = indexOfSelected(item);
            // An id is added only when the lookup found nothing, so the same id is never added
            // twice.
            if (index == -1) {
                selected.add(item);
            } else {
                selected.remove(index);
            }
            // Rebinding the cell repaints its tint from the updated selection.
            notifyItemChanged(position);
            // Runs after the selection has changed, so a listener that reads getSelectedItems sees
            // the new state.
            dispatchItemClick(position, v);
        });
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        ViewHolder(ImageView image) {
            super(image);
        }
    }
}
