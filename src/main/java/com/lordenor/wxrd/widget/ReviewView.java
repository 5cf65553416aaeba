/*
 * Builds a horizontal row of toggle icons. Each addIcon call wraps two drawables in a state list
 * and appends an ImageView that flips its own selected flag when clicked. The row stores no
 * selection, so callers read it from the children.
 */
package com.lordenor.wxrd.widget;

import android.content.Context;
import android.graphics.drawable.StateListDrawable;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;

/**
 * 评论页的一排图标:每个图标有普通/选中两张图,点击切换选中状态。
 */
public class ReviewView extends LinearLayout {

	public ReviewView(Context context) {
		this(context, null);
	}

	public ReviewView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(HORIZONTAL);
	}

	public void addIcon(int normalRes, int selectedRes) {
		StateListDrawable drawable = new StateListDrawable();
		// The selected entry is added first because a StateListDrawable uses the first entry that
		// matches. The empty state set matches everything, so it must come last.
		drawable.addState(new int[]{android.R.attr.state_selected}, getResources().getDrawable(selectedRes));
		drawable.addState(new int[0], getResources().getDrawable(normalRes));
		ImageView icon = new ImageView(getContext());
		icon.setImageDrawable(drawable);
		icon.setOnClickListener(v -> v.setSelected(!v.isSelected()));
		// Zero width with weight 1 splits the row's width equally among all icons.
		addView(icon, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
	}
}
