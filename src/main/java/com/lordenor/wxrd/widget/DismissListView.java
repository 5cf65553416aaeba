package com.lordenor.wxrd.widget;

import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.AdapterView;
import android.widget.ListView;

import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorListenerAdapter;
import com.nineoldandroids.animation.ValueAnimator;
import com.nineoldandroids.view.ViewHelper;
import com.nineoldandroids.view.ViewPropertyAnimator;

/**
 * A decorator that lets a ListView dismiss an item by sliding it out when it is clicked.
 */
public final class DismissListView implements AdapterView.OnItemClickListener {

	/**
	 * The animation duration in milliseconds.
	 */
	private static final long ANIMATION_DURATION = 300L;
	private OnDismissListener dismissListener;
	private AdapterView.OnItemClickListener itemClickListener;

	/**
	 * Constructs a new decorator for an existing ListView.
	 *
	 * @param listView listview
	 */
	public DismissListView(final ListView listView) {
		if (listView == null) {
			throw new IllegalArgumentException("listview must not be null.");
		}
	}

	/**
	 * Collapses the height of the dismissed view, then restores the view's state and
	 * executes the callback.
	 */
	private void collapseAndDismiss(View view, final int position) {
		final ViewGroup.LayoutParams lp = view.getLayoutParams();
		// Read before any collapsing so the full height can be restored for later reuse of this
		// view.
		final int height = view.getHeight();
		final ValueAnimator animator = ValueAnimator.ofInt(height, 0).setDuration(ANIMATION_DURATION);
		animator.addListener(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationEnd(Animator animation) {
				ViewHelper.setAlpha(view, 1f);
				ViewHelper.setTranslationX(view, 0F);
				// Resetting the height before the callback means the client sees a full-size view
				// again when onDismiss runs.
				view.getLayoutParams().height = height;
				view.requestLayout();

				// The dismiss callback is optional; without it the view is only reset.
				if (dismissListener != null) {
					dismissListener.onDismiss(position);
				}
			}
		});
		animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator valueAnimator) {
				// Each reported value is written straight into the view's layout params, so the
				// row shrinks in step with the animator.
				lp.height = (Integer) valueAnimator.getAnimatedValue();
				view.requestLayout();
			}
		});
		animator.start();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The client's listener is notified before the dismiss starts and cannot prevent it.
		if (itemClickListener != null) {
			itemClickListener.onItemClick(parent, view, position, id);
		}
		dismiss(view, position);
	}

	public void dismiss(final View view, final int position) {
		// Shifts by the full row width, e.g. -480 for a 480 px row; the height collapse is started
		// through the listener chained here.
		ViewPropertyAnimator.animate(view).translationX(-view.getWidth()).alpha(0F).setDuration(ANIMATION_DURATION)
				.setInterpolator(new AccelerateDecelerateInterpolator())
				.setListener(new AnimatorListenerAdapter() {
					@Override
					public void onAnimationEnd(Animator animation) {
						collapseAndDismiss(view, position);
					}
				});
	}

	public void setOnItemClick(AdapterView.OnItemClickListener itemClickListener) {
		this.itemClickListener = itemClickListener;
	}

	public void setOnDismissListener(OnDismissListener dismissListener) {
		this.dismissListener = dismissListener;
	}

	/**
	 * The callback interface used by {@link DismissListView} to inform its client
	 * about the dismissal of a list item.
	 */
	public static interface OnDismissListener {

		/**
		 * Called when a list item has been dismissed after a click.
		 */
		public void onDismiss(int position);
	}
}
