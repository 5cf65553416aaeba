package com.lordenor.wxrd.list.recycler;

import android.view.View;

/**
 * 适配器在条目长按时调用，由可拖拽的列表（DragGridRecyclerView）实现
 */
public interface DragListener {
    /**
     * @return 是否开始拖拽
     */
    boolean beginDrag(View view, int position);
}
