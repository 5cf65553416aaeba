/*
 * GridView that measures itself at full content height, for use inside a scrolling parent.
 */
package com.lordenor.wxrd.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

public class GridViewInScrollView extends GridView
{
	public GridViewInScrollView(Context context, AttributeSet attrs,
			int defStyle)
	{
		super(context, attrs, defStyle);
	}

	public GridViewInScrollView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	public GridViewInScrollView(Context context)
	{
		super(context);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
	{
		// 高度尽量展开，使其在ScrollView中显示全部内容
		int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2,
				MeasureSpec.AT_MOST);
		// The size is shifted right by 2 because a measure spec keeps its mode in the top two
		// bits; this large AT_MOST limit lets the grid report the height of all its rows.
		super.onMeasure(widthMeasureSpec, expandSpec);
	}
}
