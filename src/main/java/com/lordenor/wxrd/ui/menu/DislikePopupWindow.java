/*
 * A small fixed-size popup that shows one dislike label. The whole content view is the click
 * target, and clicks go to the listener set through setOnClickLitener. onItemClicked does not
 * dismiss, so the popup stays open unless the listener closes it or the user taps outside.
 */
package com.lordenor.wxrd.ui.menu;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.quavanor.wxkd.R;
import com.lordenor.wxrd.theme.util.ThemeUtils;
import com.solvatia.core.control.util.UnitUtils;

public class DislikePopupWindow extends PopupWindow {
    private OnClickListener itemClickListener;

    public DislikePopupWindow(Context context, String dislikeText) {
        super(LayoutInflater.from(context).inflate(R.layout.article_delete_layout, null));
        View contentView = getContentView();
        ThemeUtils.applyTheme(contentView);
        if (contentView != null) {
            ((TextView) contentView.findViewById(R.id.tv_alert_like)).setText(dislikeText);
            contentView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    onItemClicked(v);
                }
            });
        }
        // The size is 94 by 34 dip, converted to pixels for the screen density; for example, it is
        // 188 by 68 px at density 2.
        this.setWidth(UnitUtils.dipToPx(context, 94.0F));
        this.setHeight(UnitUtils.dipToPx(context, 34.0F));
        this.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        this.setFocusable(true);
        this.setOutsideTouchable(true);
    }

    /**
     * Nothing here closes the popup; that is left to the listener or to a tap outside.
     */
    final void onItemClicked(View v) {
        if (null != itemClickListener) {
            itemClickListener.onClick(v);
        }
    }

    public void setOnClickLitener(OnClickListener listener) {
        itemClickListener = listener;
    }
}
