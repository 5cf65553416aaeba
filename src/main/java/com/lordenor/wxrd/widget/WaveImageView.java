/*
 * Draws, over the normal image, a water fill clipped to a circle, a circular border and centred
 * text. waveLevel, clamped to 0..1, sets the water height. wavePhase shifts a sine wave along the
 * surface. setWaveLevelAnim eases the level to a target, and startWave runs a self-posting loop
 * that advances the phase about every 30 ms until the view is detached. onDraw reads these fields
 * on every frame, so each setter only stores a value and invalidates.
 */
package com.lordenor.wxrd.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 圆形标签:圆形边框、居中文字,可选的水波填充(水位0~1,波浪起伏)。
 */
public class WaveImageView extends ImageView {
	private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint wavePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Path wavePath = new Path();
	private final Path clipPath = new Path();
	private String text;
	private float waveLevel;
	private float wavePhase;
	/**
	 * Guards the phase loop. startWave returns early while it is true. Once onDetachedFromWindow
	 * clears it, the loop stops at its next tick, and startWave must be called again to restart.
	 */
	private boolean waving;

	public WaveImageView(Context context) {
		this(context, null);
	}

	public WaveImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setScaleType(ScaleType.CENTER_INSIDE);
		borderPaint.setStyle(Paint.Style.STROKE);
		borderPaint.setStrokeWidth(getResources().getDisplayMetrics().density);
		borderPaint.setColor(Color.GRAY);
		wavePaint.setColor(Color.GRAY);
		textPaint.setTextAlign(Paint.Align.CENTER);
		textPaint.setColor(Color.DKGRAY);
	}

	public void setBorderColor(int color) {
		borderPaint.setColor(color);
		invalidate();
	}

	public void setWaveColor(int color) {
		wavePaint.setColor(color);
		// setAlpha after setColor replaces the colour's own alpha with 0x80, so the wave is half
		// transparent whatever alpha the caller passed.
		wavePaint.setAlpha(0x80);
		invalidate();
	}

	public void setWaveLevel(float level) {
		waveLevel = Math.max(0f, Math.min(1f, level));
		invalidate();
	}

	/** 水位在500ms内升降到level */
	public void setWaveLevelAnim(float level) {
		// Starts from the current level and clamps only the target. Each frame goes through
		// setWaveLevel, which clamps again and redraws.
		ValueAnimator animator = ValueAnimator.ofFloat(waveLevel, Math.max(0f, Math.min(1f, level)));
		animator.setDuration(500);
		animator.addUpdateListener(animation -> setWaveLevel((Float) animation.getAnimatedValue()));
		animator.start();
	}

	/** 开始波浪起伏 */
	public void startWave() {
		if (waving) {
			return;
		}
		waving = true;
		postOnAnimation(new Runnable() {
			@Override
			public void run() {
				if (!waving) {
					return;
				}
				// Steps of 0.15 rad wrap at 2π, so a full wave cycle takes about 42 ticks, roughly
				// 1.3 s at the 30 ms delay.
				wavePhase = (wavePhase + 0.15f) % (float) (2 * Math.PI);
				invalidate();
				postOnAnimationDelayed(this, 30);
			}
		});
	}

	@Override
	protected void onDetachedFromWindow() {
		waving = false;
		super.onDetachedFromWindow();
	}

	public void setText(String text) {
		this.text = text;
		invalidate();
	}

	/** 字号(px) */
	public void setTextSize(int size) {
		textPaint.setTextSize(size);
		invalidate();
	}

	public void setTextColor(int color) {
		textPaint.setColor(color);
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float cx = getWidth() / 2f, cy = getHeight() / 2f;
		// Subtracting the stroke width keeps the border inside the view. For a 100x80 view at
		// density 2, the radius is 40 - 2 = 38.
		float radius = Math.min(cx, cy) - borderPaint.getStrokeWidth();
		if (waveLevel > 0 && radius > 0) {
			clipPath.reset();
			clipPath.addCircle(cx, cy, radius, Path.Direction.CW);
			int save = canvas.save();
			canvas.clipPath(clipPath);
			// Level 0 puts the water line at the bottom of the circle and level 1 at its top. With
			// cy 40, radius 38 and level 0.5, waterY is 40.
			float waterY = cy + radius - 2 * radius * waveLevel;
			// The wave height is 6% of the radius, so a radius of 38 gives about 2.3 px.
			float amplitude = radius * 0.06f;
			wavePath.reset();
			wavePath.moveTo(0, getHeight());
			// Samples the sine every 4 px, with one full period across the view's width, so
			// changing the phase slides the wave sideways. The path starts and ends on the bottom
			// edge, which fills everything below the line.
			for (int x = 0; x <= getWidth(); x += 4) {
				wavePath.lineTo(x, waterY + amplitude * (float) Math.sin(x * 2 * Math.PI / getWidth() + wavePhase));
			}
			wavePath.lineTo(getWidth(), getHeight());
			wavePath.close();
			canvas.drawPath(wavePath, wavePaint);
			canvas.restoreToCount(save);
		}
		// The image is drawn after the water, so it sits on top of it; the border and text go over
		// both.
		super.onDraw(canvas);
		if (radius > 0) {
			canvas.drawCircle(cx, cy, radius, borderPaint);
		}
		if (null != text && text.length() > 0) {
			Paint.FontMetrics metrics = textPaint.getFontMetrics();
			// Subtracting half of ascent plus descent centres the glyph box on cy. Ascent is
			// negative, so ascent -30 and descent 8 put the baseline at cy + 11.
			canvas.drawText(text, cx, cy - (metrics.ascent + metrics.descent) / 2, textPaint);
		}
	}
}
