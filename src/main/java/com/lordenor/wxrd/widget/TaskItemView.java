/*
 * Builds one task row in code. From left to right it holds a 30dp square icon, a name text that
 * takes the spare width, then wrap-content count and reward texts. Callers set the texts here or
 * fetch the count and reward views to style them. The divider is handled by DivideLinearLayout
 * through setDivideGravity and setDividePadding.
 */
package com.lordenor.wxrd.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * 任务中心的一行任务: 图标、任务名、完成次数、奖励金币, 底部可带分割线
 */
public class TaskItemView extends DivideLinearLayout {
	private final ImageView iconView;
	private final TextView infoView;
	private final TextView countView;
	private final TextView coldView;

	public TaskItemView(Context context) {
		this(context, null);
	}

	public TaskItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(HORIZONTAL);
		setGravity(Gravity.CENTER_VERTICAL);
		iconView = new ImageView(context);
		infoView = new TextView(context);
		countView = new TextView(context);
		coldView = new TextView(context);
		int size = (int) (getResources().getDisplayMetrics().density * 30);
		addView(iconView, new LayoutParams(size, size));
		// Zero width with weight 1 lets the name absorb all spare width, which pushes the count
		// and reward to the right edge.
		addView(infoView, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
		addView(countView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		addView(coldView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
	}

	public ImageView getIconView() {
		return iconView;
	}

	public void setTaskInfo(String info) {
		infoView.setText(info);
	}

	/**
	 * setText(int) treats the argument as a string resource id, not a number to print. A plain
	 * count such as 3 must go through the String overload.
	 */
	public void setTaskCount(int textRes) {
		countView.setText(textRes);
	}

	public void setTaskCount(String count) {
		countView.setText(count);
	}

	public TextView getTaskCount() {
		return countView;
	}

	public void setTaskCold(String cold) {
		coldView.setText(cold);
	}

	public TextView getTaskCold() {
		return coldView;
	}

	/** 底部分割线 */
	public void setDividerShown(boolean shown) {
		// The shown value is passed unchanged to setDivideGravity; false passes 0.
		setDivideGravity(shown ? 8 : 0);
	}

	public void setDivierPadding(int padding) {
		setDividePadding(padding);
	}
}
