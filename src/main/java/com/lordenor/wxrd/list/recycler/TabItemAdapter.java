/*
 * Turns a list of channel items into tabs for a RecyclerTabLayout that follows a ViewPager. The
 * tab count comes from the pager's adapter, while tab text comes from this adapter's own item
 * list, so the two must line up position for position. Binding scales and colors the tab at the
 * current indicator position, onPageOffset cross-fades text colors during a swipe, and a click
 * moves both the indicator and the pager. Of the list-editing methods, only setItems and addItem
 * call notifyDataSetChanged.
 */
package com.lordenor.wxrd.list.recycler;

import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.quavanor.wxkd.R;
import com.nineoldandroids.view.ViewHelper;
import com.lordenor.wxrd.bean.ChannelItem;
import com.lordenor.wxrd.theme.util.ThemeUtils;
import com.lordenor.wxrd.widget.RecyclerTabLayout;
import com.solvatia.core.control.anim.AnimationUtils;
import com.solvatia.core.control.logcat.Logcat;

import java.util.ArrayList;
import java.util.List;

public class TabItemAdapter extends RecyclerTabLayout.Adapter {

    /**
     * Captured once in the constructor, so a pager adapter set on the ViewPager later is not seen
     * here.
     */
    private PagerAdapter pagerAdapter;
    /**
     * Always a list owned by this adapter, never the caller's; getItems returns this live list.
     */
    private final List<ChannelItem> items;

    @Override
    public void onBindTab(RecyclerView.ViewHolder viewHolder, int position, int startColor, int endColor) {
        bindTab((ViewHolder) viewHolder, position, startColor, endColor);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createTabViewHolder(parent, viewType);
    }

    public TabItemAdapter(ViewPager viewPager, List<ChannelItem> items) {
        super(viewPager);
        pagerAdapter = viewPager.getAdapter();
        // Copies the argument, so later changes to the caller's list do not reach the tabs; null
        // or empty input leaves the list empty.
        this.items = new ArrayList<>();
        if (items != null && !items.isEmpty()) {
            this.items.addAll(items);
        }
    }

    public ViewHolder createTabViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.home_tab_item, parent, false));
    }

    public void bindTab(ViewHolder viewHolder, final int position, int startColor, int endColor) {
        ChannelItem item = getItem(position);
        viewHolder.tab.setText(item.name);

        int index = getCurrentIndicatorPosition();

        // the selected tab is enlarged by the current scale offset
        if (position == index) {
            // The scale grows from 1 by the offset; for example, an offset of 0.2 draws the
            // selected tab at 1.2 times its size.
            float offset = getScaleOffset();
            ViewHelper.setScaleX(viewHolder.tab, 1 + offset);
            ViewHelper.setScaleY(viewHolder.tab, 1 + offset);
            viewHolder.tab.setTextColor(startColor);
        } else {
            ViewHelper.setScaleX(viewHolder.tab, 1.0f);
            ViewHelper.setScaleY(viewHolder.tab, 1.0f);
            viewHolder.tab.setTextColor(endColor);
        }

        if (index == position) {
            viewHolder.flag.setVisibility(View.INVISIBLE);
        } else {
            viewHolder.flag.setVisibility(View.INVISIBLE);
        }

    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        public ImageView icon;
        public TextView tab;
        public View flag;

        public ViewHolder(View itemView) {
            super(itemView);
            ThemeUtils.applyTheme(itemView);
            icon = (ImageView) itemView.findViewById(R.id.iv_icon);
            tab = (TextView) itemView.findViewById(R.id.tv_tab);
            flag = itemView.findViewById(R.id.iv_flag);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onItemClick(v);
                }
            });
        }

        final void onItemClick(View v) {
            // The indicator is moved before the pager, so both point at the clicked position.
            int position = getAdapterPosition();
            setCurrentIndicatorPosition(position);
            getViewPager().setCurrentItem(position);
        }
    }

    public ChannelItem getItem(int position) {
        // Out-of-range positions yield null instead of throwing.
        return position >= 0 && position < items.size() ? items.get(position) : null;
    }

    @Override
    public void onPageOffset(View selectedView, View targetView, float positionOffsetPixels, float positionOffset, float pageScrolledState, int selectedColor, int normalColor) {
        Logcat.log("offset %s || dx %s ", positionOffset, positionOffsetPixels);
        if (selectedView != null) {
            TextView tv = (TextView) selectedView.findViewById(R.id.tv_tab);
            // The two tabs get the color pair in opposite orders, so as positionOffset changes,
            // one tab moves away from selectedColor while the other moves toward it.
            tv.setTextColor(AnimationUtils.evaluateColor(positionOffset, selectedColor, normalColor));
        }
        if (targetView != null) {
            TextView tv = (TextView) targetView.findViewById(R.id.tv_tab);
            tv.setTextColor(AnimationUtils.evaluateColor(positionOffset, normalColor, selectedColor));
        }
    }

    @Override
    public int getItemCount() {
        // The count follows the pager rather than the item list.
        return pagerAdapter.getCount();
    }

    public void setItems(ArrayList<ChannelItem> items) {
        // Null or empty input is ignored, so the previous tabs stay and no refresh happens.
        if (items == null || items.isEmpty()) return;
        this.items.clear();
        this.items.addAll(items);
        notifyDataSetChanged();
    }

    public boolean isEmpty() {
        return getItemCount() == 0;
    }

    public List<ChannelItem> getItems() {
        return items;
    }

    public void swapItems(int fromPosition, int toPosition) {
        // List.set returns the old element, which makes this a one-line swap; for example, [A,B]
        // with swap(0,1) sets index 1 to A, gets B back, and writes it at 0, giving [B,A].
        items.set(fromPosition, items.set(toPosition, items.get(fromPosition)));
    }

    public void insertItem(int index, ChannelItem item) {
        items.add(index, item);
    }

    public void addItem(ChannelItem item) {
        items.add(item);
        notifyDataSetChanged();
    }

    public int indexOfItem(ChannelItem item) {
        return items.indexOf(item);
    }

    public void removeItemsFrom(int index) {
        // Removing at the same index shifts the later items down, so the list is cut to length
        // index; for example, size 5 with index 2 removes three items.
        while (index < items.size()) {
            items.remove(index);
        }
    }
}
