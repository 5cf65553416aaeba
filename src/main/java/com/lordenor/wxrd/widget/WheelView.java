/*
 * A circular progress indicator drawn from cached rectangles and paints. onSizeChanged computes
 * square, centred bounds from the size and padding and rebuilds the paints. onDraw then draws a
 * filled circle, the rim with two outline rings, the progress arc and the text lines. Progress is
 * an angle in degrees that ProgressWheelHandler shares: every message redraws the wheel, and while
 * spinning is set the handler advances progress itself. setProgress clears spinning and posts a
 * message, so the redraw always happens on the main thread.
 */
package com.lordenor.wxrd.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;

import com.quavanor.wxkd.R;

/**
 * Circular progress view: a rim, a bar arc starting at 12 o'clock, and centered text. In spinning
 * mode the bar is a fixed-length arc that sits progress degrees past the top.
 */
public class WheelView extends View {

	// Sizes (with defaults)
	private int viewHeight = 0;
	/**
	 * The last size from onSizeChanged; updateBounds uses it only to work out the offsets that
	 * centre the square wheel.
	 */
	private int viewWidth = 0;
	private int outerRadius = 100;
	private int circleRadius = 80;
	private int barLength = 60;
	private int barWidth = 20;
	private int rimWidth = 20;
	private int textSize = 20;
	private float outlineWidth = 0.0F;

	// Padding (with defaults)
	private int topInset = 5;
	/**
	 * These insets are what the getPadding overrides return. updateBounds and the setPadding
	 * methods below set them.
	 */
	private int bottomInset = 5;
	private int leftInset = 5;
	private int rightInset = 5;

	// Colors (with defaults)
	private int barColor = 0xAA000000;
	private int outlineColor = 0xAA000000;
	/**
	 * The default inner circle colour is fully transparent, so the filled circle is invisible
	 * unless an attribute or setter changes it.
	 */
	private int circleColor = 0x00000000;
	private int rimColor = 0xAADDDDDD;
	private int textColor = 0xFF000000;

	// Paints
	private Paint barPaint = new Paint();
	/**
	 * Configured in initPaints from the fields above. Until the first onSizeChanged they are plain
	 * default Paints.
	 */
	private Paint circlePaint = new Paint();
	private Paint rimPaint = new Paint();
	private Paint textPaint = new Paint();
	private Paint outlinePaint = new Paint();

	// Rectangles
	private RectF wheelBounds = new RectF();
	/**
	 * updateBounds replaces these with new instances. They start empty, so arcs drawn before the
	 * first size change draw nothing.
	 */
	private RectF barBounds = new RectF();
	private RectF outerRimBounds = new RectF();
	private RectF innerRimBounds = new RectF();

	// Animation
	// The number of degrees to move the wheel by in each step
	int spinSpeed = 2;
	// The number of milliseconds to wait in between each draw
	int delayMillis = 0;

	/**
	 * The handler, spinSpeed, delayMillis, progress and spinning are package-private because
	 * ProgressWheelHandler reads and writes them directly.
	 */
	Handler spinHandler = new ProgressWheelHandler(this);

	/**
	 * In normal mode this is the sweep of the bar; in spinning mode it is how far the bar start
	 * has rotated. The handler keeps it in 0..359 while spinning, but setProgress stores any value
	 * as given.
	 */
	int progress = 0;
	/**
	 * Chooses which arc onDraw draws and whether each handler message schedules another. Clearing
	 * it ends the loop at the next message.
	 */
	boolean spinning = false;

	// Other
	private String text = "";
	/**
	 * Empty until setText runs, so by default onDraw draws no text.
	 */
	private String[] textLines = {};

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// This is the only constructor, so creating the view in code needs an AttributeSet
		// argument; obtainStyledAttributes accepts null and then yields the defaults. Paints are
		// not set up here but in onSizeChanged.
		TypedArray a = context.obtainStyledAttributes(attrs,
				R.styleable.ProgressWheel);
		loadAttributes(a);
	}

	private void initPaints() {
		// Stroke widths set here are centred on the arc bounds, so half of the bar and rim strokes
		// falls outside barBounds.
		this.barPaint.setColor(barColor);
		this.barPaint.setAntiAlias(true);
		this.barPaint.setStyle(Paint.Style.STROKE);
		this.barPaint.setStrokeWidth(barWidth);

		this.rimPaint.setColor(rimColor);
		this.rimPaint.setAntiAlias(true);
		this.rimPaint.setStyle(Paint.Style.STROKE);
		this.rimPaint.setStrokeWidth(rimWidth);

		this.circlePaint.setColor(circleColor);
		this.circlePaint.setAntiAlias(true);
		this.circlePaint.setStyle(Paint.Style.FILL);

		textPaint.setColor(textColor);
		textPaint.setStyle(Paint.Style.FILL);
		textPaint.setAntiAlias(true);
		textPaint.setTextSize(textSize);

		this.outlinePaint.setColor(outlineColor);
		this.outlinePaint.setAntiAlias(true);
		this.outlinePaint.setStyle(Paint.Style.STROKE);
		this.outlinePaint.setStrokeWidth(outlineWidth);
	}

	private void loadAttributes(TypedArray a) {
		// Indices are positions in R.styleable.ProgressWheel and must follow its declared order.
		barWidth = (int) a.getDimension(10,
				barWidth);

		// Each default is the field's current value, so an attribute missing from the XML keeps
		// the initializer's value.
		rimWidth = (int) a.getDimension(5,
				rimWidth);

		// Read as a dimension, so the value is density-scaled and then truncated to an int.
		spinSpeed = (int) a.getDimension(6,
				spinSpeed);

		// Read as a plain integer, so it stays in milliseconds and is not density-scaled like the
		// sizes.
		delayMillis = a.getInteger(7,
				delayMillis);
		// Negative delays are clamped to zero.
		if (delayMillis < 0) {
			delayMillis = 0;
		}

		barColor = a.getColor(3, barColor);

		// As a dimension this is scaled by density, then onDraw uses it as an angle in degrees in
		// spinning mode.
		barLength = (int) a.getDimension(11,
				barLength);

		textSize = (int) a.getDimension(2,
				textSize);

		textColor = a.getColor(1, textColor);

		// The hasValue check matters because getString returns null for a missing attribute, and
		// setText would throw on null.
		if (a.hasValue(0)) {
			setText(a.getString(0));
		}

		rimColor = a.getColor(4, rimColor);

		circleColor = a.getColor(8,
				circleColor);

		outlineColor = a.getColor(12,
				outlineColor);

		// Kept as a float, so a fractional outline width survives into both the paint and the ring
		// offsets.
		outlineWidth = a.getDimension(13,
				outlineWidth);

		// The array is recycled here, so it must not be read again after this call.
		a.recycle();
	}

	/**
	 * Computes the insets and drawing bounds from the current view size.
	 */
	private void updateBounds() {
		// Width should equal to Height, find the min value to setup the circle
		int minValue = Math.min(viewWidth, viewHeight);

		// Calc the Offset if needed
		int xOffset = viewWidth - minValue;
		// For a 300x200 view, minValue is 200 and xOffset is 100. That adds 50 to each side inset,
		// which centers a square wheel.
		int yOffset = viewHeight - minValue;

		// Add the offset
		topInset = super.getPaddingTop() + yOffset / 2;
		// getPadding* is overridden below to return these inset fields, so the padding set on the
		// view is read through super and each call starts from it, not from the previous inset.
		bottomInset = super.getPaddingBottom() + yOffset / 2;
		leftInset = super.getPaddingLeft() + xOffset / 2;
		rightInset = super.getPaddingRight() + xOffset / 2;

		// Called from onSizeChanged, these match viewWidth and viewHeight.
		int width = getWidth();
		int height = getHeight();
		wheelBounds = new RectF(leftInset,
				topInset,
				width - rightInset,
				height - bottomInset);

		// The bar stroke is centered on barBounds, one barWidth inside wheelBounds.
		barBounds = new RectF(leftInset + barWidth,
				topInset + barWidth,
				width - rightInset - barWidth,
				height - bottomInset - barWidth);

		// The outline circles sit half a rim width plus half an outline width from the bar path.
		// With rim 20 and outline 2 that is 11 px, so each outline borders one edge of the rim
		// stroke.
		innerRimBounds = new RectF(barBounds.left + rimWidth / 2.0f + outlineWidth / 2.0f,
				barBounds.top + rimWidth / 2.0f + outlineWidth / 2.0f,
				barBounds.right - rimWidth / 2.0f - outlineWidth / 2.0f,
				barBounds.bottom - rimWidth / 2.0f - outlineWidth / 2.0f);

		// For a 200x200 view with no padding, bar 20, rim 20 and no outline, barBounds spans
		// 20..180, the outer ring 10..190 and the inner ring 30..170.
		outerRimBounds = new RectF(barBounds.left - rimWidth / 2.0f - outlineWidth / 2.0f,
				barBounds.top - rimWidth / 2.0f - outlineWidth / 2.0f,
				barBounds.right + rimWidth / 2.0f + outlineWidth / 2.0f,
				barBounds.bottom + rimWidth / 2.0f + outlineWidth / 2.0f);

		// Integer division, so odd lengths round down.
		outerRadius = (width - rightInset - barWidth) / 2;
		// For width 200, insets 5 and bar 20, outerRadius is (200-5-20)/2 = 87 and circleRadius is
		// 87-20+1 = 68. Because this overwrites the field, setCircleRadius holds only until the
		// next size change.
		circleRadius = outerRadius - barWidth + 1;
	}

	/**
	 * Sets the progress of the wheel in degrees and optionally shows it as a
	 * percentage.
	 * 
	 * @param progress
	 *            The amount to progress the wheel in degrees from 0 to 360.
	 */
	public void setProgress(int progress, boolean animRing) {
		// Any progress update leaves spinning mode.
		this.spinning = false;
		// Values outside 0..360 are stored as given. drawArc draws a full circle for sweeps of 360
		// or more, so 400 draws the whole ring, and the percent text reads 111%.
		this.progress = progress;
		if (animRing) {
			// Progress is in degrees: 90 shows "25%" and 360 shows "100%".
			this.setText(Math.round((this.progress / 360.0f) * 100) + "%");
		}
		// The redraw goes through the handler instead of calling invalidate directly, so this
		// method may be called from any thread. Since spinning was just cleared, that message
		// schedules nothing more; any spin message already queued also stops after one redraw.
		spinHandler.sendEmptyMessage(0);
	}

	public int getBarColor() {
		return barColor;
	}

	public int getBarLength() {
		return barLength;
	}

	public int getBarWidth() {
		return barWidth;
	}

	public int getCircleColor() {
		return circleColor;
	}

	public int getCircleRadius() {
		// Before the first size change this returns the initializer's 80.
		return circleRadius;
	}

	public int getDelayMillis() {
		return delayMillis;
	}

	/**
	 * These overrides return the computed insets, so onMeasure and updateBounds see them in place
	 * of the view's own padding.
	 */
	@Override
	public int getPaddingBottom() {
		return bottomInset;
	}

	@Override
	public int getPaddingLeft() {
		return leftInset;
	}

	@Override
	public int getPaddingRight() {
		return rightInset;
	}

	@Override
	public int getPaddingTop() {
		return topInset;
	}

	public int getProgress() {
		return progress;
	}

	public int getRimColor() {
		return rimColor;
	}

	public Shader getRimShader() {
		return rimPaint.getShader();
	}

	public int getRimWidth() {
		return rimWidth;
	}

	public int getSpinSpeed() {
		return spinSpeed;
	}

	public int getTextColor() {
		return textColor;
	}

	public int getTextSize() {
		return textSize;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		// Draw the inner circle
		canvas.drawArc(barBounds, 360, 360, false, circlePaint);

		// Draw the rim
		canvas.drawArc(barBounds, 360, 360, false, rimPaint);
		// Both rings are drawn even when outlineWidth is 0, and a stroke width of 0 draws a
		// one-pixel hairline in outlineColor.
		canvas.drawArc(outerRimBounds, 360, 360, false, outlinePaint);
		canvas.drawArc(innerRimBounds, 360, 360, false, outlinePaint);

		// Draw the bar
		if (spinning) {
			// Android angles run clockwise from 3 o'clock, so -90 is the top. Here the arc spans
			// barLength degrees beginning progress degrees past the top.
			canvas.drawArc(barBounds, progress - 90, barLength, false, barPaint);
		} else {
			// Progress 90 draws clockwise from 12 to 3 o'clock.
			canvas.drawArc(barBounds, -90, progress, false, barPaint);
		}

		// Draw the text (attempts to center it horizontally and vertically)
		float textHeight = textPaint.descent() - textPaint.ascent();
		// This shifts the baseline so the text box is vertically centered on the view's midline.
		// Every line uses the same baseline.
		float verticalTextOffset = (textHeight / 2) - textPaint.descent();

		for (String line : textLines) {
			// The offset is measured per line, so each line is centred on its own width.
			float horizontalTextOffset = textPaint.measureText(line) / 2;
			// getWidth() / 2 is integer division, so on an odd width the centre is half a pixel to
			// the left.
			canvas.drawText(line, this.getWidth() / 2 - horizontalTextOffset, this.getHeight() / 2 + verticalTextOffset, textPaint);
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Forces a square content area using the smaller padded side. For 300x200 with insets of
		// 5, the content is 290x190, so size is 190 and the view measures 200x200.
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		int viewWidth = getMeasuredWidth();
		int viewHeight = getMeasuredHeight();

		int size;
		// These calls go to the overrides, so they return the insets from the last updateBounds,
		// not the view's padding. On the first measure, before any size change, they are the
		// initial 5.
		int pleft = getPaddingLeft();
		int pright = getPaddingRight();
		int ptop = getPaddingTop();
		int pbottom = getPaddingBottom();

		int widthWithoutPadding = viewWidth - pleft - pright;
		int heightWithoutPadding = viewHeight - ptop - pbottom;

		if (widthWithoutPadding > heightWithoutPadding) {
			size = heightWithoutPadding;
		} else {
			size = widthWithoutPadding;
		}

		// size is at most each padded side, so the result never exceeds the size super.onMeasure
		// measured.
		setMeasuredDimension(size + pleft + pright, size + ptop + pbottom);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		this.viewWidth = w;
		this.viewHeight = h;
		// The bounds use barWidth, rimWidth and outlineWidth as they are now, so width setters
		// also need a size change to move the arcs.
		updateBounds();
		// Paints are rebuilt only here. Color and width setters take effect only at the next size
		// change.
		initPaints();
		invalidate();
	}

	/**
	 * Setters only store the value. They neither update the paints nor request a redraw.
	 */
	public void setBarColor(int barColor) {
		this.barColor = barColor;
	}

	public void setBarLength(int barLength) {
		this.barLength = barLength;
	}

	public void setBarWidth(int barWidth) {
		this.barWidth = barWidth;
	}

	public void setCircleColor(int circleColor) {
		this.circleColor = circleColor;
	}

	public void setCircleRadius(int circleRadius) {
		this.circleRadius = circleRadius;
	}

	public void setDelayMillis(int delayMillis) {
		this.delayMillis = delayMillis;
	}

	public void setPaddingBottom(int paddingBottom) {
		// updateBounds recomputes all four insets from the view's real padding at the next size
		// change and overwrites this.
		this.bottomInset = paddingBottom;
	}

	public void setPaddingLeft(int paddingLeft) {
		this.leftInset = paddingLeft;
	}

	public void setPaddingRight(int paddingRight) {
		this.rightInset = paddingRight;
	}

	public void setPaddingTop(int paddingTop) {
		this.topInset = paddingTop;
	}

	public void setRimColor(int rimColor) {
		this.rimColor = rimColor;
	}

	public void setRimShader(Shader shader) {
		// The shader lives on the paint, not in a field. initPaints never resets it, so it
		// survives size changes and shows at the next draw.
		this.rimPaint.setShader(shader);
	}

	public void setRimWidth(int rimWidth) {
		this.rimWidth = rimWidth;
	}

	public void setSpinSpeed(int spinSpeed) {
		this.spinSpeed = spinSpeed;
	}

	public void setText(String text) {
		// No invalidate here: the new text appears at the next draw, which setProgress requests
		// through the handler.
		this.text = text;
		// A null text throws NullPointerException at split.
		textLines = this.text.split("\n");
	}

	public void setTextColor(int textColor) {
		this.textColor = textColor;
	}

	public void setTextSize(int textSize) {
		this.textSize = textSize;
	}
}
