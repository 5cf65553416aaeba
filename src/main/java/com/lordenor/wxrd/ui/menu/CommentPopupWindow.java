/*
 * A focusable popup menu built from the comment layout. The constructor themes the inflated view
 * and gives each direct child of the item container the same click listener. A click on any item
 * goes to the listener set through setOnClickLitener, and the popup then dismisses itself, so
 * callers tell items apart by the clicked view. findItemView lets callers reach a single item by
 * id.
 */
package com.lordenor.wxrd.ui.menu;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.quavanor.wxkd.R;
import com.lordenor.wxrd.theme.util.ThemeUtils;

public class CommentPopupWindow extends PopupWindow {
    private OnClickListener itemClickListener;

    public CommentPopupWindow(Context context) {
        super(LayoutInflater.from(context).inflate(R.layout.article_comment_layout, null));
        View contentView = getContentView();
        if (contentView != null) {
            ThemeUtils.applyTheme(contentView);
            ViewGroup itemsRoot = (ViewGroup) contentView.findViewById(R.id.ll_comment_layout);
            // Only the container's direct children become clickable items; views nested deeper get
            // no listener of their own.
            int childCount = itemsRoot.getChildCount();
            for (int i = 0; i < childCount; i++) {
                itemsRoot.getChildAt(i).setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onItemClicked(v);
                    }
                });
            }
        }
        this.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // The non-null background together with outside-touchable lets a tap outside the popup
        // close it.
        this.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        this.setFocusable(true);
        this.setOutsideTouchable(true);
    }

    private void onItemClicked(View v) {
        if (null != itemClickListener) {
            itemClickListener.onClick(v);
        }
        // The popup dismisses even when no listener is set.
        dismiss();
    }

    public View findItemView(int itemId) {
        View contentView = getContentView();
        if (null != contentView) {
            return contentView.findViewById(itemId);
        }
        return null;
    }

    public void setOnClickLitener(OnClickListener listener) {
        itemClickListener = listener;
    }
}
