/*
 * Single callback for a tapped list entry, identified by an int id.
 */
package com.lordenor.wxrd.listener;

import android.os.Bundle;

/**
 * 列表条目被点击, bundle 带着打开下一页所需的参数
 */
public interface ItemClickedListener {
    void onItemClickedCallback(int id, Bundle bundle);
}
