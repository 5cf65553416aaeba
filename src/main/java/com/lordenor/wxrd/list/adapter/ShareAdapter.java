/*
 * Fills a grid of share targets, each cell showing a title and either an account logo loaded as a
 * rounded image or a bundled icon. columnCount, given at construction, is used only to work out
 * which cells sit in the last row so their divider can be turned off.
 */
package com.lordenor.wxrd.list.adapter;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.quavanor.wxkd.R;
import com.lordenor.wxrd.annotation.ID;
import com.lordenor.wxrd.bean.ShareViewItem;
import com.lordenor.wxrd.util.ImageLoaderHelper;
import com.lordenor.wxrd.widget.DivideLinearLayout;

import java.util.ArrayList;

public class ShareAdapter extends MyBaseAdapter<ShareViewItem> {

    private int columnCount;

    public ShareAdapter(Activity activity, ArrayList<ShareViewItem> array, int column) {
        super(activity, array);
        columnCount = column;
    }

    @Override
    public View newView(int position, int index, View contentView, ViewGroup parent) {

        return inflateForHelperDefault(parent, R.layout.item_share, new ViewHolder());
    }


    @Override
    public void bindView(int position, int index, View contentView, ViewGroup parent) {
        ViewHolder tag = (ViewHolder) contentView.getTag();
        ShareViewItem item = getItem(index);
        if (null != item) {
            // With a logo, the badge view shows it and the icon view is left alone; without one,
            // the badge is hidden and the item's icon resource is set.
            if (!TextUtils.isEmpty(item.accountLogo)) {
                tag.badgeView.setVisibility(View.VISIBLE);
                ImageLoaderHelper.getInstance().displayRoundedImage(tag.badgeView, item.accountLogo);
            } else {
                tag.badgeView.setVisibility(View.GONE);
                tag.shareImageView.setImageResource(item.getIconRes());
            }
            tag.titleView.setText(item.getShareItem());
            updateDivider(index, tag.itemLayout);
        }
    }

    // Items in the last row get no divider
    private void updateDivider(int position, DivideLinearLayout layout) {
        // Number of cells in a partly filled last row, or 0 when the count divides evenly;
        // columnCount must not be 0.
        int lastRow = getCount() % columnCount;
        if (lastRow != 0) {
            // Example: 7 items in 3 columns give 7 - 1 = 6, so only index 6 (position + 1 = 7) is
            // in the last row.
            if (position + 1 > getCount() - getCount() % columnCount) {
                layout.setDivideGravity(0);
            }
        } else {
            // Example: 6 items in 3 columns fill the last row, so indices 3 to 5 (position + 1 >
            // 3) lose the divider.
            if (position + 1 > getCount() - columnCount) {
                layout.setDivideGravity(0);
            }
        }
    }

    public class ViewHolder {

        @ID(id = R.id.ll_share_item)
        DivideLinearLayout itemLayout;
        @ID(id = R.id.tv_share_title)
        TextView titleView;
        @ID(id = R.id.iv_share_img)
        ImageView shareImageView;
        @ID(id = R.id.iv_share_gong)
        ImageView badgeView;
    }

}
