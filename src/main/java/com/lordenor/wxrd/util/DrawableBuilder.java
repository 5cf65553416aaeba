/*
 * Builds GradientDrawable backgrounds: plain rectangles, ovals and shapes with selectively rounded
 * corners. Simple shapes go through createShapeDrawable, which treats the stroke width as dp. All
 * corner variants go through createStrokedCornerDrawable, which uses the stroke width as raw
 * pixels and asks hasCorner which of the four corners a Duration value rounds.
 */
package com.lordenor.wxrd.util;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;

import com.lordenor.wxrd.widget.Duration;
import com.solvatia.core.control.util.UnitUtils;

public class DrawableBuilder {

	/**
	 * 创建矩形Drawable
	 */
	public static GradientDrawable createRectangleDrawable(Context context, int normalColor) {
		return createShapeDrawable(context, GradientDrawable.RECTANGLE, normalColor, -1, -1);
	}

	/**
	 * 创建圆Drawable
	 */
	public static GradientDrawable createOvalDrawable(Context context, int normalColor) {
		return createShapeDrawable(context, GradientDrawable.OVAL, normalColor, -1, -1);
	}

	/**
	 * 创建shapeDrawable
	 */
	public static GradientDrawable createShapeDrawable(Context context, int shape, int color, int strokeWidth,
													   int strokeColor) {
		GradientDrawable gd = new GradientDrawable();
		gd.setShape(shape);
		gd.setColor(color);
		// -1 for either stroke argument means no border; otherwise the width is converted from dp
		// to pixels.
		if (-1 != strokeWidth && -1 != strokeColor) {
			gd.setStroke(UnitUtils.dipToPx(context, strokeWidth), strokeColor);
		}
		return gd;
	}

	/**
	 * @param context     Context
	 * @param strokeWidth 边框宽度
	 * @param strokeColor 边框颜色
	 * @param normalColor 控件颜色
	 * @param parent      位置
	 * @param radius      圆角半径
	 */
	public static GradientDrawable createStrokedCornerDrawable(Context context, float strokeWidth,
			int strokeColor, int normalColor, Duration parent, float radius) {
		GradientDrawable gd = new GradientDrawable();// 创建drawable
		gd.setGradientType(GradientDrawable.SWEEP_GRADIENT);
		gd.setShape(GradientDrawable.RECTANGLE);
		gd.setColor(normalColor);

		// Each corner gets the full radius or 0; for example TOP gives the radius to left_top and
		// right_top only.
		float left_top = hasCorner(parent, Duration.LEFT_T) ? radius : 0;
		float right_top = hasCorner(parent, Duration.RIGTH_T) ? radius : 0;
		float right_bottom = hasCorner(parent, Duration.RIGTH_B) ? radius : 0;
		float left_bottom = hasCorner(parent, Duration.LEFT_B) ? radius : 0;

		setCornerRadii(gd, left_top, right_top, right_bottom, left_bottom);

		// A width of -1 or a color of 0 means no border; callers that want only a border pass a
		// normalColor of 0 instead.
		if (-1.0f != strokeWidth && strokeColor != 0) {
			// Unlike createShapeDrawable, this width is not converted from dp, and any fraction is
			// dropped by the int cast.
			gd.setStroke((int) strokeWidth, strokeColor);
		}

		return gd;
	}

	private static void setCornerRadii(GradientDrawable gd, float left_top, float right_top, float right_bottom,
			float left_bottom) {
		// GradientDrawable takes an x and a y radius for each corner, in the order top-left,
		// top-right, bottom-right, bottom-left, so each value is repeated to make circular
		// corners.
		gd.setCornerRadii(new float[]{// 四个圆角半径
				left_top, left_top, right_top, right_top,//
				right_bottom, right_bottom, left_bottom, left_bottom//
		});
	}

	/**
	 * 创建圆弧状矩形
	 */
	public static GradientDrawable createCornerDrawable(Context context, int normalColor, Duration parent,
														float radius) {
		return createStrokedCornerDrawable(context, -1f, 0, normalColor, parent, radius);
	}


	/**
	 * 创建圆弧描边Drawable
	 */
	public static GradientDrawable createCornerDrawable(Context context, float strokeWidth, int strokeColor,
														Duration parent, int radius) {
		return createStrokedCornerDrawable(context, strokeWidth, strokeColor, 0, parent, radius);
	}


	/**
	 * 创建描边矩形
	 */
	public static GradientDrawable createSolidDrawable(Context context, float strokeWidth, int strokeColor) {
		return createStrokedCornerDrawable(context, strokeWidth, strokeColor, 0, Duration.NONE, 0);
	}

	/**
	 * 创建默认Drawable
	 */
	public static GradientDrawable createDefaultDrawable(Context context, int normalColor) {
		// The width is converted to pixels here because createStrokedCornerDrawable uses it
		// unconverted; normalColor becomes the 1 dp border color while the fill is 0.
		float defaultWidth = UnitUtils.dipToPx(context, 1.0f);
		return createStrokedCornerDrawable(context, defaultWidth, normalColor, 0, Duration.NONE, 0);
	}

	private static boolean hasCorner(Duration parent, Duration target) {
		// By default a corner matches when it is the exact target or when parent is ALL. The side
		// values below override this to select two corners each, and any other value keeps the
		// default.
		boolean hasCorner = (parent == target) || (parent == Duration.ALL);
		switch (parent) {
			case LEFT:
				hasCorner = (Duration.LEFT_T == target)
						|| (Duration.LEFT_B == target);
				break;
			case RIGHT:
				hasCorner = (Duration.RIGTH_T == target)
						|| (Duration.RIGTH_B == target);
				break;
			case TOP:
				hasCorner = (Duration.LEFT_T == target)
						|| (Duration.RIGTH_T == target);
				break;
			case BOTTOM:
				hasCorner = (Duration.LEFT_B == target)
						|| (Duration.RIGTH_B == target);
				break;
			default:
				break;
		}
		return hasCorner;
	}

}
