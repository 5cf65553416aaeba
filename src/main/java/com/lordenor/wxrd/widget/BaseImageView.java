/*
 * Draws the view's drawable clipped by a mask bitmap that each subclass supplies through
 * getBitmap(). onDraw renders the drawable into a view-sized bitmap, applies the mask with DST_IN,
 * and draws the result. The masked result is kept only through a weak reference, while the mask
 * itself is held strongly between draws. invalidate(), also reached from onSizeChanged, drops the
 * masked result and recycles the mask, so the next draw rebuilds both.
 */
package com.lordenor.wxrd.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Xfermode;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.ImageView;

import java.lang.ref.WeakReference;

public abstract class BaseImageView extends ImageView {

	private static final String TAG = BaseImageView.class.getSimpleName();

	/**
	 * With DST_IN, each content pixel keeps its colour scaled by the mask's alpha at that pixel,
	 * so opaque mask areas show the content and transparent areas hide it.
	 */
	private static final Xfermode DST_IN_XFERMODE = new PorterDuffXfermode(PorterDuff.Mode.DST_IN);
	protected Context context;
	private Paint paint;

	private Bitmap cachedBitmap;
	/**
	 * Weak, so the system may reclaim the masked bitmap under memory pressure; onDraw then
	 * rebuilds it from the drawable.
	 */
	private WeakReference<Bitmap> cachedBitmapRef;

	public BaseImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	public BaseImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public BaseImageView(Context context) {
		super(context);
		init(context);
	}

	private void init(Context context) {
		this.context = context;
		paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	}

	/**
	 * Draws view. Mask is applied to cached content bitmap and cache this
	 * result in another bitmap.
	 * 
	 * @param canvas
	 *            Canvas to draw into
	 */
	@SuppressLint("DrawAllocation")
	@Override
	protected void onDraw(Canvas canvas) {
		if (!isInEditMode()) {
			// Draws into an offscreen layer so that restoreToCount in the finally block always
			// composites it back, even on early return or exception.
			int sc = canvas.saveLayer(0, 0, getWidth(), getHeight(), null, Canvas.MATRIX_SAVE_FLAG | Canvas.CLIP_SAVE_FLAG | Canvas.HAS_ALPHA_LAYER_SAVE_FLAG | Canvas.FULL_COLOR_LAYER_SAVE_FLAG | Canvas.CLIP_TO_LAYER_SAVE_FLAG);
			try {
				Bitmap mKeyImage = null;
				if (cachedBitmapRef != null) {
					mKeyImage = cachedBitmapRef.get();
				}
				// Rebuilds when the reference was cleared by invalidate() or by the garbage
				// collector, or when the bitmap was recycled.
				if (mKeyImage == null || mKeyImage.isRecycled()) {
					Drawable drawable = getDrawable();
					if (drawable != null) {
						// A zero width or height makes createBitmap throw, which the catch below
						// logs instead of crashing the draw.
						mKeyImage = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
						Canvas cacheCanvas = new Canvas(mKeyImage);
						drawable.setBounds(0, 0, getWidth(), getHeight());
						drawable.draw(cacheCanvas);

						// invalidate() recycles the mask without clearing the field, so the
						// isRecycled check is what triggers a fresh getBitmap() call.
						if (cachedBitmap == null || cachedBitmap.isRecycled()) {
							cachedBitmap = getBitmap();
						}

						// Draw mask into cache
						paint.reset();
						paint.setFilterBitmap(false);
						paint.setXfermode(DST_IN_XFERMODE);
						cacheCanvas.drawBitmap(cachedBitmap, 0, 0, paint);
						cachedBitmapRef = new WeakReference<Bitmap>(mKeyImage);
					}
				}
				// With no drawable and no cached result, nothing is drawn.
				if (mKeyImage == null) {
					return;
				}
				paint.setXfermode(null);
				canvas.drawBitmap(mKeyImage, 0, 0, paint);
			} catch (Exception e) {
				System.gc(); // Should we call it here?
				Log.e(TAG, String.format("Failed to draw, Id :: %s. Error occurred :: %s", getId(), e.toString()));
			} finally {
				canvas.restoreToCount(sc);
			}
		} else {
			super.onDraw(canvas);
		}
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		invalidate();
	}

	@Override
	public void invalidate() {
		cachedBitmapRef = null;
		if (cachedBitmap != null) {
			cachedBitmap.recycle();
		}
		super.invalidate();
	}

	public abstract Bitmap getBitmap();
}
