/*
 * Reports whether a list is near its top or far from it, and estimates how far it has scrolled.
 * onScroll compares the first visible position with lastFirstPosition. When the position changed,
 * it reports at once. When the position is the same, it reports only if the first child's top
 * moved more than minScrollDelta pixels since the previous call. Positions above positionThreshold
 * count as far. getScrollY works separately, adding up cached row heights. Both scroll callbacks
 * are passed to an optional PauseOnScrollListener.
 */
package com.lordenor.wxrd.listener;

import android.support.annotation.NonNull;
import android.view.View;
import android.widget.AbsListView;

import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;

import java.util.Dictionary;
import java.util.Hashtable;

public abstract class AbsListViewScrollDetectorForImageFlat implements AbsListView.OnScrollListener {

    // First visible positions above this value count as far from the top.
    private final static int positionThreshold = 5;

    /**
     * Top of the first child at the previous onScroll call; this is a child position, not a scroll
     * offset.
     */
    private int lastScrollY;
    private int lastFirstPosition;
    /**
     * Stays 0 with the one-argument constructor, so any pixel movement within the same row
     * triggers a report.
     */
    private float minScrollDelta;

    private AbsListView listView;
    /**
     * Maps an adapter position to the height its row had when it was first visible during a
     * getScrollY call; only getScrollY fills it.
     */
    private Dictionary<Integer, Integer> childHeights = new Hashtable<>();

    private PauseOnScrollListener pauseListener;

    public abstract void onNearTop();

    public abstract void onFarFromTop();

    public AbsListViewScrollDetectorForImageFlat(@NonNull final AbsListView listView) {
        this.listView = listView;
    }

    protected AbsListViewScrollDetectorForImageFlat(final AbsListView listView,
                                                    final float minScrollDelta) {
        this.listView = listView;
        this.minScrollDelta = minScrollDelta;
    }

    protected AbsListViewScrollDetectorForImageFlat(final AbsListView listView,
                                                    final PauseOnScrollListener listener,
                                                    final float minScrollDelta) {
        pauseListener = listener;
        this.listView = listView;
        this.minScrollDelta = minScrollDelta;
    }

    @Override
    public void onScrollStateChanged(final AbsListView view, final int scrollState) {
        if ( pauseListener != null ) { pauseListener.onScrollStateChanged( view, scrollState ); }
    }

    @Override
    public void onScroll(final AbsListView view, final int firstVisibleItem, final int visibleItemCount, final int totalItemCount) {
        if ( totalItemCount == 0 ) { return; }
        final int currentFirstVisibleItem = firstVisibleItem;
        boolean isSamePosition = isSamePosition( currentFirstVisibleItem );
        if ( isSamePosition ) {
            final int currentScrollY = getFirstChildTop();
            // Example: lastScrollY -10 and current top -25 give deltaY 15; with minScrollDelta 10,
            // a report fires.
            final int deltaY = Math.abs( lastScrollY - currentScrollY );
            if ( deltaY > minScrollDelta ) {
                // The comparison is strict, so first position 6 counts as far and 5 counts as
                // near.
                if ( positionThreshold < currentFirstVisibleItem ) {
                    onFarFromTop();
                } else {
                    onNearTop();
                }
            }
            // The baseline is updated even when nothing is reported, so deltaY measures movement
            // since the previous call, not since the last report.
            lastScrollY = currentScrollY;
        } else {
            if ( positionThreshold < currentFirstVisibleItem ) {
                onFarFromTop();
            } else {
                onNearTop();
            }
            // A new first row resets the baseline to that row's top, so the next same-position
            // comparison starts from it.
            lastScrollY = getFirstChildTop();
            lastFirstPosition = currentFirstVisibleItem;
        }

        if ( pauseListener != null ) { pauseListener.onScroll( view, firstVisibleItem, visibleItemCount, totalItemCount ); }
    }

    public void setMinScrollDelta(final int minScrollDeltaDp) {
        minScrollDelta = minScrollDeltaDp;
    }

    private boolean isSamePosition(final int currentFirstVisibleItem) {
        return currentFirstVisibleItem == lastFirstPosition;
    }

    private int getFirstChildTop() {
        // Returns 0 when there is no child, for example before layout.
        if ( listView == null || listView.getChildAt( 0 ) == null ) { return 0; }
        return listView.getChildAt( 0 ).getTop();
    }

    public int getScrollY() {
        int scrollY = 0;
        if ( listView != null && listView.getChildAt( 0 ) != null ) {
            View firstChild = listView.getChildAt( 0 );
            // A partly scrolled-off row has a top of zero or below, so negating it gives the
            // pixels hidden above the list.
            scrollY = -firstChild.getTop();
            childHeights.put( listView.getFirstVisiblePosition(), firstChild.getHeight() );
            // Rows above that were never cached contribute nothing. Example: first position 2,
            // position 0 cached at 100, position 1 not cached, top -30 gives 130.
            for ( int i = 0; i < listView.getFirstVisiblePosition(); ++i ) {
                if ( childHeights.get( i ) != null ) { scrollY += childHeights.get( i ); }
            }
        }
        return scrollY;
    }
}
