/*
 * Pull-to-refresh with load-more around a plain ListView, with shortcuts that pass the adapter and
 * the item-click listener to the inner list.
 */
package com.lordenor.wxrd.widget.listview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * 下拉刷新列表(footer与加载更多见PullToRefreshAbsList)。
 */
public class PullToRefreshListView extends PullToRefreshAbsList<PullToRefreshListView.InternalListView> {

    /** 内部列表 */
    public static class InternalListView extends ListView {
        public InternalListView(Context context, AttributeSet attrs) {
            super(context, attrs);
        }
    }

    public PullToRefreshListView(Context context) {
        this(context, null);
    }

    public PullToRefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected InternalListView createRefreshableView(Context context, AttributeSet attrs) {
        // Built without the XML attributes, which apply only to the outer layout.
        InternalListView listView = new InternalListView(context, null);
        // android.R.id.list gives the inner list the framework's standard list id.
        listView.setId(android.R.id.list);
        return listView;
    }

    public void setAdapter(ListAdapter adapter) {
        // The load-more footer was added in the base constructor, so it is already in place before
        // any adapter is set here.
        refreshableView.setAdapter(adapter);
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        refreshableView.setOnItemClickListener(listener);
    }
}
