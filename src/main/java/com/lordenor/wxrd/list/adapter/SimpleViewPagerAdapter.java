/*
 * Pages a fixed list of views, either once through or, in circular mode, endlessly by reporting
 * Integer.MAX_VALUE pages and mapping each position onto the list with modulo.
 */
package com.lordenor.wxrd.list.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

public class SimpleViewPagerAdapter<V extends View> extends PagerAdapter {

    private final ArrayList<V> views = new ArrayList<V>();

    private final int count;

    public SimpleViewPagerAdapter(List<V> views) {
        this(views, false);
    }

    public SimpleViewPagerAdapter(List<V> views, boolean circule) {
        if (views != null) {
            this.views.addAll(views);
        }
        // In circular mode the count is huge while the list stays small, so every lookup below
        // uses position % size; e.g. with 3 views, position 7 shows view 1.
        this.count = circule ? Integer.MAX_VALUE : this.views.size();
    }

    public V getViewAt(int pos) {
        return views.get(pos % views.size());
    }

    @Override
    public int getCount() {
        return count;
    }

    @Override
    public boolean isViewFromObject(View arg0, Object arg1) {
        // instantiateItem returns the view itself as the page key, so an identity comparison is
        // enough.
        return arg0 == arg1;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView(views.get(position % views.size()));
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        final int size = views.size();
        // Adds the view to the pager and returns the same view as the key that destroyItem later
        // receives.
        container.addView(views.get(position % size));
        return views.get(position % size);
    }

    public void setViews(ArrayList<V> otherViews) {
        views.clear();
        views.addAll(otherViews);
        notifyDataSetChanged();
    }
}
