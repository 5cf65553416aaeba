/*
 * Horizontal option row: a weighted option text fills the width, a wrap-content indicator text
 * sits at the right, and onDraw can draw a divider along the bottom edge. The constructor reads
 * styleable attributes by index and applies them through the public setters. The indicator's
 * compound drawables are kept in indicatorDrawables, so each drawable setter reapplies all four
 * sides and then resets the padding between drawable and text.
 */
package com.lordenor.wxrd.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quavanor.wxkd.R;
import com.solvatia.core.control.util.UnitUtils;

/**
 * 文字条目控件
 */
public class TextOptionWidget extends LinearLayout {
	private TextView optionText = null;
	private TextView indicatorText = null;// 指示文本

	private boolean showDivider;// 分割栏
	private int dividerColor; // 分割线颜色
	private float dividerWidth;// 分割线粗细
	private Paint dividerPaint;// 分割线画笔
	/**
	 * Resource ids in the order left, top, right, bottom, as passed to
	 * setCompoundDrawablesWithIntrinsicBounds; 0 means no drawable.
	 */
	private int[] indicatorDrawables;

	public TextOptionWidget(Context context, AttributeSet attrs) {
		super(context, attrs);
		// A ViewGroup skips onDraw unless this is cleared, and the divider is drawn there.
		setWillNotDraw(false);
		setOrientation(LinearLayout.HORIZONTAL);
		dividerPaint = new Paint();

		optionText = createTextView(context, 15);
		// Width 0 with weight 1 gives the option text all the width the indicator leaves free.
		addView(optionText, new LinearLayout.LayoutParams(0,
				LayoutParams.MATCH_PARENT, 1));

		int padding = UnitUtils.dipToPx(context, 10);
		indicatorText = createTextView(context, 10);
		indicatorText.setCompoundDrawablePadding(padding / 2);

		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
		params.setMargins(0, 0, padding, 0);
		addView(indicatorText, params);
		indicatorDrawables = new int[4];

		TypedArray mTypedArray = context.obtainStyledAttributes(attrs,
				R.styleable.TextOptionWidget);
		// Attributes are read by their position in the TextOptionWidget styleable; a resource
		// default of 0 leaves that side without a drawable.
		setIndacatorRightDrawable(mTypedArray.getResourceId(0, 0));
		setIndacatorLeftDrawable(mTypedArray.getResourceId(1, 0));

		// 默认文字属性
		setOptionText(mTypedArray.getResourceId(2, -1));
		// Color attributes hold resource ids and are resolved here, defaulting to black; the
		// option and indicator text use -1 to leave their text unset.
		setOptionTextColor(getResources().getColor(
				mTypedArray.getResourceId(3, android.R.color.black)));
		setOptionTextSize(mTypedArray.getFloat(4, 15));

		// 指示文本属性
		setIndicatorText(mTypedArray.getResourceId(5, -1));
		setIndicatorTextSize(mTypedArray.getFloat(6, 13));
		setIndicatorTextColor(getResources().getColor(
				mTypedArray.getResourceId(7, android.R.color.black)));

		// 下划线属性
		setShowDivier(mTypedArray.getBoolean(10, true));
		// The divider is shown unless the attribute is false, and its width defaults to the
		// option_divider_width dimension.
		setDividerColor(getResources().getColor(
				mTypedArray.getResourceId(8, R.color.line)));
		setDividerWidth(mTypedArray.getDimension(9, getResources()
				.getDimension(R.dimen.option_divider_width)));

		// 其他属性
		int textLeft = mTypedArray.getResourceId(11, -1);
		// Left and right option drawables are applied only for ids that are not -1.
		int textRight = mTypedArray.getResourceId(12, -1);
		if (-1 != textLeft && -1 != textRight)
			optionText.setCompoundDrawablesWithIntrinsicBounds(textLeft, 0,
					textRight, 0);
		else if (-1 != textLeft)
			optionText.setCompoundDrawablesWithIntrinsicBounds(textLeft, 0, 0,
					0);
		else if (-1 != textRight)
			optionText.setCompoundDrawablesWithIntrinsicBounds(0, 0, textRight,
					0);

		mTypedArray.recycle();
	}

	/**
	 * Unlike setDividerColor, this and setShowDivier do not invalidate, so the change appears on
	 * the next redraw.
	 */
	public void setDividerWidth(float dividerWidth) {
		this.dividerWidth = dividerWidth;
	}

	/***
	 * 设置分割线颜色
	 * 
	 * @param color
	 */
	public void setDividerColor(int color) {
		dividerColor = color;
		invalidate();
	}

	public void setShowDivier(boolean showDivier) {
		this.showDivider = showDivier;
	}

	/**
	 * 设置指示文本颜色
	 * 
	 * @param color
	 */
	public void setIndicatorTextColor(int color) {
		indicatorText.setTextColor(color);
	}

	/**
	 * 设置指示文本大小
	 * 
	 * @param textSize
	 */
	public void setIndicatorTextSize(float textSize) {
		indicatorText.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
	}

	/**
	 * 设置指示文字
	 * 
	 * @param resId
	 */
	public void setIndicatorText(int resId) {
		if (-1 != resId)
			indicatorText.setText(resId);
	}

	public void setIndicatorText(String resId) {
		indicatorText.setText(resId);
	}

	/**
	 * 设置文本颜色
	 * 
	 * @param color
	 */
	public void setOptionTextColor(int color) {
		optionText.setTextColor(color);
	}

	/**
	 * 设置文本大小
	 * 
	 * @param textSize
	 */
	public void setOptionTextSize(float textSize) {
		optionText.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
	}

	/**
	 * 设置文字
	 * 
	 * @param resId
	 */
	public void setOptionText(int resId) {
		if (-1 != resId)
			optionText.setText(resId);
	}

	/** 修改指示文本内容 */
	public void setInvicatorText(String text) {
		// The drawable gap is a quarter of 10 dp when the text is empty and half otherwise; at 3x
		// density that is 7 px or 15 px.
		indicatorText.setText(text);
		int pad = UnitUtils.dipToPx(getContext(), 10);
		indicatorText
		.setCompoundDrawablePadding(TextUtils.isEmpty(indicatorText
				.getText()) ? pad / 4 : pad / 2);
	}

	/**
	 * 设置右边图标
	 * @param resId
	 */
	public void setIndacatorRightDrawable(int resId) {
		// Only the right slot changes, but all four slots are reapplied so the left drawable is
		// kept.
		indicatorDrawables[2] = resId;
		indicatorText.setCompoundDrawablesWithIntrinsicBounds(indicatorDrawables[0], indicatorDrawables[1],indicatorDrawables[2],indicatorDrawables[3]);

		int pad = UnitUtils.dipToPx(getContext(), 10);
		indicatorText
		.setCompoundDrawablePadding(TextUtils.isEmpty(indicatorText
				.getText()) ? pad / 4 : pad / 2);
	}

	/**
	 * 设置左边图标
	 * @param resId
	 */
	public void setIndacatorLeftDrawable(int resId) {
		// Same rebuild as the right-side setter, for the left slot.
		indicatorDrawables[0] = resId;
		indicatorText.setCompoundDrawablesWithIntrinsicBounds(indicatorDrawables[0], indicatorDrawables[1],indicatorDrawables[2],indicatorDrawables[3]);

		int pad = UnitUtils.dipToPx(getContext(), 10);
		indicatorText
		.setCompoundDrawablePadding(TextUtils.isEmpty(indicatorText
				.getText()) ? pad / 4 : pad / 2);
	}

	/**
	 * The given dp value is used both as left padding and as the gap to the drawables; the text is
	 * single-line and vertically centred.
	 */
	@SuppressWarnings("deprecation")
	private TextView createTextView(Context context, int defaultPadding) {
		TextView textView = new TextView(context);
		textView.setGravity(Gravity.CENTER_VERTICAL);
		int leftPad = UnitUtils.dipToPx(context, defaultPadding);
		textView.setPadding(leftPad, 0, 0, 0);
		textView.setCompoundDrawablePadding(leftPad);
		textView.setSingleLine(true);
		return textView;
	}

	public TextView getOptionText() {
		return optionText;
	}

	public TextView getIndicatorView() {
		return indicatorText;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (showDivider) {
			dividerPaint.setColor(dividerColor);
			dividerPaint.setStrokeWidth(dividerWidth);
			// The line runs along y = getHeight(), so the stroke is centred on the bottom edge and
			// only its upper half falls inside the view: a 2 px width shows about 1 px.
			canvas.drawLine(0, getHeight(), getWidth(), getHeight(),
					dividerPaint);
		}
	}
}
