/*
 * Builds a row or column of equal-weight text items and keeps one of them marked selected. The
 * constructor applies the styled text color and size before loading an optional string-array menu,
 * so items created by setMenu pick up both. Later style changes reach existing items through
 * refreshItemStyles. A click on a different item notifies OnMenuSelectListener and then moves the
 * selected flag to that item.
 */
package com.lordenor.wxrd.widget;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.quavanor.wxkd.R;

public class TextMenuLayout extends DivideLinearLayout {

    /**
     * Index of the child currently flagged selected; setMenu resets it to 0, matching the first
     * item added.
     */
    private int selectedIndex;
    private int textSizePx;
    private ColorStateList textColorStateList;

    private OnMenuSelectListener onMenuSelectListener;

    public TextMenuLayout(Context context) {
        this(context, null);
    }

    public TextMenuLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        Resources resources = getResources();
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.TextMenuLayout);
        // Attribute 0 may reference either a selector drawable or a plain color. The resource type
        // name decides which getter reads it, and any other type leaves the text color unset.
        int colorOrState = ta.getResourceId(0, -1);

        if (-1 != colorOrState) {
            switch (resources.getResourceTypeName(colorOrState)) {
                case "drawable":
                    setTextColor(resources.getColorStateList(colorOrState));
                    break;
                case "color":
                    setTextColor(resources.getColor(colorOrState));
                    break;
            }
        }

        // The default of 15 is in pixels, since sizes are later applied with COMPLEX_UNIT_PX.
        setTextSize(ta.getDimensionPixelOffset(1, 15));

        int menuResourceId = ta.getResourceId(2, -1);
        if(-1 != menuResourceId && "array".equals(resources.getResourceTypeName(menuResourceId))) {
            setMenu(resources.getStringArray(menuResourceId));
        }
        ta.recycle();
    }

    /**
     * 文字颜色
     *
     * @param color
     */
    public void setTextColor(int color) {
        // EMPTY_STATE_SET matches every state, so this one-entry list shows the same color whether
        // an item is selected or not.
        this.textColorStateList = new ColorStateList(new int[][]{
                EMPTY_STATE_SET
        }, new int[] {
                color
        });
        refreshItemStyles();
    }

    /**
     * 文字颜色
     *
     * @param textColor
     */
    public void setTextColor(ColorStateList textColor) {
        this.textColorStateList = textColor;
        refreshItemStyles();
    }

    /**
     * 字号
     *
     * @param textSize
     */
    public void setTextSize(int textSize) {
        textSizePx = textSize;
        refreshItemStyles();
    }

    public void setMenu(String[] menu) {
        if (menu == null) return;
        removeAllViews();
        // addMenuItem flags the first added item as selected, so the index starts at 0 to match.
        selectedIndex = 0;
        for (int i = 0; i < menu.length; i++) {
            addMenuItem(menu[i]);
        }
    }

    public void setOnMenuSelectListener(OnMenuSelectListener onMenuSelectListener) {
        this.onMenuSelectListener = onMenuSelectListener;
    }

    public void addMenuItem(String menuText) {
        TextView itemView = new TextView(getContext());
        itemView.setGravity(Gravity.CENTER);
        itemView.setTextColor(textColorStateList);
        itemView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSizePx);
        itemView.setText(menuText);
        itemView.setOnClickListener(v -> onItemClick(v));
        // Only the first child starts selected.
        itemView.setSelected(getChildCount() == 0);
        LayoutParams params = null;
        // A zero length along the layout's orientation plus a weight of 1 gives every item an
        // equal share of the space.
        switch (getOrientation()) {
            case VERTICAL:
                params = new LayoutParams(LayoutParams.MATCH_PARENT, 0);
                break;
            default:
                params = new LayoutParams(0, LayoutParams.MATCH_PARENT);
                break;

        }
        params.gravity = Gravity.CENTER;
        params.weight = 1f;
        addView(itemView, params);
    }

    private void onItemClick(View v) {
        final int currentIndex = indexOfChild(v);
        // Clicks are ignored when no listener is set or the item is already selected; the listener
        // is called before the selected flags swap.
        if (selectedIndex != currentIndex && onMenuSelectListener != null) {
            onMenuSelectListener.onMenuSelect(currentIndex);
            getChildAt(currentIndex).setSelected(true);
            getChildAt(selectedIndex).setSelected(false);
            selectedIndex = currentIndex;
        }
    }

    /**
     * Refresh every item styles(text size and text color).
     */
    public void refreshItemStyles() {
        for (int i = 0, count = getChildCount(); i < count; i++) {
            // Assumes every child is a TextView; a child of any other type throws
            // ClassCastException here.
            final TextView itemView = (TextView) getChildAt(i);
            itemView.setTextColor(textColorStateList);
            itemView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSizePx);
        }
    }

    public interface OnMenuSelectListener {
        /**
         * Called while user choose a menu item.
         *
         * @param position
         */
        void onMenuSelect(int position);
    }
}
