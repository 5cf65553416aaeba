/*
 * Pull-to-refresh with load-more around an ExpandableListView. The inner list is built without the
 * XML attributes, which apply only to the outer layout, and it is created during the base
 * constructor, so it must not rely on fields of this class.
 */
package com.lordenor.wxrd.widget.listview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ExpandableListView;

/**
 * 下拉刷新的分组列表(footer与加载更多见PullToRefreshAbsList)。
 */
public class PullToRefreshExpandableListView extends PullToRefreshAbsList<ExpandableListView> {

    public PullToRefreshExpandableListView(Context context) {
        this(context, null);
    }

    public PullToRefreshExpandableListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected ExpandableListView createRefreshableView(Context context, AttributeSet attrs) {
        return new ExpandableListView(context, null);
    }
}
