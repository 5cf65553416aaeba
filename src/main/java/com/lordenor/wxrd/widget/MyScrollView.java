/*
 * Stacks a web view above a pull-to-refresh list and scrolls the whole stack as one body between 0
 * and getScrollRange(). onFinishInflate wires the two children: the web view asks the container to
 * fling on once it has flung to its own bottom, and touch listeners on both children switch
 * requestDisallowInterceptTouchEvent on and off. onInterceptTouchEvent decides who owns a gesture
 * from the container's scroll position and whether the child at that edge is fully scrolled.
 * onTouchEvent then drags and flings through the shared OverScroller, which computeScroll advances
 * frame by frame. lastY, isBeingDragged and activePointerId are shared by every touch path.
 */
package com.lordenor.wxrd.widget;

import android.content.Context;
import android.support.v4.view.ViewConfigurationCompat;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.OverScroller;

import com.lordenor.wxrd.annotation.util.ViewHelper;
import com.solvatia.core.control.util.UnitUtils;
import com.lordenor.wxrd.util.Loger;
import com.lordenor.wxrd.widget.listview.PullToRefreshListView;

public class MyScrollView extends ViewGroup implements View.OnTouchListener {
	/**
	 * Start point for springBack: onOverScrolled stores it while the scroller runs, and
	 * lastScrollY is also refreshed from getScrollY() on each intercepted or handled event.
	 */
	private int lastScrollX;
	private int lastScrollY;
	private int edgeThreshold;
	private OverScroller scroller;
	private MyWebView webView;
	PullToRefreshListView listView;
	/**
	 * Result of the latest onInterceptTouchEvent call.
	 */
	private boolean shouldIntercept;
	/**
	 * Set once vertical movement passes half the slop (dispatch and intercept) or the full slop
	 * (onTouchEvent); while set, every MOVE is intercepted.
	 */
	private boolean isBeingDragged;

	/**
	 * Id of the finger being tracked, or -1 between gestures.
	 */
	private int activePointerId;
	private int touchSlop;
	private int maxFlingVelocity;
	private int minFlingVelocity;
	private float lastY;
	private VelocityTracker velocityTracker;
	private ScrollListener scrollListener;
	/**
	 * Nothing here clears it, so scroll() reaches the listener only on the first drag past half
	 * the range.
	 */
	private boolean scrollNotified;
	/**
	 * Only when set can the container take a downward drag back from the list once it is scrolled
	 * fully onto the list.
	 */
	private boolean scrollEnabled;
	private Context context;
	public MyScrollView(Context context) {
		this(context, null);
	}

	public MyScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);

		init(context);

	}

	private void init(Context context) {
		this.context=context;
		scroller = new OverScroller(getContext());

		edgeThreshold = UnitUtils.dipToPx(context, 20);
		setFocusable(true);
		setDescendantFocusability(FOCUS_AFTER_DESCENDANTS);
		final ViewConfiguration configuration = ViewConfiguration.get(this.context);
		touchSlop = configuration.getScaledTouchSlop();
		scroller = new OverScroller(getContext());
		// Replaces the plain slop read above; every slop test in this class uses this paging
		// value.
		touchSlop = ViewConfigurationCompat.getScaledPagingTouchSlop(configuration);

		minFlingVelocity = configuration.getScaledMinimumFlingVelocity();
		maxFlingVelocity = configuration.getScaledMaximumFlingVelocity();
		// Over-scroll must stay enabled for onOverScrolled and springBack to have any effect.
		setOverScrollMode(View.OVER_SCROLL_ALWAYS);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		ViewHelper.init(this);
		// Child order is required: child 0 must be a MyWebView and child 1 a
		// PullToRefreshListView, or these casts throw.
		webView = (MyWebView) getChildAt(0);
		listView = (PullToRefreshListView) getChildAt(1);
		webView.setOnFlingListener(new FlingListener() {

			@Override
			public void onFling() {
				// Continues toward the list, using the velocity that this container's own
				// OverScroller currently reports.
				fling(getScrollRange(), (int) scroller.getCurrVelocity());
			}
		});
		webView.setOnTouchListener(new WebTouchListener(this));
		listView.setOnTouchListener(this);
		listView.setOnScrollListener(new ListScrollListener(this));
	}

	/**
	 * Runs before any child sees the event, so lastY is fresh even when a child then consumes the
	 * gesture.
	 */
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		final int action = ev.getAction();
		switch (action & MotionEvent.ACTION_MASK) {
		case MotionEvent.ACTION_MOVE:
			if (getScrollY() != 0) {
				final float y = ev.getY();
				final int yDiff = (int) (y - lastY);
				// Y grows downward, so a positive yDiff is a finger moving down; with a slop of 16
				// px, 9 px down is enough. Clearing disallow lets onInterceptTouchEvent take the
				// gesture back from a child.
				if (yDiff > touchSlop / 2) {
					isBeingDragged = true;
					lastY = y;
					requestDisallowInterceptTouchEvent(false);

				}
			}
			break;

		case MotionEvent.ACTION_DOWN:
			final float y = ev.getY();
			lastY = y;
			break;
		}
		return super.dispatchTouchEvent(ev);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		try {
			final int action = ev.getAction();
			// The raw action is compared here without masking, so only a single-pointer MOVE takes
			// this shortcut.
			if ((action == MotionEvent.ACTION_MOVE) && (isBeingDragged)) {
				return true;
			}
			switch (action & MotionEvent.ACTION_MASK) {
			case MotionEvent.ACTION_MOVE:
				// If the tracked pointer is no longer in the event, the lookup throws, the
				// exception is dropped and no drag starts.
				try {
					final int activePointerIndex = ev
							.findPointerIndex(activePointerId);
					final float y = ev.getY(activePointerIndex);
					final int yDiff = (int) Math.abs(y - lastY);
					if (yDiff > touchSlop / 2) {
						isBeingDragged = true;
						lastY = y;
					}
				} catch (final Exception e) {
				}
				break;

			case MotionEvent.ACTION_DOWN: {
				lastY = ev.getY();
				isBeingDragged = false;
				activePointerId = ev.getPointerId(0);
				// A DOWN that lands during a fling counts as a drag, so the finger catches the
				// moving stack.
				isBeingDragged = (!scroller.isFinished());
				break;
			}

			case MotionEvent.ACTION_CANCEL:
			case MotionEvent.ACTION_UP:
				isBeingDragged = false;
				activePointerId = -1;
				// Pulls the position back inside [0, scrollRange] if a gesture ended outside it.
				if (scroller.springBack(lastScrollX, lastScrollY, 0, 0, 0,
						getScrollRange())) {
					invalidate();
				}
				break;
			case MotionEvent.ACTION_POINTER_UP:
				handlePointerUp(ev);
				break;
			}
			// Ownership is decided below from three positions: at the top (web showing), at the
			// full range (list showing), or in between.
			float x = ev.getX();
			float y = ev.getY();
			final int scrollRange = getScrollRange();
			lastScrollY = getScrollY();
			final float webContentHeight = webView.getContentHeight()
					* webView.getScale();
			final float viewHeight = getHeight();
			// 网页内容比本控件高出50像素以上时网页才可滚动
			final boolean webViewCanScroll = (viewHeight - webContentHeight) < -50;
			final float webViewBottomHeight = webView.getHeight()
					+ webView.getScrollY();
			// && binds tighter than ||: intercept when the page is too short to scroll, or when it
			// sits exactly at its bottom and the finger has moved down.
			if (lastScrollY == 0) {
				if (!webViewCanScroll
						|| webContentHeight == webViewBottomHeight
						&& y > lastY) {
					shouldIntercept = true;
				} else
					shouldIntercept = false;
			} else if (scrollEnabled && scrollRange == lastScrollY) {
				// With the list showing, the container takes only a downward drag made while the
				// list is at its first item with that row's top at or below the list's top.
				if (y > lastY
						&& ((ListView) listView.getRefreshableView())
								.getFirstVisiblePosition() == 0
						&& listView.getChildAt(0).getTop() >= 0) {
					shouldIntercept = true;
				} else {
					shouldIntercept = false;
				}
			} else {
				// Between the two ends the container keeps the gesture only if a drag is already
				// under way.
				if (isBeingDragged) {
					shouldIntercept = true;
				} else {
					shouldIntercept = false;
				}
			}
			return shouldIntercept;
		} catch (Exception e) {
			// Any failure, such as a list with no child rows, is logged and the event goes to the
			// children.
			Loger.d(e.getMessage());
		}
		return false;
	}

	/**
	 * When the tracked finger lifts, tracking moves to the other finger: index 1 if index 0
	 * lifted, otherwise index 0. lastY is reset so the next delta does not jump, and old velocity
	 * samples are cleared.
	 */
	private void handlePointerUp(MotionEvent ev) {
		final int pointerIndex = (ev.getAction() & MotionEvent.ACTION_POINTER_INDEX_MASK) >> MotionEvent.ACTION_POINTER_INDEX_SHIFT;
		final int pointerId = ev.getPointerId(pointerIndex);
		if (pointerId == activePointerId) {
			final int newPointerIndex = pointerIndex == 0 ? 1 : 0;
			lastY = ev.getY(newPointerIndex);
			activePointerId = ev.getPointerId(newPointerIndex);
			if (velocityTracker != null)
				velocityTracker.clear();
		}
	}

	/**
	 * Stacked child heights minus the inner height, never below 0. Example: 1500 + 800 = 2300 in a
	 * 1000 px view with no padding gives 1300; no children gives 0.
	 */
	final int getScrollRange() {
		int scrollRange = 0;
		int count = getChildCount();
		if (count > 0) {
			scrollRange = 0;
			for (int i = 0; i < count; i++) {
				View child = getChildAt(i);
				scrollRange += child.getHeight();
			}
			scrollRange = Math.max(0, scrollRange
					- (getHeight() - getPaddingBottom() - getPaddingTop()));
		}
		return scrollRange;
	}

	/**
	 * Set on the first MOVE and reset on UP or CANCEL; 0 stands for "not set".
	 */
	private float touchStartY = 0f;

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		obtainVelocityTracker();
		velocityTracker.addMovement(ev);

		final int action = ev.getAction();
		final int x = (int) ev.getX();
		final int y = (int) ev.getY();
		lastScrollY = getScrollY();
		switch (action & MotionEvent.ACTION_MASK) {
		case MotionEvent.ACTION_DOWN:
			// With no children the DOWN is refused, and the rest of that gesture is not delivered
			// here.
			isBeingDragged = getChildCount() != 0;
			lastY = y;
			if (!isBeingDragged)
				return false;
			// Stops a running fling so the finger holds the stack in place.
			if (!scroller.isFinished()) {
				scroller.abortAnimation();
			}

			activePointerId = ev.getPointerId(0);
			break;
		case MotionEvent.ACTION_MOVE:
			if (0f == touchStartY) {
				touchStartY = y;
			}
			// lastY minus y, so an upward finger gives a positive delta and scrolls further toward
			// the list.
			int deltaY = (int) (lastY - y);
			if (!isBeingDragged && Math.abs(deltaY) > touchSlop) {
				isBeingDragged = true;
			}
			if (isBeingDragged) {
				lastY = y;
				float endScrollY = getScrollY() + deltaY;
				final int scrollRange = getScrollRange();
				float scrollY = 0;
				// Clamps to [0, range]. Example: 1250 + 100 with a range of 1300 ends at 1300.
				if (0f >= endScrollY) {
					scrollY = 0;
				} else if (endScrollY > scrollRange) {
					scrollY = scrollRange;
				} else {
					scrollY = endScrollY;
				}
				scrollTo(0, (int) scrollY);
				// Fires once the position passes half the range; with a range of 1300 that means
				// beyond 650.
				if (!scrollNotified && (scrollY > (scrollRange / 2))
						&& scrollListener != null) {
					scrollNotified = true;
					scrollListener.scroll();
				}
			}

			break;

		case MotionEvent.ACTION_CANCEL:
		case MotionEvent.ACTION_UP:
			if (isBeingDragged) {
				final VelocityTracker velocityTracker = this.velocityTracker;
				// Pixels per second, capped at maxFlingVelocity.
				velocityTracker.computeCurrentVelocity(1000, maxFlingVelocity);
				int initialVelocity = (int) velocityTracker
						.getYVelocity(activePointerId);
				if ((Math.abs(initialVelocity) > minFlingVelocity)) {
					// Negated because an upward finger has negative velocity but must increase
					// scrollY.
					fling(getScrollRange(), -initialVelocity);
				}
				activePointerId = -1;
				isBeingDragged = false;
				endDrag();
			}
			// The gesture is consumed whether or not a drag happened.
			touchStartY = 0;
			break;

		}
		return true;
	}

	/**
	 * Each child is measured with the container's own specs, so each can be as tall as the
	 * container, and their stacked height is what getScrollRange scrolls through.
	 */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		int count = getChildCount();
		for (int i = 0; i < count; i++) {
			View child = getChildAt(i);
			child.measure(widthMeasureSpec, heightMeasureSpec);
		}
	}

	@Override
	protected void onLayout(boolean changeed, int l, int t, int r, int b) {
		int childTop;
		int childLeft;
		int cCount = getChildCount();
		childTop = 0;
		for (int i = 0; i < cCount; i++) {
			View child = getChildAt(i);
			final int width = child.getMeasuredWidth();
			final int height = child.getMeasuredHeight();
			// Only visible children take space; each is placed directly below the previous one.
			if (child.getVisibility() == View.VISIBLE) {
				childLeft = 0;
				final int childBottom = childTop + height;
				child.layout(childLeft, childTop, width, childBottom);
				childTop += height;
			}
		}
	}

	/**
	 * While the scroller runs, the position is only recorded, and a clamped edge restarts
	 * springBack toward [0, range]; otherwise the scroll is applied directly.
	 */
	@Override
	protected void onOverScrolled(int scrollX, final int scrollY,
			boolean clampedX, boolean clampedY) {
		if (!scroller.isFinished()) {
			lastScrollX = scrollX;
			lastScrollY = scrollY;
			if (clampedY) {
				scroller.springBack(lastScrollX, lastScrollY, 0, 0, 0,
						getScrollRange());
			}
		} else {
			super.scrollTo(scrollX, scrollY);
		}
	}

	private void endDrag() {
		isBeingDragged = false;
		recycleVelocityTracker();
	}

	private void recycleVelocityTracker() {
		if (velocityTracker != null) {
			velocityTracker.recycle();
			velocityTracker = null;
		}
	}

	/**
	 * Flings from the current position with y kept to [0, maxY] and no overshoot. invalidate()
	 * makes computeScroll run the animation.
	 */
	public void fling(int maxY, int velocityY) {
		int count = getChildCount();
		if (count > 0) {
			scroller.fling(getScrollX(), getScrollY(), 0, velocityY, 0, 0, 0,
					maxY, 0, 0);
			invalidate();
		}
	}

	@Override
	public void computeScroll() {
		if (scroller.computeScrollOffset()) {
			int oldX = getScrollX();
			int oldY = getScrollY();
			int x = scroller.getCurrX();
			int y = scroller.getCurrY();
			// Moves only when the scroller's position changed, and keeps invalidating until the
			// scroller reports it has finished.
			if (oldX != x || oldY != y) {
				scrollTo(x, y);
			}
			invalidate();
		}
	}

	private void obtainVelocityTracker() {
		if (velocityTracker == null) {
			velocityTracker = VelocityTracker.obtain();
		}
	}

	/**
	 * Needs onFinishInflate to have run first, because listView is null until then.
	 */
	public void setAdapter(BaseAdapter adapter) {
		listView.setAdapter(adapter);
		getViewTreeObserver().addOnGlobalLayoutListener(
				new AdapterLayoutListener(this, adapter));
	}

	/**
	 * Listens on the list. DOWN blocks the container from intercepting, so the list scrolls
	 * itself. MOVE lifts that block once the list is at its first item with that row's top at or
	 * below the list's top. Returning false leaves the event to the list.
	 */
	@Override
	public boolean onTouch(View v, MotionEvent ev) {
		if (listView != null) {
			final int action = ev.getAction();
			final float y = ev.getY();
			switch (action & MotionEvent.ACTION_MASK) {
			case MotionEvent.ACTION_DOWN:
				requestDisallowInterceptTouchEvent(true);
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				lastY = ev.getY();
				break;
			case MotionEvent.ACTION_MOVE:
				int offset = ((ListView) listView.getRefreshableView())
						.getFirstVisiblePosition();
				if (listView.getChildAt(0) != null) {
					int top = listView.getChildAt(0).getTop();
					if (offset == 0 && top >= 0) {
						requestDisallowInterceptTouchEvent(false);
					}
				}
				break;
			}
			return false;
		}
		return true;
	}

	public void setScrollEnable(boolean b) {
		this.scrollEnabled = b;
	}

	public void setScrollListener(ScrollListener l) {
		scrollListener = l;
	}

}
