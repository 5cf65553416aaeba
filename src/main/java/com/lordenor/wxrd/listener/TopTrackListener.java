/*
 * Moves a target view out of sight as the list scrolls down and brings it back as the list scrolls
 * up, following the content pixel by pixel. onScroll turns each callback into a pixel delta dy,
 * using the first child's top and height. It then shifts the target's translationY by -dy, clamped
 * between -target.getBottom(), where the target is hidden, and 0, where it is shown. When
 * scrolling stops with the target partly visible, onScrollStateChanged animates it the rest of the
 * way in the direction of the last delta. A new touch-drag cancels that animation.
 */
package com.lordenor.wxrd.listener;

import android.view.View;
import android.widget.AbsListView;

import com.nineoldandroids.animation.ObjectAnimator;

public class TopTrackListener implements AbsListView.OnScrollListener {
    private static final String TAG = TopTrackListener.class.getSimpleName();
    /**
     * The last dy; a positive value means the content moved up.
     */
    private int lastDeltaY = 0;
    private int lastFirstItem = 0;
    private int lastFirstTop = 0;
    private int lastFirstHeight = 0;
    /**
     * Running sum of -dy, compared with bottom in onScroll.
     */
    private int accumulatedScroll = 0;
    private View target = null;
    private ObjectAnimator animator = null;
    /**
     * Together with isShown, records whether the last applied translation reached a limit, so
     * onScroll can skip further moves in that direction.
     */
    private boolean isHidden = false;
    private boolean isShown = false;

    public TopTrackListener(final View target) {
        if ( target == null ) {
            throw new IllegalArgumentException( "target shouldn't be null" );
        }
        this.target = target;
    }

    @Override
    public void onScrollStateChanged(final AbsListView view, final int scrollState) {
        switch (scrollState) {
            case SCROLL_STATE_FLING:
                break;
            case SCROLL_STATE_IDLE: {
                final float y = target.getTranslationY();
                // Negative translation at which the whole target sits above its parent's top; a
                // bottom of 120 gives -120.
                final int bottom = -target.getBottom();
                // A target that is already fully shown or hidden needs no snap animation.
                if ( y == 0 || y == bottom ) {
                    return;
                }
                // A positive last delta means the content was moving up, so the target snaps
                // hidden; otherwise it snaps shown.
                if ( lastDeltaY > 0 ) {
                    //快速隐藏
                    animator = createHideAnimator( target );
                } else {
                    //快速显示
                    animator = createShowAnimator( target );
                }
            }
            break;
            case SCROLL_STATE_TOUCH_SCROLL:
                // When the user grabs the list again, the snap stops and pixel tracking takes
                // over.
                if ( animator != null && animator.isRunning() ) {
                    animator.cancel();
                }
                break;
        }
    }

    @Override
    public void onScroll(final AbsListView view, final int firstVisibleItem, final int lastVisibleItem, final int totalItemCount) {
        final View first = view.getChildAt( 0 );
        final int top = first == null ? 0 : first.getTop();
        final int dy;
        if ( first == null ) {
            dy = 0;
        } else if ( firstVisibleItem == lastFirstItem ) {
            // Same first row: dy is how far its top moved up; a top going from 0 to -20 gives 20.
            dy = lastFirstTop - top;
        } else if ( firstVisibleItem > lastFirstItem ) {
            // A new first row scrolled in: dy adds the rest of the old row to how far the new top
            // sits above. lastTop -90, height 100, new top -5 gives 15.
            dy = lastFirstTop + lastFirstHeight - top;
        } else {
            // Scrolled back a row: the new row's height is used. lastTop 0 with a new top of -80
            // and height 100 gives -20.
            dy = lastFirstTop - top - first.getHeight();
        }
        lastFirstItem = firstVisibleItem;
        lastFirstTop = top;
        lastFirstHeight = first == null ? 0 : first.getHeight();
        accumulatedScroll -= dy;
        lastDeltaY = dy;
        final float y = target.getTranslationY();
        final int bottom = -target.getBottom();
        final boolean isHideState = accumulatedScroll >= bottom;
        // Skips movement further in a direction whose limit has already been reached.
        if ( isHideState && 0 < dy || isHidden && 0 < dy || isShown && 0 > dy ) {
            return;
        }
        // The target follows the content, so dy 15 moves it up 15 pixels.
        float targetTranslationY = y - lastDeltaY;
        if ( targetTranslationY < bottom ) {
            // Example: y -110 and dy 15 give -125, which is clamped to -120 for a target whose
            // bottom is 120.
            targetTranslationY = bottom;
        } else if ( targetTranslationY == bottom ) {
            return;
        } else if ( targetTranslationY > 0 ) {
            targetTranslationY = 0;
        } else if ( targetTranslationY == 0 ) {
            return;
        }
        target.setTranslationY( targetTranslationY );
        isHidden = targetTranslationY == bottom;
        isShown = targetTranslationY == 0;
    }

    private ObjectAnimator createHideAnimator(final View view) {
        final int bottom = -view.getBottom();
        return createTranslateAnimator( view, view.getTranslationY(), bottom );
    }

    private ObjectAnimator createShowAnimator(final View view) {
        return createTranslateAnimator( view, view.getTranslationY(), 0 );
    }

    private ObjectAnimator createTranslateAnimator(final View view, final float from, final float to) {
        // Starts immediately with the animator's default duration and is returned so a later
        // touch-drag can cancel it.
        final ObjectAnimator animator = ObjectAnimator.ofFloat( view, "translationY", new float[]{from, to} );
        animator.start();
        return animator;
    }

}
