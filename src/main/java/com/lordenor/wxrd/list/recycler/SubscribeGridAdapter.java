/*
 * A grid adapter for Subscribe entries with two view types, chosen per entry by its itemType
 * field. Category rows inflate a layout and show the entry's name with a flag drawable. The search
 * row is a TextView built in code with fixed text and an icon. Storage, edits and click dispatch
 * come from MyRecyclerViewAdapter, and bindItem fills only category rows because the search row's
 * content is set when it is created.
 */
package com.lordenor.wxrd.list.recycler;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.quavanor.wxkd.R;
import com.lordenor.wxrd.App;
import com.lordenor.wxrd.bean.Subscribe;
import com.lordenor.wxrd.widget.FlagTextView;
import com.solvatia.core.control.util.UnitUtils;

import java.util.ArrayList;

public class SubscribeGridAdapter extends MyRecyclerViewAdapter<Subscribe, RecyclerView.ViewHolder>{
    /**
     * These values must match the itemType values stored on Subscribe entries, since
     * getItemViewType returns that field unchanged.
     */
    private final static int TYPE_CATEGORY = 0;
    private final static int TYPE_SEARCH = 1;

    public SubscribeGridAdapter(Context context, ArrayList<Subscribe> items) {
        this(context, items, null);
    }

    public SubscribeGridAdapter(Context context, ArrayList<Subscribe> items, RecyclerView recyclerView) {
        super(context, items, recyclerView);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        ViewHolder viewHolder = null;
        if (viewType == TYPE_CATEGORY) {
            final View itemView = inflater.inflate(R.layout.subscribe_category_item, parent, false);
            viewHolder = new ViewHolder(itemView);
        } else if (TYPE_SEARCH == viewType) {
            Context context = inflater.getContext();
            final TextView tx = new TextView(context);
            tx.setGravity(Gravity.CENTER_VERTICAL);
            // The gap between the search icon and the text is 4dp.
            tx.setCompoundDrawablePadding(UnitUtils.dipToPx(context, 4));
            tx.setText(R.string.search_channel);
            tx.setGravity(Gravity.CENTER_VERTICAL);
            tx.setTextColor(App.getResourcesColor(R.color.main_font_color));
            tx.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
            // 6dp top and bottom padding with no side padding.
            int be = UnitUtils.dipToPx(context, 6);
            tx.setPadding(0, be, 0, be);
            tx.setCompoundDrawablesWithIntrinsicBounds(R.drawable.channel_search_icon, 0, 0, 0);
            tx.setBackgroundResource(R.drawable.white_item_selector_filter);
            viewHolder = new ViewHolder(tx);
        }
        return viewHolder;
    }

    @Override
    public void bindItem(RecyclerView.ViewHolder holder, Subscribe item, int position) {
        if (getItemViewType(position) == TYPE_CATEGORY) {
            // The cast needs the root view of subscribe_category_item to be a FlagTextView.
            final FlagTextView itemView = (FlagTextView) holder.itemView;
            itemView.setText(item.name);
            itemView.setFlagRes(R.drawable.red_oval_filter);
        }

    }

    @Override
    public int getItemViewType(int position) {
        // The view type comes straight from the entry, so each entry must carry TYPE_CATEGORY or
        // TYPE_SEARCH for onCreateViewHolder to build a holder.
        Subscribe subscribe = getItem(position);
        return subscribe.itemType;
    }

    /**
     * One plain holder type serves both row kinds. Their views are reached through itemView.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {

        public ViewHolder(View itemView) {
            super(itemView);
        }
    }
}
