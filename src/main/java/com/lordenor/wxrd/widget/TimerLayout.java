/*
 * Shows a row of session labels in two steps. setTimes copies the list into its own list, and
 * showTimes rebuilds the children from that copy. Nothing on screen changes until showTimes runs,
 * and later edits to the caller's list never reach the labels.
 */
package com.lordenor.wxrd.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lordenor.wxrd.bean.redpacket.RedPacketStatus;

import java.util.ArrayList;
import java.util.List;

/**
 * 定时红包的场次条: 每场一个时间标签, 已领取(status 1)的场次为选中状态
 */
public class TimerLayout extends LinearLayout {
	private final ArrayList<RedPacketStatus> times = new ArrayList<>();

	public TimerLayout(Context context) {
		this(context, null);
	}

	public TimerLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(HORIZONTAL);
	}

	public void setTimes(List<RedPacketStatus> list) {
		times.clear();
		// A null list clears the row at the next showTimes.
		if (null != list) {
			times.addAll(list);
		}
	}

	/** 按setTimes给的场次重建标签 */
	public void showTimes() {
		removeAllViews();
		for (RedPacketStatus item : times) {
			TextView label = new TextView(getContext());
			label.setGravity(Gravity.CENTER);
			label.setText(item.time);
			label.setSelected(1 == item.status);
			// Zero width with weight 1 gives every session an equal share of the row.
			addView(label, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
		}
	}
}
