/*
 * Builds a bottom-bar tab from three children made in code and stacked in add order (image, label,
 * then the badge dot on top), configured from the TabSpec styleable read by index. The label
 * normally shows text with an optional 25dp icon above it; an image attribute hides the label and
 * shows the image instead. Selection animates the label colour between the default and selected
 * colours, and the badge dot fades and scales in or snaps out. The position attribute is stored so
 * callers can read it back.
 */
package com.lordenor.wxrd.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quavanor.wxkd.R;
import com.nineoldandroids.view.ViewHelper;
import com.nineoldandroids.view.ViewPropertyAnimator;
import com.lordenor.wxrd.util.AnimationUtils;
import com.solvatia.core.control.util.UnitUtils;

public class TabSpec extends RelativeLayout {
	/**
	 * These fall back to the tab_text_normal and tab_text_selected colours unless attributes 4 and
	 * 5 override them.
	 */
	private int defaultTextColor, selectedTextColor;

	private TextView labelView = null;

	private ImageView badgeView;

	private Paint badgePaint = null;

	private int position;

	public TabSpec(Context context) {
		this(context, null);
	}

	public TabSpec(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public TabSpec(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

		// The children are added before the attributes are read because the attribute handling
		// configures the label and image directly.
		ImageView itemImageView = addImageView(context);
		addLabel(context);
		addBadge(context);

		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.TabSpec);
		int iconId = a.getResourceId(0, -1);
		if (-1 != iconId) {
			Drawable drawalbe = getContext().getResources().getDrawable(iconId);
			drawalbe.setBounds(0, 0, UnitUtils.dipToPx(getContext(), 25), UnitUtils.dipToPx(getContext(), 25));
			labelView.setCompoundDrawables(null, drawalbe, null, null);
		}

		int labelId = a.getResourceId(1, -1);
		if (-1 != labelId) {
			labelView.setText(labelId);
		}

		int drawable = a.getResourceId(2, -1);
		if (-1 != drawable) {
			labelView.setVisibility(View.GONE);
			itemImageView.setVisibility(View.VISIBLE);
			itemImageView.setImageResource(drawable);
		}

		int backgroudId = a.getResourceId(3, -1);
		if (-1 != backgroudId) {
			setBackgroundResource(backgroudId);
		}
		int textDefaultcolorid = a.getResourceId(4, R.color.tab_text_normal);
		setTextDefaultColor(getResources().getColor(textDefaultcolorid));

		int textColorId = a.getResourceId(5, R.color.tab_text_selected);
		setTextSelctColor(getResources().getColor(textColorId));

		// The badge is always set here; with the default false it starts hidden at alpha 0.
		boolean badgeVisible = a.getBoolean(8, false);
		setBadgeVisible(badgeVisible);

		// This runs after both colours are set, so setSelected animates between real colours; an
		// unselected tab just gets the default colour, with no animation.
		boolean isSelected = a.getBoolean(6, false);
		if (isSelected) {
			setSelected(isSelected);
		} else {
			labelView.setTextColor(defaultTextColor);
		}
		// Defaults to -1 when the position attribute is absent.
		this.position = a.getInt(7, -1);

		badgePaint = new Paint();
		badgePaint.setColor(Color.RED);
		badgePaint.setAntiAlias(true);
		a.recycle();
	}

	/**
	 * Creates an 8dp square aligned right, with a 4dp top margin and an 8dp right margin.
	 */
	private void addBadge(Context context) {
		badgeView = new ImageView(context);
		int w = UnitUtils.dipToPx(context, 8);
		RelativeLayout.LayoutParams params = new LayoutParams(w, w);
		params.addRule(ALIGN_PARENT_RIGHT);
		params.topMargin = w / 2;
		params.rightMargin = w;
		badgeView.setImageResource(R.drawable.tab_badge_dot);
		addView(badgeView, params);
	}

	private void addLabel(Context context) {
		labelView = new TextView(context);
		labelView.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM);
		labelView.setPadding(0, UnitUtils.dipToPx(context, 4), 0, UnitUtils.dipToPx(context, 2));
		labelView.setTextColor(defaultTextColor);
		labelView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
		addView(labelView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	private ImageView addImageView(Context context) {
		final ImageView itemImageView = new ImageView(context);
		int padding = UnitUtils.dipToPx(context, 5);
		itemImageView.setPadding(padding, padding, padding, padding);
		itemImageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
		addView(itemImageView, new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		return itemImageView;
	}

	/**
	 * Showing animates alpha to 1 and scale to 1.2 over 300ms. Hiding first cancels any running
	 * animation, so it cannot overwrite the reset to alpha 0 and scale 1.
	 */
	public void setBadgeVisible(boolean visible) {
		if (visible) {
			ViewPropertyAnimator.animate(badgeView).alpha(1).scaleX(1.2f).scaleY(1.2f).setDuration(300).setInterpolator(new LinearInterpolator());
		} else {
			ViewPropertyAnimator.animate(badgeView).cancel();
			ViewHelper.setAlpha(badgeView, 0);
			ViewHelper.setScaleX(badgeView, 1);
			ViewHelper.setScaleY(badgeView, 1);
		}
	}

	public int getItemPosition() {
		return position;
	}

	@Override
	public void setOnClickListener(OnClickListener l) {
		super.setOnClickListener(l);
	}

	@Override
	public void setSelected(boolean selected) {
		super.setSelected(selected);
		// Selecting passes the default colour then the selected colour; deselecting passes them in
		// reverse order.
		AnimationUtils.startColorAnim(labelView, selected ? defaultTextColor : selectedTextColor, !selected ? defaultTextColor : selectedTextColor);
	}

	public void setTextDefaultColor(int color) {
		this.defaultTextColor = color;
	}

	public void setTextSelctColor(int color) {
		this.selectedTextColor = color;
	}

}
