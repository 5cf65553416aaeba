package com.lordenor.wxrd.widget;

import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.ExpandableListView;

import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorListenerAdapter;
import com.nineoldandroids.animation.ValueAnimator;
import com.nineoldandroids.view.ViewHelper;
import com.nineoldandroids.view.ViewPropertyAnimator;

/**
 * A decorator that lets an ExpandableListView dismiss a child item by sliding it out when it is clicked.
 */
public final class DismissExpandableListView implements ExpandableListView.OnChildClickListener {

	/**
	 * The animation duration in milliseconds.
	 */
	private static final long ANIMATION_DURATION = 300L;
	private ExpandableListView.OnChildClickListener itemClickListener;
	private OnDismissListener dismissListener;

	/**
	 * Constructs a new decorator for an existing ExpandableListView.
	 *
	 * @param listView listview
	 */
	public DismissExpandableListView(final ExpandableListView listView) {
		if (listView == null) {
			throw new IllegalArgumentException("ExpandableListView must not be null.");
		}
	}

	/**
	 * Collapses the height of the dismissed view, then restores the view's state and
	 * executes the callback.
	 */
	private void collapseAndDismiss(View view, final int groupPosition, final int childPosition) {
		final ViewGroup.LayoutParams lp = view.getLayoutParams();
		// The starting height is kept so it can be put back once the row has been collapsed to
		// zero.
		final int height = view.getHeight();
		final ValueAnimator animator = ValueAnimator.ofInt(height, 0).setDuration(ANIMATION_DURATION);
		animator.addListener(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationEnd(Animator animation) {
				ViewHelper.setAlpha(view, 1f);
				ViewHelper.setTranslationX(view, 0F);
				// Restores the original height so this view is not left collapsed if it is shown
				// again; the client is told only after this reset.
				view.getLayoutParams().height = height;
				view.requestLayout();
				// With no dismiss listener the row is still reset and nothing else happens.
				if (dismissListener != null) {
					dismissListener.onDismiss(groupPosition, childPosition);
				}
			}
		});
		animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator valueAnimator) {
				// lp is the view's own layout params, so each new value resizes the row and
				// requestLayout makes the list measure it again.
				lp.height = (Integer) valueAnimator.getAnimatedValue();
				view.requestLayout();
			}
		});
		animator.start();
	}

	public void dismiss(final View view, final int groupPosition, final int childPosition) {
		// The offset is the negative row width, e.g. -480 for a 480 px row; the collapse is
		// chained through the listener attached here.
		ViewPropertyAnimator.animate(view).translationX(-view.getWidth()).alpha(0F).setDuration(ANIMATION_DURATION)
				.setInterpolator(new AccelerateDecelerateInterpolator())
				.setListener(new AnimatorListenerAdapter() {
					@Override
					public void onAnimationEnd(Animator animation) {
						collapseAndDismiss(view, groupPosition, childPosition);
					}
				});
	}

	public void setOnItemClick(ExpandableListView.OnChildClickListener itemClickListener) {
		this.itemClickListener = itemClickListener;
	}

	public void setOnDismissListener(OnDismissListener dismissListener) {
		this.dismissListener = dismissListener;
	}

	@Override
	public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
		// The client's click listener runs first and its result is ignored; the dismiss animation
		// starts on every click.
		if (itemClickListener != null) {
			itemClickListener.onChildClick(parent, v, groupPosition, childPosition, id);
		}
		dismiss(v, groupPosition, childPosition);
		// Always reports the click as not handled, whatever the client listener returned.
		return false;
	}

	/**
	 * The callback interface used by {@link DismissExpandableListView} to inform its client
	 * about the dismissal of a child item.
	 */
	public static interface OnDismissListener {

		/**
		 * Called when a child item has been dismissed after a click.
		 */
		public void onDismiss(int groupPosition, int childPosition);
	}
}
