/*
 * A RecyclerView that lets items be dragged: it draws a floating bitmap of the picked item over
 * its children and reorders items through a DragAdapter. A drag starts in beginDrag, reached
 * through the DragListener this view registers on its adapter. Touch events from both
 * onInterceptTouchEvent and onTouchEvent then move the floating bitmap and swap items as the
 * finger crosses other positions. Lifting or cancelling plays a settle animation onto the item's
 * current place, and resetDrag runs after it. dragState links these steps (0 idle, 1 dragging, 2
 * waiting for a move, 3 settling), and the filter positions shared with the adapter block both
 * pick-up and drop.
 */
package com.lordenor.wxrd.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;

import com.lordenor.wxrd.list.recycler.DragListener;
import com.nineoldandroids.animation.ValueAnimator;

import java.util.ArrayList;

public class DragGridRecyclerView extends RecyclerView implements DragListener {

    /**
     * Adapter position of the dragged item; after each swap it moves to the new position once the
     * move-animation delay passes, and resetDrag and the settle drawing read it.
     */
    public int dragPosition;
    private DragAdapter dragAdapter;
    /**
     * Copy of the picked item's drawing cache, drawn over the children by dispatchDraw only while
     * it is non-null.
     */
    private Bitmap dragBitmap;
    /**
     * Hit rect of the item at pick-up; its width and height set the base size of the floating
     * bitmap.
     */
    private Rect dragRect;
    private Paint bitmapPaint;
    /**
     * 0 idle, 1 dragging, 2 waiting for a move animation, 3 settling after release.
     */
    private int dragState;
    private DragGridView.OnDragListener dragListener;
    private float scaleFactor;
    /**
     * Animated progress: index 0 for the pick-up animation started by beginDrag, index 1 for the
     * drop animation started by finishDrag.
     */
    private float[] scaleValues = new float[2];
    /**
     * Last touch point in view coordinates; the floating bitmap is centred here, subject to
     * clampDragPoint.
     */
    private int lastX;
    private int lastY;
    /**
     * Positions that cannot start a drag or receive a dropped item; setFilterPosition only
     * appends, so entries are never removed.
     */
    private ArrayList<Integer> filterPositions = new ArrayList<>();
    private boolean dragEnabled = true;


    protected DragGridRecyclerView() {
        super(null);
    }

    public DragGridRecyclerView(Context context) {
        super(context);
    }

    public DragGridRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    // Intentionally ignores the layout manager passed in.
    @Override
    public final void setLayoutManager(RecyclerView.LayoutManager layout) {

    }

    @Override
    public final void addItemDecoration(RecyclerView.ItemDecoration decoration) {
        super.addItemDecoration(decoration);
    }

    @Override
    public final void addItemDecoration(RecyclerView.ItemDecoration decoration, int index) {
        super.addItemDecoration(decoration, index);
    }

    /**
     * Only a DragAdapter is accepted because dragging calls its moveItem, onItemMoved and
     * setDragState. Position 0 is added to the filters on every call, so the first item can never
     * be picked up or dropped onto; repeated entries do no harm because only contains is used.
     */
    @Override
    public void setAdapter(RecyclerView.Adapter adapter) {
        if (!(adapter instanceof DragAdapter)) {
            throw new IllegalArgumentException("mAdapter 必须继承DragAdapter");
        }

        dragAdapter = (DragAdapter) adapter;
        dragAdapter.setDragListener(this);
        super.setAdapter(adapter);
        setDragEnable(dragEnabled);
        setFilterPosition(0);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        boolean handled = false;
        try {
            handleTouch(event);
            handled = super.onInterceptTouchEvent(event);
        } catch (Exception e) {
            e.getStackTrace();
        }
        return handled;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        handleTouch(event);
        return super.onTouchEvent(event);
    }

    /**
     * Uses raw action codes: 0 (down) and 2 (move) update the float, and 1 (up) and 3 (cancel) end
     * the drag. The same event can arrive here twice, once from each entry point. The second pass
     * swaps nothing, because the state is already 2 or the positions match, and finishDrag ignores
     * a repeat while in state 3.
     */
    private void handleTouch(MotionEvent event) {
        switch (event.getActionMasked()) {
            case 0:
            case 2:
                int x = (int) event.getX();
                int y = (int) event.getY();
                updateDragPosition(x, y);
                break;
            case 1:
            case 3:
                finishDrag();
                break;
        }
    }

    /**
     * Always records the touch point, but reorders only in state 1 with a bitmap and a valid
     * dragPosition. A swap needs a child under the finger, an unfiltered target and a different
     * position. For example, dragging item 2 over item 5 calls moveItem(2, 5), reports (2, 5) to
     * the listener and calls onItemMoved(5, 2).
     */
    private void updateDragPosition(int x, int y) {

        Runnable reorderTask;

        lastX = x;
        lastY = y;
        if (1 == dragState && dragBitmap != null && dragPosition != -1) {
            int fromPosition = dragPosition;
            int newPosition = findPositionAt(x, y);
            if (-1 != newPosition &&
                    !filterPositions.contains(newPosition) &&
                    fromPosition != newPosition) {
                // State 2 blocks further swaps until startDragAt runs, so no position is read from
                // children that are still animating.
                dragState = 2;
                dragAdapter.moveItem(fromPosition, newPosition);
                if (dragListener != null) {
                    // The old position comes first and the new one second.
                    dragListener.onDragPositionChanged(fromPosition, newPosition);
                }
                final DragAdapter adapter = dragAdapter;

                adapter.onItemMoved(newPosition, fromPosition);


                reorderTask = () -> startDragAt(newPosition);
                // Treats newPosition as the dragged item's position only after one item-animator
                // move duration, so the next move event cannot hit-test a child mid-animation.
                postDelayed(reorderTask, getItemAnimator().getMoveDuration());

            }
            // Redraws even without a swap so the float follows the finger.
            invalidate();
        }

    }

    /**
     * Maps a point to the adapter position of the child under it, or to -1 over empty space.
     */
    private int findPositionAt(int x, int y) {
        View child = findChildViewUnder(x, y);
        if (child != null) {
            return getChildAdapterPosition(child);
        }
        return -1;
    }


    /**
     * Ends a drag after the settle animation. It frees the bitmap, returns to idle, deselects the
     * item selected in beginDrag and tells the adapter that no position is being dragged.
     */
    final void resetDrag() {
        recycleDragBitmap();
        dragState = 0;
        View item = getItemViewAt(dragPosition);
        if (item != null) {
            item.setSelected(false);
        }
        dragAdapter.setDragState(dragState, -1);
    }


    /**
     * Delayed end of a swap: the dragged item now lives at position, and swaps can resume in state
     * 1.
     */
    private void startDragAt(int position) {
        dragPosition = position;
        dragState = 1;
    }

    /**
     * Returns null when the position has no laid-out view, for example when it is scrolled off
     * screen.
     */
    public View getItemViewAt(int position) {
        return getLayoutManager().findViewByPosition(position);
    }

    /**
     * Runs on up or cancel; the state-3 guard means repeated up or cancel events start the settle
     * animation only once, and resetDrag is handed to that animation's listener.
     */
    private void finishDrag() {
        if (3 != dragState) {
            dragState = 3;
            animateScale(1, this::resetDrag);
            requestDisallowInterceptTouchEvent(false);
            if (dragListener != null) {
                dragListener.onDragEnd();
            }
        }
    }

    /**
     * Runs a 100 ms eased animation whose value ends at 1. Each frame, setScaleValue copies the
     * value into scaleValues[index] and invalidates, so dispatchDraw picks it up.
     */
    public void animateScale(int index, Runnable endAction) {
        ValueAnimator anim = ValueAnimator.ofFloat(1.0F);
        anim.setDuration(100L);
        anim.setInterpolator(new AccelerateDecelerateInterpolator());

        anim.addUpdateListener(animation -> setScaleValue(index, animation));
        anim.addListener(new ScaleAnimatorListener(this, endAction));
        anim.start();
    }

    private void setScaleValue(int index, ValueAnimator newValue) {
        scaleValues[index] = ((Float) newValue.getAnimatedValue()).floatValue();
        invalidate();
    }

    /**
     * Draws the float after the children so it sits on top. In every state except 3, it grows with
     * pick-up progress. In state 3, the extra size shrinks with drop progress and each edge slides
     * toward the item's current hit rect.
     */
    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);

        Point dragPoint;
        Rect target;
        int offsetX;
        int offsetY;

        View item;
        Rect itemRect;
        if (dragBitmap != null) {


            int x = lastX;
            int y = lastY;

            Rect from = dragRect;
            int width = from.width();
            int height = from.height();

            switch (dragState) {
                case 1:
                case 2:
                default:


                    // Extra half-size per side from pick-up progress. For example, a 100 px wide
                    // item with scaleFactor 0.2 at progress 1 gets offsetX 10, so the float is
                    // drawn 120 px wide.
                    offsetX = (int) (dragRect.width() * scaleFactor * scaleValues[0]) / 2;
                    offsetY = (int) (dragRect.height() * scaleFactor * scaleValues[0]) / 2;
                    // Keeps the centre at least half of width + offsetX from each edge of the
                    // view.
                    dragPoint = clampDragPoint(x, y, width + offsetX, height + offsetY);
                    target = new Rect(dragPoint.x - (width / 2) - offsetX, dragPoint.y - (height / 2) - offsetY, (dragPoint.x + (width / 2)) + offsetX, (dragPoint.y + (height / 2)) + offsetY);

                    break;
                case 3:

                    offsetX = (int) ((dragRect.width() * scaleFactor) * (1f - scaleValues[1])) / 2;
                    offsetY = (int) ((dragRect.height() * scaleFactor) * (1f - scaleValues[1])) / 2;
                    dragPoint = clampDragPoint(x, y, width + offsetX, height + offsetY);
                    target = new Rect(dragPoint.x - (width / 2) - offsetX, dragPoint.y - (height / 2) - offsetY, (dragPoint.x + (width / 2)) + offsetX, (dragPoint.y + (height / 2)) + offsetY);

                    item = getItemViewAt(dragPosition);
                    itemRect = new Rect();
                    item.getHitRect(itemRect);
                    // Blends each edge linearly toward the item. For example, target.left 200,
                    // item left 100 and drop progress 0.4 give 200 - 100 * 0.4 = 160; at progress
                    // 1 the float covers the item exactly.
                    target.left = (int) (((float) target.left) - (((float) (target.left - itemRect.left)) * scaleValues[1]));
                    target.top = (int) (((float) target.top) - (((float) (target.top - itemRect.top)) * scaleValues[1]));
                    target.right = (int) (((float) target.right) - (((float) (target.right - itemRect.right)) * scaleValues[1]));
                    target.bottom = (int) (((float) target.bottom) - (((float) (target.bottom - itemRect.bottom)) * scaleValues[1]));
                    break;
            }

            // A null source rect draws the whole bitmap, scaled into target.
            canvas.drawBitmap(dragBitmap, null, target, bitmapPaint);
        }
    }

    /**
     * Moves the centre so that a box of xOffset by yOffset around it stays inside the view; when
     * the box is larger than the view, the right and bottom checks win. For a view 300 wide with
     * xOffset 120, x = 20 gives 20 + 60 < 120, so x becomes 60, and x = 280 gives 340 > 300, so x
     * becomes 240.
     */
    private Point clampDragPoint(int x, int y, int xOffset, int yOffset) {
        int width = getWidth();
        int height = getHeight();

        Point result = new Point(x, y);
        if (xOffset / 2 + x < xOffset) {
            result.x = xOffset / 2;
        }
        if (yOffset / 2 + y < yOffset) {
            result.y = yOffset / 2;
        }
        if (xOffset / 2 + x > width) {
            result.x = width - (xOffset / 2);
        }
        if (yOffset / 2 + y > height) {
            result.y = height - (yOffset / 2);
        }

        return result;
    }

    public void setOnDragListener(DragGridView.OnDragListener listener) {
        dragListener = listener;
    }

    /**
     * Nulling the field is what stops dispatchDraw from drawing the float.
     */
    private void recycleDragBitmap() {
        if (dragBitmap != null && !dragBitmap.isRecycled()) {
            dragBitmap.recycle();
            dragBitmap = null;
            invalidate();
        }
    }

    /**
     * The value is stored so setAdapter can reapply it; with an adapter present, this view is
     * detached from or reattached to the adapter as its drag listener.
     */
    public void setDragEnable(boolean enabled) {
        dragEnabled = enabled;
        if (dragAdapter != null) {
            if (enabled) {
                dragAdapter.setDragListener(this);
            } else {
                dragAdapter.setDragListener((DragListener) null);
            }
            invalidate();
        }
    }

    /**
     * Appends to the filter list and hands the whole list to the adapter; null varargs do nothing.
     */
    public void setFilterPosition(int... filters) {
        if (filters != null) {
            for (int i = 0; i < filters.length; i++) {
                filterPositions.add(filters[i]);
            }
            if (dragAdapter != null) {
                dragAdapter.setFilterPositions(filterPositions);
            }
        }
    }

    /**
     * Returns false unless the view is idle and the position is valid and unfiltered. Destroying
     * and then enabling the drawing cache forces a fresh capture of the item. Parent interception
     * is disallowed so an enclosing scroller keeps sending move events to this view.
     */
    @Override
    public boolean beginDrag(View view, int position) {
        boolean started = false;
        if (dragState == 0 && !filterPositions.contains(position) && position != -1) {
            started = true;
            dragPosition = position;
            view.setSelected(true);
            dragRect = new Rect();
            view.getHitRect(dragRect);

            view.destroyDrawingCache();
            view.setDrawingCacheEnabled(true);
            dragBitmap = Bitmap.createBitmap(view.getDrawingCache());
            animateScale(0, null);
            dragState = 1;
            dragAdapter.setDragState(dragState, position);
            getParent().requestDisallowInterceptTouchEvent(true);
            invalidate();
        }
        return started;
    }



}
