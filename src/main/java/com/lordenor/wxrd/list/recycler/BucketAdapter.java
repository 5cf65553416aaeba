/*
 * Builds each album row in code rather than from a layout file: a fixed-size, center-cropped cover
 * image on the left and a text label taking the remaining width. onCreateViewHolder creates the
 * views once per holder and keeps direct references to them in ViewHolder. bindItem only fills
 * those views for the current PhotoItem, using its bucket name, photo count and file path.
 */
package com.lordenor.wxrd.list.recycler;

import android.content.Context;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lordenor.wxrd.bean.PhotoItem;
import com.lordenor.wxrd.util.ImageLoaderHelper;
import com.solvatia.core.control.util.UnitUtils;

import java.io.File;
import java.util.ArrayList;

/**
 * Folder list of the photo picker (PhotoAibumFragment): one row per album, with the cover photo
 * that AlbumUtils.queryAlbums gives, the album name and its photo count.
 */
public class BucketAdapter extends MyRecyclerViewAdapter<PhotoItem, BucketAdapter.ViewHolder> {

    public BucketAdapter(Context context, ArrayList<PhotoItem> items) {
        super(context, items);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Context context = parent.getContext();
        // A 64dp square cover and 8dp padding, converted to pixels for the screen density.
        int size = UnitUtils.dipToPx(context, 64);
        int padding = UnitUtils.dipToPx(context, 8);
        LinearLayout row = new LinearLayout(context);
        // The row is the holder's root view, so it needs RecyclerView.LayoutParams; it spans the
        // list width and is as tall as its content.
        row.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        row.setGravity(Gravity.CENTER_VERTICAL);
        row.setPadding(padding, padding, padding, padding);
        ImageView cover = new ImageView(context);
        cover.setScaleType(ImageView.ScaleType.CENTER_CROP);
        row.addView(cover, new LinearLayout.LayoutParams(size, size));
        TextView name = new TextView(context);
        name.setPadding(padding, 0, 0, 0);
        // Zero width with weight 1 lets the label fill whatever width the cover leaves.
        row.addView(name, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        return new ViewHolder(row, cover, name);
    }

    @Override
    public void bindItem(ViewHolder holder, PhotoItem item, int position) {
        // For an album named Camera with 12 photos, the label reads "Camera (12)".
        holder.name.setText(item.bucket_display_name + " (" + item.count + ")");
        // item.data is a local file path; it is turned into a file URI string before the image
        // loader shows it as the cover.
        ImageLoaderHelper.getInstance().displayDefaultImage(holder.cover, Uri.fromFile(new File(item.data)).toString());
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        final ImageView cover;
        final TextView name;

        ViewHolder(LinearLayout row, ImageView cover, TextView name) {
            super(row);
            this.cover = cover;
            this.name = name;
        }
    }
}
