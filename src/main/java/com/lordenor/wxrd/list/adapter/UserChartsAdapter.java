/*
 * Shows a ranking list of UserCharts entries, with a coloured one-based rank, an avatar, a
 * nickname and one count line per row. getItemViewType maps a null list entry to the bottom layout
 * and any non-null entry to the item layout. newView inflates the matching layout with a fresh
 * ViewHolder, and bindView fills only item rows, so the bottom row stays as inflated.
 */
package com.lordenor.wxrd.list.adapter;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.quavanor.wxkd.R;
import com.lordenor.wxrd.App;
import com.lordenor.wxrd.annotation.ID;
import com.lordenor.wxrd.bean.UserCharts;
import com.lordenor.wxrd.listener.OnDelayedClickListener;
import com.lordenor.wxrd.util.ImageLoaderHelper;

import java.util.ArrayList;

public class UserChartsAdapter extends MyBaseAdapter<UserCharts> {

    private static final int TYPE_ITEM =0;
    private static final int TYPE_BOTTOM=1;
    private static final int TYPE_EXTRA=2;
    private Activity activity;
    /**
     * These are colour resource ids indexed by rank, and bindView resolves them to colours only
     * when it binds a row.
     */
    private int[] rankColors;

    public UserChartsAdapter(Activity context, ArrayList<UserCharts> items) {
        super(context, items);
        this.activity = context;
        rankColors = new int[]{
                (R.color.red),
                (R.color.dark_orange),
                (R.color.orange),
                (R.color.dark_gray)
        };

    }

    @Override
    public View newView(int type, int position, View convertView, ViewGroup parent) {
        switch (type) {
            case TYPE_BOTTOM:
                convertView = inflateForHelperDefault(parent, R.layout.user_charts_bottom, new ViewHolder());
                break;
            case TYPE_ITEM:
                convertView = inflateForHelperDefault(parent, R.layout.user_charts_item, new ViewHolder());
                break;
            default:
                break;
        }
        return convertView;
    }

    @Override
    public void bindView(int type, int position, View convertView, ViewGroup parent) {
        if(type == TYPE_ITEM) {
            ViewHolder holder = (ViewHolder) convertView.getTag();
            UserCharts item = getItem(position);
            // The colour index is clamped to the last entry. Positions 0 to 2 each get their own
            // colour, and position 3 and beyond all share the fourth; for example, position 7
            // gives index 3.
            int colorIndex = position < rankColors.length ? position : rankColors.length - 1;
            holder.numberView.setTextColor(App.getResourcesColor(rankColors[colorIndex]));
            // The rank shown is one-based, so position 0 reads "1".
            holder.numberView.setText(String.valueOf(position + 1));
            holder.nameView.setText(item.nickname);
            ImageLoaderHelper.getInstance().displayAvatar(holder.coverView, item.avatar);
            // Later non-empty fields overwrite earlier ones, so income takes precedence over read,
            // and read over share. When all three are empty, the text is set to null and the count
            // view shows nothing.
            String countText = null;
            if (!TextUtils.isEmpty(item.share)) {
                countText = App.getStr(R.string.share_value, item.share);
            }
            //阅读量
            if (!TextUtils.isEmpty(item.read)) {
                countText = App.getStr(R.string.read_value, item.read);
            }
            if (!TextUtils.isEmpty(item.income)) {
                countText = App.getStr(R.string.income_value, item.income);
            }
            holder.countView.setText(countText);

            convertView.setOnClickListener(new OnDelayedClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                }
            }));
        }
    }
    @Override
    public int getItemViewType(int position) {
        // A null entry in the list marks where the bottom row goes.
        UserCharts item = getItem(position);
        if (item != null) {
            return TYPE_ITEM;
        } else {
            return TYPE_BOTTOM;
        }
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    static class ViewHolder {

        @ID(id = R.id.tv_charts_number) TextView numberView;

        @ID(id = R.id.ci_user_cover) ImageView coverView;

        @ID(id = R.id.tv_charts_name) TextView nameView;

        @ID(id = R.id.tv_charts_count) TextView countView;

    }
}
