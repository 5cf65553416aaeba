/*
 * A GridView whose items can be reordered by long-press dragging. A long click on an unfiltered
 * item snapshots it into a bitmap, and dispatchDraw paints that bitmap under the finger, scaled
 * up. Each move over another unfiltered cell slides the dragged view and the views in between with
 * TranslateAnimations; when the last of them ends, the item is bubbled through the DragAdapter
 * with adjacent swaps. dragState gates these steps: moves are ignored unless it is STATE_DRAGGING,
 * and lifting the finger enters STATE_RELEASING while the bitmap shrinks onto its cell, then
 * resets to STATE_IDLE. setAdapter must receive a DragAdapter before any drag can start.
 */
package com.lordenor.wxrd.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ListAdapter;

import com.quavanor.wxkd.R;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorListenerAdapter;
import com.nineoldandroids.animation.ValueAnimator;
import com.lordenor.wxrd.list.adapter.MyBaseAdapter;
import com.lordenor.wxrd.util.Loger;

import java.util.ArrayList;

public class DragGridView extends GridView implements AdapterView.OnItemLongClickListener {

	/**
	 * 拖拽适配器
	 */
	private DragAdapter dragAdapter;
	/**
	 * 监听器句柄
	 */
	private OnDragListener dragListener;
	/**
	 * 正在拖拽的position
	 */
	public int dragPosition;
	/**
	 * 当前触摸点坐标
	 */
	private int touchX, touchY;
	/**
	 * Hit rectangle of the item at pick-up; its width and height size the floating bitmap in
	 * dispatchDraw.
	 */
	private Rect dragRect;
	/**
	 * Snapshot of the picked item, set from a long click until resetDragState; dispatchDraw paints
	 * the overlay only while it is non-null.
	 */
	private Bitmap dragBitmap;
	/**
	 * Holds one of the STATE_ constants, starting at STATE_IDLE; touch, long-click and draw code
	 * all branch on it.
	 */
	private int dragState;

	/**
	 * 默认不做拖拽
	 */
	public static final int STATE_IDLE = 0;
	/**
	 * 准备拖拽
	 */
	public static final int STATE_DRAGGING = 1;

	/**
	 * Set while swap animations run; updateDragPosition ignores further moves until reorderItems
	 * puts the state back to STATE_DRAGGING.
	 */
	public static final int STATE_MOVING = 2;
	/**
	 * 正在释放
	 */
	public static final int STATE_RELEASING = 3;

	/**
	 * MODE_NONE and MODE_SINGLE are indexes into animationOffsets: 0 holds the pick-up fraction, 1
	 * the drop fraction.
	 */
	private static final int MODE_NONE = 0;
	private static final int MODE_SINGLE = 1;

	/**
	 * Extra size of the floating bitmap at the end of the pick-up animation, as a fraction of the
	 * item size; the default 0 means no enlargement.
	 */
	private float scaleFactor;
	private Paint paint;
	private int shadowColor;
	private int shadowOffsetX;
	private int shadowOffsetY;
	private int columnCount;
	private boolean dragEnabled;
	/**
	 * Adapter positions that can't be dragged, can't be a drop target and never reach the click
	 * listener; the same list object is handed to the adapter.
	 */
	private final ArrayList<Integer> filterPositions;
	/**
	 * Fractions from 0 to 1 written by updateOffset, indexed by mode.
	 */
	private float[] animationOffsets;

	public DragGridView(Context context) {
		this(context, null);
	}

	public DragGridView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public DragGridView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		setWillNotDraw(false);

		animationOffsets = new float[2];
		paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		filterPositions = new ArrayList<Integer>();
		
		// Attributes are read by index; the defaults are no scaling, no shadow, three columns and
		// dragging enabled.
		TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.DragGridView);  
		scaleFactor = typedArray.getFloat(0, 0);  
		shadowColor = typedArray.getColor(1, 0);  
		shadowOffsetX = (int)typedArray.getDimension(4, 0);  
		shadowOffsetY = (int)typedArray.getDimension(5, 0);  
		columnCount = typedArray.getInteger(2, 3);  
		dragEnabled = typedArray.getBoolean(3, true);  
		typedArray.recycle(); 
	}

	public void setDragEnable(boolean flag) {
		// Only stores the flag before an adapter is set; setAdapter applies dragEnabled again.
		dragEnabled = flag;
		if (dragAdapter == null)
			return;
		if (flag) {
			// Registering this view as the long-click listener is what lets onItemLongClick start
			// a drag.
			setOnItemLongClickListener(this);
		} else {
			setOnItemLongClickListener(null);
		}
		invalidate();
	}

	/**
	 * 设置过滤的位置
	 */
	public void setFilterPosition(int... vars) {

		// Positions are appended, so repeated calls accumulate and duplicates are kept; the
		// contains checks are unaffected.
		if (null == vars) {
			return;
		}
		for (int i = 0; i < vars.length; i++) {
			filterPositions.add(vars[i]);
		}
		// Before an adapter exists the list is only stored; setAdapter hands it over later through
		// its own call here.
		if (null != dragAdapter) {
			dragAdapter.setFilterPositions(filterPositions);
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {

		// Drag tracking runs on the intercept path too, so events are seen even while a child
		// handles the gesture; the grid's own interception result is returned unchanged.
		onTouchAction(ev);
		return super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {

		onTouchAction(ev);
		return super.onTouchEvent(ev);
	}

	/**
	 * 触摸事件的处理
	 */
	private void onTouchAction(MotionEvent ev) {

		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
		case MotionEvent.ACTION_MOVE:
			// DOWN also records the touch point, so the bitmap appears under the finger as soon as
			// a long click creates it.
			updateDragPosition((int) ev.getX(), (int) ev.getY());
			break;

		case MotionEvent.ACTION_CANCEL:
		case MotionEvent.ACTION_UP:
			// Runs on every UP or CANCEL, even when no drag is active.
			finishDrag();
			break;
		}
	}

	/**
	 * 拖拽动作的处理，动画和重新排序
	 */
	private void updateDragPosition(int x, int y) {

		touchX = x;
		touchY = y;

		// 根据movePosition和dragPosition的大小关系确定执行怎样的重新排序的策略
		if (STATE_DRAGGING == dragState && null != dragBitmap && dragPosition != AdapterView.INVALID_POSITION) {
			final int originalPosition = dragPosition;
			// pointToPosition gives INVALID_POSITION when the point lies outside every cell.
			final int position = pointToPosition(x, y);

			if (AdapterView.INVALID_POSITION != position && !filterPositions.contains(position)
					&& originalPosition != position) {
				// Blocks further moves until reorderItems finishes the swap.
				dragState = STATE_MOVING;
				// 先把拖拽放到已經占了的位置
				// 再把其他的相應移動
				animateSwap(originalPosition, position, false, null);
				Loger.info("dragPosition:" + originalPosition + " position:" + position);

				// The loop visits each cell between the target and the original, moving it one
				// step toward the original slot. Example: original 5, target 2 calls (2,3), (3,4),
				// (4,5); original 2, target 5 calls (5,4), (4,3), (3,2). Only the call next to the
				// original passes true as its third argument, so reorderItems runs once, when that
				// animation ends.
				boolean shiftUp = originalPosition > position;
				for (int i = position; shiftUp ? i < originalPosition : i > originalPosition;) {
					animateSwap(i, shiftUp ? i + 1 : i - 1, shiftUp ? i == originalPosition - 1 : i - 1 == originalPosition, new Runnable() {

						@Override
						public void run() {
							reorderItems(originalPosition, position);
						}
					});
					if (shiftUp) {
						i++;
					} else {
						i--;
					}
				}

				// The listener hears of the move as the animations start, before reorderItems
				// changes the adapter.
				if (dragListener != null) {
					// Gets the old position first and the new one second.
					dragListener.onDragPositionChanged(originalPosition, position);
				}
			}
		}
		// Redraws on every touch so the floating bitmap tracks the finger.
		invalidate();
	}

	/**
	 * Bubbles the item at originalPosition to newPosition with adjacent swaps, shifting the items
	 * in between by one slot. Example: 2 to 5 swaps (2,3), (3,4), (4,5); a distance of one is a
	 * single swap, and equal positions swap nothing. It then makes newPosition the drag position,
	 * reopens moves and refreshes the grid from the adapter.
	 */
	final void reorderItems(int originalPosition, int newPosition) {
		if (originalPosition < newPosition) {
			if (1 < newPosition - originalPosition) {
				for (int i = originalPosition; i < newPosition; i++) {
					dragAdapter.swapItems(i, i + 1);
				}
			} else {
				dragAdapter.swapItems(originalPosition, newPosition);
			}
		} else if (originalPosition > newPosition) {
			if (1 < originalPosition - newPosition) {
				for (int i = originalPosition; i > newPosition; i--) {
					dragAdapter.swapItems(i, i - 1);
				}
			} else {
				dragAdapter.swapItems(originalPosition, newPosition);
			}
		}

		dragPosition = newPosition;
		dragState = STATE_DRAGGING;
		dragAdapter.notifyDataSetChanged();
	}

	/**
	 * Slides the view at fromPosition onto the cell of position over 200 ms; both positions must
	 * be visible children. When the animation ends the translation is cleared, and callback runs
	 * only if the third argument is true.
	 */
	private void animateSwap(int fromPosition, int position, boolean shiftUp, final Runnable callback) {
		final View dragView = getVisibleChildAt(fromPosition);
		final View newView = getVisibleChildAt(position);

		final Rect dragRect = new Rect();
		dragView.getHitRect(dragRect);
		final Rect newRect = new Rect();
		newView.getHitRect(newRect);

		final boolean animate = shiftUp;
		Animation translate = new TranslateAnimation(0, newRect.left - dragRect.left, 0, newRect.top - dragRect.top);
		LinearInterpolator linearInterpolator = new LinearInterpolator(); // 线性
		translate.setInterpolator(linearInterpolator);
		translate.setDuration(200);
		// Fill-after keeps the view on the target cell until onAnimationEnd clears the animation,
		// which returns it to its layout slot.
		translate.setFillAfter(true);
		translate.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {

			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {

				dragView.clearAnimation();
				if (animate && callback != null) {
					callback.run();
				}
			}
		});

		dragView.startAnimation(translate);
	}

	/**
	 * Ends a drag: it enters STATE_RELEASING, runs the 100 ms drop animation on
	 * animationOffsets[1] and resets the state when that ends. A second call during the release
	 * returns early. onDragEnd fires right away, before the drop animation finishes.
	 */
	private void finishDrag() {
		if (STATE_RELEASING == dragState) {
			return;
		}
		dragState = STATE_RELEASING;
		animateDrop(MODE_SINGLE, new Runnable() {

			@Override
			public void run() {

				resetDragState();
			}
		});
		// Lets ancestors intercept touches again, undoing the request made in onItemLongClick.
		requestDisallowInterceptTouchEvent(false);

		if (null != dragListener) {
			dragListener.onDragEnd();
		}
	}

	/**
	 * Frees the bitmap, returns to STATE_IDLE and tells the adapter with position -1; an adapter
	 * must be set.
	 */
	final void resetDragState() {
		recycleBitmap();
		dragState = STATE_IDLE;
		View drag = getChildAt(dragPosition);
		if (drag != null) {
			drag.setSelected(false);
		}
		dragAdapter.setDragState(dragState, -1);

	}

	/**
	 * Maps an adapter position to its child view, or null when scrolled off screen. Example: with
	 * first visible 6, position 8 is child index 2.
	 */
	public View getVisibleChildAt(int position) {
		int firstVis = getFirstVisiblePosition();
		int lastVis = getLastVisiblePosition();
		return ((position >= firstVis) && position <= lastVis) ? getChildAt(position - firstVis) : null;
	}

	private void recycleBitmap() {
		if (dragBitmap != null && !dragBitmap.isRecycled()) {
			dragBitmap.recycle();
			dragBitmap = null;
			// Invalidates so the overlay disappears on the next draw.
			invalidate();
		}
	}

	@Override
	public void setAdapter(ListAdapter adapter) {

		// Any other adapter is rejected, since the drag code calls DragAdapter methods on it.
		if (!(adapter instanceof DragAdapter)) {
			throw new IllegalArgumentException("mAdapter 必须继承DragAdapter");
		}
		dragAdapter = (DragAdapter) adapter;
		super.setAdapter(adapter);
		// Applies the stored flag now that an adapter exists.
		setDragEnable(dragEnabled);
		// Position 0 is always filtered, so the first item can't be dragged or targeted and its
		// clicks are dropped; each call appends another 0.
		setFilterPosition(0);
	}


	/**
	 * Animates animationOffsets[mode] from 0 to 1 over 100 ms, invalidating on each frame, and
	 * runs callback at the end if it is not null.
	 */
	public void animateDrop(final int mode, final Runnable callback) {

		ValueAnimator animator = ValueAnimator.ofFloat(1.0f);
		animator.setDuration(100);
		animator.setInterpolator(new AccelerateDecelerateInterpolator());
		animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator val) {
				updateOffset(mode, val);
			}
		});
		animator.addListener(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationEnd(Animator animator) {
				super.onAnimationEnd(animator);
				if (callback != null)
					callback.run();
			}
		});
		animator.start();
	}

	private void updateOffset(int mode, ValueAnimator val) {
		animationOffsets[mode] = val.getAnimatedFraction();
		invalidate();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Measures the height AT_MOST a huge value so the grid takes the full height of all rows;
		// shifting by 2 keeps the size within the 30 bits a MeasureSpec holds.
		super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
	}

	protected void dispatchDraw(Canvas canvas) {

		super.dispatchDraw(canvas);

		// Drawn after the children so the bitmap stays on top.
		if (null != dragBitmap) {
			final int x = touchX;
			final int y = touchY;

			final Rect r = dragRect;

			final int width = r.width();
			final int height = r.height();

			switch (dragState) {
			case STATE_DRAGGING:
			case STATE_MOVING:
			case STATE_IDLE:
			default:

				// Each side grows by half of size × scaleFactor × pick-up fraction. Example: width
				// 200, scaleFactor 0.2 and fraction 1 give offsetX 20, so the bitmap is drawn 240
				// wide, centered on the clamped touch point.
				final int offsetX = (int) (r.width() * scaleFactor * animationOffsets[0]) / 2;
				final int offsetY = (int) (r.height() * scaleFactor * animationOffsets[0]) / 2;

				Point point = clampDragPoint(x, y, width + offsetX, height + offsetY);
				final int left = point.x - width / 2 - offsetX;
				final int top = point.y - height / 2 - offsetY;
				final int right = point.x + width / 2 + offsetX;
				final int bottom = point.y + height / 2 + offsetY;

				Rect newRect = new Rect(left, top, right, bottom);

				canvas.drawBitmap(dragBitmap, null, newRect, paint);

				break;

			case STATE_RELEASING:
				// During release the enlargement shrinks with 1 minus the drop fraction. Each edge
				// then moves toward the hit rect of the cell at dragPosition by that fraction, so
				// at fraction 1 the bitmap covers the cell exactly; that cell must be visible.
				final int offsetX2 = (int) (r.width() * scaleFactor * (1 - animationOffsets[1])) / 2;
				final int offsetY2 = (int) (r.height() * scaleFactor * (1 - animationOffsets[1])) / 2;

				Point point2 = clampDragPoint(x, y, width + offsetX2, height + offsetY2);
				final int left2 = point2.x - width / 2 - offsetX2;
				final int top2 = point2.y - height / 2 - offsetY2;
				final int right2 = point2.x + width / 2 + offsetX2;
				final int bottom2 = point2.y + height / 2 + offsetY2;

				Rect animRect = new Rect(left2, top2, right2, bottom2);
				View view = getVisibleChildAt(dragPosition);
				final Rect viewRect = new Rect();
				view.getHitRect(viewRect);
				animRect.left -= (animRect.left - viewRect.left) * animationOffsets[1];
				animRect.top -= (animRect.top - viewRect.top) * animationOffsets[1];
				animRect.right -= (animRect.right - viewRect.right) * animationOffsets[1];
				animRect.bottom -= (animRect.bottom - viewRect.bottom) * animationOffsets[1];

				canvas.drawBitmap(dragBitmap, null, animRect, paint);
				break;
			}
		}
	}

	/**
	 * 裁减拖动视图坐标点
	 */
	private Point clampDragPoint(int x, int y, int width, int height) {

		// Keeps the center at least half of width from the left and top edges and at least half of
		// width from the right and bottom edges. The right and bottom checks run last, so they win
		// when the view is too small. Example: width 240 and x 50 moves x to 120.
		int w = this.getWidth();
		int h = this.getHeight();
		Point point = new Point(x, y);

		if (width / 2 + x < width) {
			point.x = width / 2;
		}
		if (height / 2 + y < height) {
			point.y = height / 2;
		}
		if (width / 2 + x > w) {
			point.x = w - width / 2;
		}
		if (height / 2 + y > h) {
			point.y = h - height / 2;
		}

		return point;
	}

	public void setOnDragListener(OnDragListener onDragListener) {

		this.dragListener = onDragListener;
	}

	/**
	 * Wraps the listener so clicks on filtered positions are dropped; a null listener yields a
	 * wrapper that does nothing.
	 */
	@Override
	public void setOnItemClickListener(final OnItemClickListener listener) {

		//必须传final修饰的变量
		super.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

				dispatchItemClick(listener, parent, view, position, id);
			}
		});
	}

	final void dispatchItemClick(OnItemClickListener listener, AdapterView<?> parent, View view, int position, long id) {
		if (null != listener && !filterPositions.contains(position)) {
			listener.onItemClick(parent, view, position, id);
		}
	}

	public static interface OnDragListener {

		/**
		 * 拖拽的位置定位改变
		 * 
		 * @param fromPosition
		 * @param toPosition
		 */
		public void onDragPositionChanged(int fromPosition, int toPosition);

		/**
		 * Called from finishDrag on every UP or CANCEL, even without an active drag.
		 */
		public void onDragEnd();
	}

	/**
	 * Starts a drag only when idle, on a valid and unfiltered position; returning false otherwise
	 * leaves the long press to normal handling.
	 */
	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
		boolean flag = true;

		Loger.info("position:" + position);

		if (STATE_IDLE == dragState && !filterPositions.contains(position) && AdapterView.INVALID_POSITION != position) {
			dragPosition = position;
			view.setSelected(true);
			dragRect = new Rect();
			view.getHitRect(dragRect);
			// Destroying the cache first makes getDrawingCache build a fresh one rather than
			// return an older cache.
			view.destroyDrawingCache();
			view.setDrawingCacheEnabled(true);
			dragBitmap = Bitmap.createBitmap(view.getDrawingCache());

			// Grows the bitmap from item size toward scaleFactor over 100 ms.
			animateDrop(DragGridView.MODE_NONE, null);
			dragState = STATE_DRAGGING;
			dragAdapter.setDragState(dragState, position);

			// 让GridView或者listView不要拦截本Item即可,让其下面的view先处理touchEvent
			getParent().requestDisallowInterceptTouchEvent(true);
			invalidate();

		} else {
			flag = false;
		}

		return flag;
	}

	/**
	 * Adapters for this grid. Besides these two hooks, the grid calls swapItems and
	 * notifyDataSetChanged on them. setFilterPositions receives the grid's live list, and
	 * setDragState gets the state and the dragged position, or STATE_IDLE and -1 on reset.
	 */
	public static abstract class DragAdapter<T> extends MyBaseAdapter<T> {

		public DragAdapter(Context context, ArrayList<T> list) {

			super(context, list);
		}

		public abstract void setFilterPositions(ArrayList<Integer> list);

		public abstract void setDragState(int state, int position);
	}

}
