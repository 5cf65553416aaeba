/*
 * Supplies tab titles and the underline indicator for a MagicIndicator CommonNavigator, backed by
 * a private copy of a ChannelItem list. Tapping a title moves the bound ViewPager to that index.
 * clipTitle chooses between clip-coloured titles and plain titles with separate normal and
 * selected colours. replaceItems and addItem notify the navigator after changing the list.
 * swapItems, insertItem and removeItemsFrom only change the list, so the caller must refresh
 * afterwards.
 */
package com.lordenor.wxrd.list.recycler;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;

import com.quavanor.wxkd.R;
import com.lordenor.wxrd.App;
import com.lordenor.wxrd.bean.ChannelItem;

import java.util.ArrayList;
import java.util.List;

import net.lucode.hackware.magicindicator.buildins.UIUtil;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.ClipPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.SimplePagerTitleView;

/**
 * magic indicator数据源
 */

public class MagicTabItemAdapter extends CommonNavigatorAdapter {

    /**
     * This list is owned by the adapter, but getItems hands out the live list, so edits made
     * through it also change the tabs.
     */
    private final List<ChannelItem> items;

    private ViewPager viewPager;
    private boolean clipTitle;

    public MagicTabItemAdapter(ViewPager viewPager, boolean clipTitle, List<ChannelItem> items) {
        this.viewPager = viewPager;
        this.clipTitle = clipTitle;
        // The entries are copied, so later changes to the caller's list do not reach the adapter.
        // A null or empty list gives zero tabs.
        this.items = new ArrayList<>();
        if (items != null && !items.isEmpty()) {
            this.items.addAll(items);
        }
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public IPagerTitleView getTitleView(Context context, final int index) {
        IPagerTitleView commonPagerTitleView;
        // Clip titles recolour the part of the text covered by the indicator with green. Plain
        // titles switch between the content colour and the main font colour.
        if (clipTitle) {
            ClipPagerTitleView clipPagerTitleView = new ClipPagerTitleView(context);
            clipPagerTitleView.setText(items.get(index).name);
            clipPagerTitleView.setClipColor(App.getResourcesColor(R.color.green));
            clipPagerTitleView.setTextColor(App.getResourcesColor(R.color.text_content_color));
            clipPagerTitleView.setOnClickListener(view -> selectTab(index, view));
            commonPagerTitleView = clipPagerTitleView;
        } else {
            SimplePagerTitleView simplePagerTitleView = new SimplePagerTitleView(context);
            simplePagerTitleView.setText(items.get(index).name);
            simplePagerTitleView.setTextSize(16);
            simplePagerTitleView.setTextColor(App.getResourcesColor(R.color.text_content_color));
            simplePagerTitleView.setNormalColor(App.getResourcesColor(R.color.text_content_color));
            simplePagerTitleView.setSelectedColor(App.getResourcesColor(R.color.main_font_color));
            // selectTab and selectTabAt both only set the ViewPager's current item. The clicked
            // view is unused.
            simplePagerTitleView.setOnClickListener(view -> selectTabAt(index, view));
            commonPagerTitleView = simplePagerTitleView;
        }

        return commonPagerTitleView;
    }

    private void selectTab(int index, View view) {
        viewPager.setCurrentItem(index);
    }

    private void selectTabAt(int index, View view) {
        viewPager.setCurrentItem(index);
    }

    @Override
    public IPagerIndicator getIndicator(Context context) {
        LinePagerIndicator indicator = new LinePagerIndicator(context);
        indicator.setMode(1);
        // The line is 2 dp high, converted to pixels for the given context.
        indicator.setLineHeight(UIUtil.dip2px(context, 2.0));
        indicator.setStartInterpolator(new AccelerateInterpolator());
        indicator.setEndInterpolator(new DecelerateInterpolator(2.0f));
        indicator.setColors(App.getResourcesColor(R.color.green));
        return indicator;
    }

    public void replaceItems(ArrayList<ChannelItem> items) {
        // A null or empty list is ignored and the old tabs stay, so this method cannot clear the
        // tabs.
        if (items != null && !items.isEmpty()) {
            this.items.clear();
            this.items.addAll(items);
            notifyDataSetChanged();
        }
    }

    public ChannelItem getItem(int position) {
        // An out-of-range position returns null instead of throwing. For example, -1 or size()
        // both give null.
        return position >= 0 && position < items.size() ? items.get(position) : null;
    }

    /**
     * This returns the same value as getCount.
     */
    public int getItemCount() {
        return items.size();
    }

    public boolean isEmpty() {
        return getCount() == 0;
    }

    public List<ChannelItem> getItems() {
        return items;
    }

    public void swapItems(final int start, final int end) {
        // The inner set writes the start element at end and returns the old end element, which the
        // outer set writes at start. For example, [A,B,C] with (0,2) becomes [A,B,A] and then
        // [C,B,A]. Both indices must be in range.
        items.set(start, items.set(end, items.get(start)));
    }

    public void insertItem(final int start, final ChannelItem item) {
        // Later items shift right. start may equal the size, which appends the item.
        items.add(start, item);
    }

    public void addItem(final ChannelItem channel) {
        items.add(channel);
        notifyDataSetChanged();
    }

    /**
     * Matching uses ChannelItem.equals. The result is -1 when the item is absent.
     */
    public int indexOfItem(final ChannelItem item) {
        return items.indexOf(item);
    }

    public void removeItemsFrom(final int index) {
        // There is no increment because each removal shifts the next item into slot i. The list is
        // truncated to index items: size 5 with index 2 removes three times and leaves 2 items. An
        // index at or past the size removes nothing.
        for (int i = index; i < items.size(); ) {
            items.remove(i);
        }
    }
}
