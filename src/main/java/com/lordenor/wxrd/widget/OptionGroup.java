/*
 * Every added child gets a click listener that selects it by index and reports the index and its
 * text. Selection lives only in the children's selected flags.
 */
package com.lordenor.wxrd.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lordenor.wxrd.listener.OnCheckListener;

/**
 * 单选组:子view为选项,点击某项即选中它(其余取消)并回调(位置,文字);setCheck只设置选中项。
 */
public class OptionGroup extends LinearLayout {
	private OnCheckListener listener;

	public OptionGroup(Context context) {
		this(context, null);
	}

	public OptionGroup(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public void onViewAdded(View child) {
		super.onViewAdded(child);
		child.setOnClickListener(v -> {
			int index = indexOfChild(v);
			setCheck(index);
			if (null != listener) {
				// Children that are not TextViews report null text.
				listener.onCheck(index, v instanceof TextView ? ((TextView) v).getText().toString() : null);
			}
		});
	}

	public void setOnCheckListener(OnCheckListener listener) {
		this.listener = listener;
	}

	/**
	 * Does not call the listener; -1 or an index past the end leaves nothing selected.
	 */
	public void setCheck(int index) {
		for (int i = 0; i < getChildCount(); i++) {
			getChildAt(i).setSelected(i == index);
		}
	}
}
