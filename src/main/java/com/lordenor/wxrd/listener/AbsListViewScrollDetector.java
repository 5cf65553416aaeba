/*
 * Turns AbsListView scroll callbacks into direction and edge events for subclasses.
 * onScrollStateChanged records whether the list is being dragged or flung. While that flag is set,
 * onScroll compares the first visible position with the one it last recorded and calls
 * onScrollDown, onScrollUp, onTopReached or onBottomReached. Both callbacks are also passed to an
 * optional PauseOnScrollListener from the image loader.
 */
package com.lordenor.wxrd.listener;

import android.widget.AbsListView;

import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;

public abstract class AbsListViewScrollDetector implements
		AbsListView.OnScrollListener {
	private PauseOnScrollListener pauseListener;
	/**
	 * Position from the last event that raised a direction or edge callback; it is not updated on
	 * events that raise none.
	 */
	private int lastFirstVisibleItem = 0; // visibleItem
	private boolean scrolling = false;// 是否滚动中(滑动，快速滑动)

	public AbsListViewScrollDetector() {

	}

	public AbsListViewScrollDetector(PauseOnScrollListener listener) {
		pauseListener = listener;
	}

	public abstract void onScrollUp();

	public abstract void onScrollDown();

	public abstract void onScrolled(final int visibleItem,
			final int visibleCount, final int totalCount);

	protected abstract void onTopReached();

	protected abstract void onBottomReached();

	@Override
	public void onScrollStateChanged(final AbsListView view,
			final int scrollState) {
		if (pauseListener != null) {
			pauseListener.onScrollStateChanged(view, scrollState);
		}

		// Idle clears the flag, so onScroll calls that arrive while the list is at rest raise no
		// events.
		switch (scrollState) {
		case SCROLL_STATE_IDLE:
			scrolling = false;
			break;
		// 触摸后滚动
		case SCROLL_STATE_TOUCH_SCROLL:
			// 手指离开屏幕前，用力滑了几下
		case SCROLL_STATE_FLING:
			scrolling = true;
			break;

		default:
			break;
		}
	}

	/**
	 * Called as the user touches the absListView & scrolls.
	 * 
	 * @param firstVisibleItem
	 *            The first visible item.
	 * @param visibleCount
	 *            The total number of visible items
	 * @param totalCount
	 *            The total number of items in the list
	 */
	@Override
	public void onScroll(final AbsListView view, final int firstVisibleItem,
			final int visibleCount, final int totalCount) {

		// An empty list returns before any event and before the pause listener is told.
		if (totalCount == 0) {
			return;
		}

		if (scrolling) {
			onScrolled(firstVisibleItem, visibleCount, totalCount);

			// Direction is tested before the edges, so the edge callbacks fire only when the
			// position has not changed; for example, last 3 and now 0 gives onScrollUp, not
			// onTopReached.
			if (firstVisibleItem > lastFirstVisibleItem) {
				onScrollDown();
			} else if (firstVisibleItem < lastFirstVisibleItem) {
				onScrollUp();
			} else if (firstVisibleItem == 0) {
				onTopReached();
			} else if (firstVisibleItem + visibleCount == totalCount) {
				onBottomReached();
			} else {
				// An unchanged position away from both edges leaves lastFirstVisibleItem as it is
				// and also skips the pauseListener.onScroll call below.
				return;
			}
			lastFirstVisibleItem = firstVisibleItem;
		}

		if (pauseListener != null) {
			pauseListener.onScroll(view, firstVisibleItem, visibleCount,
					totalCount);
		}
	}
}
