/*
 * Single-method callback that passes on scroll state changes together with the list view.
 */
package com.lordenor.wxrd.listener;

import android.widget.AbsListView;

public interface OnListScrollStateChanged {

    /**
     * ListView 滑动状态等等 参考<code>AbsListView.OnScrollListener</code>
     */
    void onScrollStateChanged(AbsListView view, int scrollState);

}
