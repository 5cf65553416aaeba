/*
 * Draws a day/night icon: a sun disc with eight rays over an optional background shape, which
 * morphs into a crescent moon. The setters store style values and redraw. setNight jumps straight
 * to the end state, while animateNight drives the same fields through a reusable AnimatorSet.
 * onDraw and drawRays read only the shared progress and rayProgress values, where 1 is full day
 * and 0 is full night.
 */
package com.lordenor.wxrd.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.quavanor.wxkd.R;
import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ValueAnimator;

/**
 * A view that shows the night switch with a sun/moon animation.
 */
public class NightSwitchView extends View {
	/** the mode of background shape to fill in daytime is round rect */
	private final int modeRound = 0;
	/** the mode of background shape to fill in daytime is round */
	private final int modeCircle = 1;
	/** the mode of background shape to fill in daytime is unsealed */
	private final int modeRays = 2;
	/** the amount of sun's rays */
	private final int rayCount = 8;

	private int color;
	private int dayBackgroundColor;
	private float roundRadius;
	private int animDuration;
	private int dayBackgroundMode;

	/**
	 * Shared morph value for the disc and its cut-out circle: 1 draws the sun, 0 draws the moon.
	 */
	private float progress;
	/**
	 * Holds one extension value per ray, so each ray can lag the others during animation.
	 */
	private float[] rayProgress = new float[rayCount];
	private boolean night;
	private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private PorterDuffXfermode clearXfermode = new PorterDuffXfermode(PorterDuff.Mode.DST_OUT);
	private PorterDuffXfermode srcInXfermode = new PorterDuffXfermode(PorterDuff.Mode.SRC_IN);
	private AnimatorSet animatorSet;

	public NightSwitchView(Context context) {
		this(context, null);
	}

	public NightSwitchView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public NightSwitchView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		// The attribute indices are read by position. Unset attributes fall back to mode 0 (round
		// rect), a 300 ms duration, and day.
		TypedArray attr = context.obtainStyledAttributes(attrs, R.styleable.NightSwitchView);
		setColor(attr.getColor(0, 0xffffffff));
		setDayBackgroundColor(attr.getColor(1, 0xffffff00));
		setRoundRadius(attr.getDimension(2, 0));
		setDayBackgroundMode(attr.getInt(5, 0));
		setAnimDuration(attr.getInteger(4, 300));
		setNight(attr.getBoolean(3, false));
		attr.recycle();
	}

	public void setAnimDuration(int duration) {
		this.animDuration = duration;
		invalidate();
	}

	public void setDayBackgroundMode(int mode) {
		this.dayBackgroundMode = mode;
		invalidate();
	}

	public void setColor(int color) {
		this.color = color;
		invalidate();
	}

	public void setDayBackgroundColor(int color) {
		this.dayBackgroundColor = color;
		invalidate();
	}

	public void setRoundRadius(float radius) {
		this.roundRadius = radius;
		invalidate();
	}

	public void setNight(boolean night) {
		animateNight(night, false);
	}

	public void animateNight(boolean night, boolean animate) {
		this.night = night;
		if (!animate) {
			// Night puts every value at 0, which pulls the rays outward and the cut-out close to
			// the disc.
			progress = this.night ? 0f : 1f;
			for (int i = 0; i < rayCount; i++) {
				rayProgress[i] = this.night ? 0f : 1f;
			}
		} else {
			// A running set is cancelled and then restarted from the beginning. Because the
			// listeners read the current night flag, the same set can play in either direction.
			if (animatorSet != null) {
				animatorSet.cancel();
			} else {
				animatorSet = new AnimatorSet();
				// Durations are fixed when the set is first built, so later setAnimDuration calls
				// do not change them.
				ValueAnimator mainAnimator = ValueAnimator.ofFloat(1f);
				mainAnimator.setDuration(animDuration);
				mainAnimator.addUpdateListener(animation -> onProgress(animation));

				ValueAnimator lastAnimator = null;
				for (int i = 0; i < rayCount; i++) {
					final int index = i;
					ValueAnimator animator = ValueAnimator.ofFloat(1f);
					animator.setDuration(animDuration);
					animator.addUpdateListener(animation -> onRayProgress(index, animation));
					// Ray i starts 8·i ms after the set does, so ray 7 trails the first ray by 56
					// ms.
					animator.setStartDelay(i * 8);

					if (i == 0) {
						// Each play().with() pair links the previous animator to the next one, so
						// the main animator and all the rays start together, apart from their
						// delays.
						animatorSet.play(mainAnimator).with(animator);
					} else {
						animatorSet.play(lastAnimator).with(animator);
					}
					lastAnimator = animator;
				}
			}
			animatorSet.start();
		}
	}

	final void onProgress(ValueAnimator animation) {
		float v = animation.getAnimatedFraction();
		// Animating to night runs the value from 1 down to 0, and animating to day runs it from 0
		// up to 1.
		progress = night ? 1f - v : v;
		invalidate();
	}

	private void onRayProgress(int index, ValueAnimator animation) {
		float v = animation.getAnimatedFraction();
		rayProgress[index] = night ? 1f - v : v;
		invalidate();
	}

	public boolean isNight() {
		return night;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int width = getWidth();
		int height = getHeight();
		int radius = Math.min(width, height) / 2;
		paint.setColor(dayBackgroundColor);
		// The rays mode draws rays with no background shape and no layer.
		if (modeRays != this.dayBackgroundMode) {
			int saveCount = canvas.saveLayer(0, 0, width, height, null, Canvas.MATRIX_SAVE_FLAG | Canvas.CLIP_SAVE_FLAG | Canvas.HAS_ALPHA_LAYER_SAVE_FLAG | Canvas.FULL_COLOR_LAYER_SAVE_FLAG | Canvas.CLIP_TO_LAYER_SAVE_FLAG);
			if (dayBackgroundMode == modeRound) {
				canvas.drawRoundRect(new RectF(0, 0, width, height), roundRadius, roundRadius, paint);//画圆角矩形
			} else if (modeCircle == dayBackgroundMode) {
				canvas.drawCircle(width / 2, height / 2, radius, paint);//画圆
			}
			// With SRC_IN, the rays appear only where the background shape already has pixels.
			paint.setXfermode(srcInXfermode);
			drawRays(canvas, width, height, radius);
			paint.setXfermode(null);
			canvas.restoreToCount(saveCount);
		} else {
			drawRays(canvas, width, height, radius);
		}

		// An offscreen layer keeps the DST_OUT bite from erasing the background underneath.
		int saveCount = canvas.saveLayer(0, 0, width, height, null, Canvas.MATRIX_SAVE_FLAG | Canvas.CLIP_SAVE_FLAG | Canvas.HAS_ALPHA_LAYER_SAVE_FLAG | Canvas.FULL_COLOR_LAYER_SAVE_FLAG | Canvas.CLIP_TO_LAYER_SAVE_FLAG);
		paint.setColor(color);
		// With radius 60, the disc radius is 30 at night (progress 0) and 20 by day (progress 1).
		canvas.drawCircle(width / 2, height / 2, (radius / 2) - progress * (radius / 6), paint);
		paint.setXfermode(clearXfermode);
		int offsetRadius = radius / 4;
		paint.setColor(color);
		// With radius 60, the cut-out centre sits 15 px up and to the right at night, which carves
		// a crescent. By day it sits 75 px away, well clear of the 20 px disc.
		canvas.drawCircle(width / 2 + offsetRadius + radius * progress, height / 2 - offsetRadius - radius * progress, radius / 2, paint);
		paint.setXfermode(null);
		canvas.restoreToCount(saveCount);


	}

	private void drawRays(Canvas canvas, int width, int height, int radius) {
		// draw sun's rays
		for (int i = 0; i < rayCount; i++) {
			// With radius 60, a fully shown ray runs from 40 to 30 px from centre. At rayProgress
			// 0 it runs from 100 to 90 px, outside a 120 px view.
			float rayRadius = radius - radius / 3 + radius * (1f - rayProgress[i]);
			// The angle 90−45·i degrees is converted to radians, so ray 0 points up. Y subtracts
			// the sine because screen y grows downward.
			int x0 = (int) (width / 2 + Math.cos((90 - i * 45) / 360f * 2 * Math.PI) * rayRadius);
			int y0 = (int) (height / 2 - Math.sin((90 - i * 45) / 360f * 2 * Math.PI) * rayRadius);
			rayRadius = radius / 2 + radius * (1f - rayProgress[i]);
			int x1 = (int) (width / 2 + Math.cos((90 - i * 45) / 360f * 2 * Math.PI) * rayRadius);
			int y1 = (int) (height / 2 - rayRadius * Math.sin((90 - i * 45) / 360f * 2 * Math.PI));
			paint.setColor(color);
			canvas.drawLine(x0, y0, x1, y1, paint);
		}
	}
}
