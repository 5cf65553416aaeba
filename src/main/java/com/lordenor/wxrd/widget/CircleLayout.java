/*
 * Arranges a ring of WaveImageView labels around an optional center view and animates them.
 * setLabels binds each LabelItem to a ring child, records it in itemByView and marks preselected
 * ones in selectedViews. onLayout reads itemByView, maxLabelSize and angle to place each child on
 * a circle. Clicks toggle selection through onLabelClick, which reports the new state to an
 * OnLabelSelectListener. startEntryAnimation rotates the ring, collapses the children into the
 * middle and then calls setLabels to rebind them.
 */
package com.lordenor.wxrd.widget;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AnticipateOvershootInterpolator;

import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorListenerAdapter;
import com.nineoldandroids.animation.ValueAnimator;
import com.nineoldandroids.view.ViewHelper;
import com.nineoldandroids.view.ViewPropertyAnimator;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.lordenor.wxrd.model.LabelItem;
import com.lordenor.wxrd.util.CompatUtils;
import com.lordenor.wxrd.util.ImageLoaderHelper;
import com.lordenor.wxrd.util.Loger;
import com.solvatia.core.control.util.ResUtils;

import java.util.ArrayList;
import java.util.HashMap;

public class CircleLayout extends ViewGroup {
	/**
	 * Number of ring children created up front; setLabels later grows or shrinks the ring to match
	 * the label count.
	 */
	private static final int childCount = 7;
	private final ArrayList<WaveImageView> childViews;
	/**
	 * Maps each child, including centerView, to its bound item; onLayout sizes a child only when
	 * it has an entry here.
	 */
	private final HashMap<View, LabelItem> itemByView;
	/**
	 * Holds only selected children, so a missing key counts as unselected.
	 */
	private final HashMap<View, Boolean> selectedViews;
	private WaveImageView centerView;
	private Paint paint;
	/**
	 * Rotation in degrees added to every child's position angle in onLayout.
	 */
	private int angle;
	private int maxLabelSize;
	private OnLabelSelectListener selectListener;
	private float[] waveLevels;

	@Override
	protected void onDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
	}

	private static final boolean debug = false;

	public CircleLayout(Context context) {
		this(context, null);
	}

	public CircleLayout(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public CircleLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		setWillNotDraw(false);
		paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		childViews = new ArrayList<>();
		itemByView = new HashMap<>();
		selectedViews = new HashMap<>();
		waveLevels = new float[childCount];
		for (int i = 0; i < childCount; i++) {
			WaveImageView wave = new WaveImageView(context);
			childViews.add(wave);
			addView(wave, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		}
	}

	public void setLabels(ArrayList<LabelItem> labels, ArrayList<LabelItem> selectItems) {
		if (labels == null) {
			return;
		}
		// The center mapping is kept across rebinds because onLayout sizes the center view from
		// it.
		selectedViews.clear();
		if (centerView != null) {
			LabelItem centerItem = itemByView.get(centerView);
			itemByView.clear();
			itemByView.put(centerView, centerItem);
		} else {
			itemByView.clear();
		}

		int currentSize = childViews.size();
		int targetSize = labels.size();
		if (currentSize < targetSize) {
			for (int i = currentSize; i < targetSize; i++) {
				WaveImageView child = new WaveImageView(getContext());
				childViews.add(child);
				addView(child, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			}
		} else if (currentSize > targetSize) {
			for (int i = currentSize - 1; i >= targetSize; i--) {
				View child = childViews.get(i);
				if (child != centerView) {
					removeView(child);
					childViews.remove(child);
				}
			}
		}
		// Binds each ring child to the label at the same index and resets its image and scale
		// before applying the selection state.
		int count = Math.min(childViews.size(), labels.size());
		for (int i = 0; i < count; i++) {
			final LabelItem item = labels.get(i);
			final WaveImageView child = childViews.get(i);
			child.setText(item.title);
			child.setTextSize(spToPx(item.textSize));

			child.setTextColor(item.color);
			child.setBorderColor(item.color);

			child.setImageDrawable(null);
			ViewHelper.setScaleX(child, 1.f);
			ViewHelper.setScaleY(child, 1.f);

			// A preselected item shows its named drawable if iconName is set, otherwise an image
			// loaded from imageUrl. The switch to white text and a transparent border only happens
			// once that image finishes loading.
			if (selectItems.contains(item)) {
				if (!TextUtils.isEmpty(item.iconName)) {
					child.setImageResource(ResUtils.getDrawableId(item.iconName));
				} else {
					ImageLoaderHelper.getInstance().displayImageWithProgressListeners(child, new SimpleImageLoadingListener() {
						@Override
						public void onLoadingComplete(String s, View view, Bitmap bitmap) {
							super.onLoadingComplete(s, view, bitmap);
							child.setTextColor(Color.WHITE);
							child.setBorderColor(Color.TRANSPARENT);
						}
					}, null, item.imageUrl);
				}
				ViewHelper.setScaleX(child, 1.2f);
				ViewHelper.setScaleY(child, 1.2f);
				selectedViews.put(child, true);
			}
			child.setOnClickListener(v -> onLabelClick(child, item, v));

			int size = dipToPx(item.size);
			// CompatUtils supplies the animated flag and duration that animateChildSize uses to
			// apply the dp-converted size.
			CompatUtils.runAction((animated, duration) -> animateChildSize(child, size, animated, duration));

			if (childViews.isEmpty()) {
				maxLabelSize = size;
			} else if (maxLabelSize < size) {
				maxLabelSize = size;
			}
			itemByView.put(child, item);
		}
		requestLayout();
	}

	/**
	 * Toggles a child's selection. Deselecting clears the image, restores the item color and
	 * scales back to 1.0. Selecting scales up to 1.2, loads the icon or image and stores the child
	 * in selectedViews. The listener then receives the new state, which is the inverse of the
	 * state before the click.
	 */
	final void onLabelClick(WaveImageView child, LabelItem item, View v) {
		Boolean selected = selectedViews.get(v);
		boolean isSelected = selected == null ? false : selected;
		if (isSelected) {
			child.setImageDrawable(null);
			child.setTextColor(item.color);
			child.setBorderColor(item.color);
			selectedViews.remove(v);
			ViewPropertyAnimator.animate(v).scaleX(1.0F).scaleY(1.0F)
					.setInterpolator(new AccelerateDecelerateInterpolator());
		} else {
			animateSelected(v);
			child.setTextColor(Color.WHITE);
			child.setBorderColor(Color.TRANSPARENT);

			if (!TextUtils.isEmpty(item.iconName)) {
				Loger.d("wave:" + item.iconName);
				child.setImageResource(ResUtils.getDrawableId(item.iconName));
			} else {
				ImageLoaderHelper.getInstance().displayImageWithProgressListeners(child, new SimpleImageLoadingListener() {
					@Override
					public void onLoadingComplete(String s, View view, Bitmap bitmap) {
						super.onLoadingComplete(s, view, bitmap);
						child.setTextColor(Color.WHITE);
						child.setBorderColor(Color.TRANSPARENT);
					}
				}, null, item.imageUrl);
			}

			selectedViews.put(v, true);
		}
		if (selectListener != null) {
			selectListener.onLabelSelected(item, !isSelected);
		}
	}

	/**
	 * When anim is true the width and height are set at once. Otherwise a ValueAnimator steps from
	 * the current width to size, updating the layout params on each frame.
	 */
	static void animateChildSize(WaveImageView child, int size, boolean anim, int duration) {
		ViewGroup.LayoutParams params = child.getLayoutParams();
		if (anim) {
			params.width = params.height = size;
		} else {
			ValueAnimator animator = ValueAnimator.ofInt(params.width, size);
			animator.addUpdateListener(animation -> updateChildSize(params, child, animation));
			animator.start();
		}
	}

	static void updateChildSize(ViewGroup.LayoutParams params, WaveImageView child, ValueAnimator animation) {
		// ofInt yields Integer values, so parsing toString() recovers the current pixel size.
		int value = Integer.valueOf(animation.getAnimatedValue().toString());
		params.width = params.height = value;
		child.requestLayout();
	}

	/**
	 * Runs a rotation of the ring for 800 ms. At its end, each child moves to the middle and fades
	 * out over 400 ms, staggered by its index. When that finishes, the child's translation is
	 * reset to zero, which returns it to its laid-out spot, and it fades back in.
	 */
	public void startEntryAnimation(final ArrayList<LabelItem> labels, final ArrayList<LabelItem> selectedLabels) {
		ValueAnimator animator = ValueAnimator.ofFloat(1.0F);
		animator.setDuration(800L);
		final int startAngle = angle;
		animator.addUpdateListener(animation -> updateAngle(startAngle, animation));
		animator.addListener(new AnimatorListenerAdapter() {

			@Override
			public void onAnimationEnd(Animator animation) {
				int width = getWidth();
				int height = getHeight();
				int size = childViews.size();

				for (int i = 0; i < size; i++) {
					final WaveImageView child = childViews.get(i);
					int childWidth = child.getWidth();
					int childHeight = child.getHeight();
					final int index = i;
					ViewPropertyAnimator.animate(child)
							.x((float) ((width - childWidth) / 2))
							.y((height - childHeight) / 2).setStartDelay(i * 60)
							.setDuration(400L).setStartDelay(i * 100).alpha(0.0F).setListener(new AnimatorListenerAdapter() {
						@Override
						public void onAnimationEnd(Animator animation) {
							ViewPropertyAnimator.animate(child).translationX(0.0F).translationY(0.0F)
									.setDuration(400L).alpha(1.0F).setListener((Animator.AnimatorListener) null);
							//初始化加载
							if (index == 0) {
								setLabels(labels, selectedLabels);
							}
						}
					});
				}
			}
		});
		animator.start();
	}

	private void updateAngle(int start, ValueAnimator animation) {
		// The fraction runs from 0 to 1, adding up to half a turn. A start of 30 ends at 210.
		angle = (int) (start + animation.getAnimatedFraction() * 180);
		requestLayout();
	}

	private void animateSelected(View view) {
		ViewPropertyAnimator.animate(view).scaleX(1.2F).scaleY(1.2F)
				.setDuration(400L).setInterpolator(new AnticipateOvershootInterpolator(1.4f));
	}

	/**
	 * Adds a new center view sized from item.size in dp, starts its wave and registers it in
	 * itemByView so that onLayout can center it.
	 */
	public void setCenterItem(LabelItem item) {
		Context context = getContext();
		final WaveImageView center = new WaveImageView(context);

		center.setText(item.title);
		center.setTextSize(spToPx(item.textSize));
		center.setTextColor(item.color);
		center.setBorderColor(item.color);
		center.setWaveColor(item.color);
		center.setWaveLevel(0.1f);

		center.setOnClickListener(v -> animateToCenter(item, center, v));
		int size = dipToPx(item.size);
		addView(center, new LayoutParams(size, size));
		center.startWave();

		centerView = center;
		itemByView.put(center, item);
		requestLayout();
	}

	/**
	 * Animates the clicked view's layout size from its current width toward item.size.
	 */
	static void animateToCenter(LabelItem item, WaveImageView view, View child) {
		int size = item.size;
		LayoutParams params = child.getLayoutParams();
		ValueAnimator animator = ValueAnimator.ofInt(params.width, size);
		animator.addUpdateListener(animation -> updateCenterSize(params, view, animation));
		animator.start();
	}

	static void updateCenterSize(LayoutParams params, WaveImageView child, ValueAnimator animation) {
		int value = Integer.valueOf(animation.getAnimatedValue().toString());
		params.width = params.height = value;
		child.requestLayout();
	}

	public WaveImageView getCenterView() {
		return centerView;
	}

	/**
	 * Has an effect only after setCenterItem. It replaces the click listener that setCenterItem
	 * installed.
	 */
	public void setCenterListener(View.OnClickListener l) {
		if (centerView != null) {
			centerView.setOnClickListener(l);
		}
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int width = getWidth();
		int height = getHeight();

		// With no center view, or no item for it, the center size stays 0 and the ring inset
		// ignores it.
		int centerViewSize = 0;
		if (centerView != null) {
			LabelItem item = itemByView.get(centerView);
			if (item != null) {
				centerViewSize = dipToPx(item.size);
			}
			int centerX = (width - centerViewSize) / 2;
			int centerY = (height - centerViewSize) / 2;
			centerView.layout(centerX, centerY,
					centerX + centerViewSize, centerY + centerViewSize);
		}
		int size = childViews.size();
		// Even spacing for the ring: with 7 children this is 360/7 = 51 degrees, using integer
		// division.
		final int IncrementAngle = 360 / size;

		// The radius keeps the largest label inside the view. In a 1000×800 view with maxLabelSize
		// 200, the radius is 400 − 100 = 300.
		int radius = Math.min(width, height) / 2 - maxLabelSize / 2;
		// Pulls the ring inward by a fifth of the gap beside the center. With the same numbers and
		// a center size of 200, the gap is (1000 − 200 − 200) / 2 = 300, so the inset is 60 and
		// the ring radius is 240.
		int insetY = (int) (0.2f * ((width - centerViewSize - maxLabelSize) / 2));

		for (int i = 0; i < size; i++) {
			// Child 0 starts at the top when angle is 0 (cos 90° = 0, sin 90° = 1). Higher indices
			// go clockwise, so child 1 at 51° lands up and to the right.
			int angleI = angle + IncrementAngle * i;

			int cX = (int) (width / 2 + Math.cos((90 - angleI)
					/ 360f * 2 * Math.PI) * (radius - insetY));
			int cY = (int) (height / 2 - Math.sin((90 - angleI)
					/ 360f * 2 * Math.PI) * (radius - insetY));

			View childView = childViews.get(i);
			LabelItem item = itemByView.get(childView);
			// Each child is centered on its ring point with its own dp size, not maxLabelSize.
			if (item != null) {
				int hf = dipToPx(item.size) / 2;
				childView.layout(cX - hf, cY - hf, cX + hf, cY + hf);
			}
		}
	}

	public void setAngle(int angle) {
		this.angle = angle;
		requestLayout();
	}

	/**
	 * Truncates toward zero. At density 1.5, 48 dp gives 72 px.
	 */
	private int dipToPx(int dip) {
		Resources res = getResources();
		float px = TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_DIP, dip, res.getDisplayMetrics());
		return (int) px;
	}

	private int spToPx(int sp) {
		return (int) TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_SP, sp, getResources().getDisplayMetrics());
	}


	public void setOnLabelSelectListener(OnLabelSelectListener l) {
		selectListener = l;
	}

	/**
	 * Receives the item and its selection state after a click has toggled it.
	 */
	public interface OnLabelSelectListener {
		void onLabelSelected(LabelItem item, boolean isSelected);
	}
}
