/*
 * Draws an on/off switch entirely from the checked flag: a pill-shaped track coloured by state and
 * a white knob at the left or right end. Clicks go through toggle, which flips the flag, redraws
 * and notifies the listener. setChecked changes the flag and redraws without notifying, so code
 * can sync the state without triggering its own callback.
 */
package com.lordenor.wxrd.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * 开关:圆角轨道加圆形滑块,点击切换;切换(点击或toggle)时回调监听,setChecked只设置状态。
 */
public class SwitchView extends View {
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF rect = new RectF();
	private boolean checked;
	private OnSwitchCheckedChangeListener listener;

	public SwitchView(Context context) {
		this(context, null);
	}

	public SwitchView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// The listener is set here, so a later setOnClickListener call on this view replaces the
		// toggle behaviour.
		setOnClickListener(v -> toggle());
	}

	/** animate为真时立即重绘(不回调监听) */
	public void setChecked(boolean checked, boolean animate) {
		this.checked = checked;
		invalidate();
	}

	public void toggle() {
		checked = !checked;
		invalidate();
		if (null != listener) {
			listener.onCheckedChanged(this, checked);
		}
	}

	public void setOnCheckedChangeListener(OnSwitchCheckedChangeListener listener) {
		this.listener = listener;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		float density = getResources().getDisplayMetrics().density;
		// Asks for 48x28 dp. resolveSize keeps an exact spec and shrinks to an at-most spec that
		// is smaller.
		setMeasuredDimension(resolveSize((int) (48 * density), widthMeasureSpec),
				resolveSize((int) (28 * density), heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float height = getHeight();
		// The radius is half the height, so the track ends are semicircles. A knob centred at
		// radius, or at width minus radius, sits flush with either end. The knob is 2dp smaller
		// than the track radius, which leaves a ring of track colour around it.
		float radius = height / 2f;
		rect.set(0, 0, getWidth(), height);
		paint.setColor(checked ? Color.parseColor("#4cd964") : Color.parseColor("#dddddd"));
		canvas.drawRoundRect(rect, radius, radius, paint);
		paint.setColor(Color.WHITE);
		float cx = checked ? getWidth() - radius : radius;
		canvas.drawCircle(cx, radius, radius - 2 * getResources().getDisplayMetrics().density, paint);
	}
}
