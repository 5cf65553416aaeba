/*
 * A generic RecyclerView adapter that keeps its own list of items and offers list-style edits that
 * change that list and then notify RecyclerView. Each bound row has the theme applied and gets
 * click and long-click handlers that pass the row's position to optional listeners, while
 * subclasses only draw the row in bindItem. When a RecyclerView is given, insertItem, removeAt and
 * replaceAll post a delayed full refresh timed from the item animator's move duration, so the item
 * animation plays first. Without one, they refresh at once.
 */
package com.lordenor.wxrd.list.recycler;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;

import com.lordenor.wxrd.theme.util.ThemeUtils;

import java.util.ArrayList;
import java.util.List;

public abstract class MyRecyclerViewAdapter<E, VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {
    protected final LayoutInflater inflater;
    /**
     * The adapter's own list: the constructor copies the caller's elements into it, so later
     * changes to the caller's list are not shown.
     */
    private final ArrayList<E> items;
    /**
     * Optional. When it is null, edits use an immediate notifyDataSetChanged instead of delayed
     * posts.
     */
    private RecyclerView recyclerView;
    private OnItemClickListener onItemClickListener;//单击监听
    private OnLongItemClickListener onLongItemClickListener;//长按监听

    public MyRecyclerViewAdapter(Context context, ArrayList<E> items) {
        this(context, items, null);
    }

    public MyRecyclerViewAdapter(Context context, ArrayList<E> items, RecyclerView recyclerView) {
        inflater = LayoutInflater.from(context);
        this.items = new ArrayList<>();
        // A null or empty list leaves the adapter empty.
        if (items != null && !items.isEmpty()) {
            this.items.addAll(items);
        }
        this.recyclerView = recyclerView;
    }

    @Override
    public void onBindViewHolder(VH holder, final int position) {
        final E item = getItem(position);
        ThemeUtils.applyTheme(holder.itemView);// 条目统一处理主题切换
        // The lambdas capture the position at bind time, so it can be off after an insert or
        // remove until the row is bound again, which the delayed full refreshes below force.
        holder.itemView.setOnClickListener(v -> dispatchItemClick(position, v));
        holder.itemView.setOnLongClickListener(v -> dispatchItemLongClick(position, v));
        bindItem(holder, item, position);
    }

    public abstract void bindItem(VH holder, E item, int position);

    final void dispatchItemClick(final int position, final View itemView) {
        if (onItemClickListener != null) {
            onItemClickListener
                    .onItemClick(itemView, position);
        }
    }

    /**
     * Returning false when no listener is set leaves the long press unconsumed.
     */
    private boolean dispatchItemLongClick(final int position, final View itemView) {
        // 长按监听
        if (onLongItemClickListener != null) {
            return onLongItemClickListener
                    .onLongItemClick(itemView, position);
        } else {
            return false;
        }
    }

    public boolean contains(E item) {
        return item != null && items.contains(item);
    }

    /**
     * Appends at the end by inserting at the current count. A null item is ignored.
     */
    public void add(E item) {
        insertItem(getItemCount(), item);
    }

    /**
     * The index must be between 0 and the current size, or ArrayList.add throws.
     */
    public void insertItem(final int index, final E item) {
        if (item != null) {
            items.add(index, item);
            notifyItemInserted(index);
            if (null != recyclerView) {
                // The full refresh waits one move duration so the insert animation can finish
                // first, e.g. 250 ms after notifyItemInserted for a 250 ms move duration.
                recyclerView.postDelayed(() -> refreshAfterInsert(), recyclerView.getItemAnimator().getMoveDuration());
            } else {
                notifyDataSetChanged();
            }
        }
    }

    final void refreshAfterInsert() {
        notifyDataSetChanged();
    }

    public void addAll(List<E> items) {
        if (items != null && !items.isEmpty()) {
            this.items.addAll(items);
            notifyDataSetChanged();
        }
    }

    /**
     * An out-of-range index makes ArrayList.remove throw before anything is notified.
     */
    public E removeAt(int index) {
        final E remove = this.items.remove(index);
        if (null == this.recyclerView) {
            notifyDataSetChanged();
        } else {
            notifyItemRemoved(index);
            final RecyclerView.ItemAnimator itemAnimator = this.recyclerView.getItemAnimator();
            // The delay is twice the move duration, e.g. 250 ms gives a refresh 500 ms after
            // notifyItemRemoved.
            final long moveDuration = itemAnimator.getMoveDuration() + itemAnimator.getMoveDuration();
            recyclerView.postDelayed(() -> refreshAfterRemove(), moveDuration);
        }
        return remove;
    }

    final void refreshAfterRemove() {
        notifyDataSetChanged();
    }

    /**
     * Uses equals and removes only the first match. It returns null when no element matches.
     */
    public E removeItem(E item) {
        final int index = items.indexOf(item);
        if (-1 != index) {
            return removeAt(index);
        }
        return null;
    }

    public int indexOfItem(E item) {
        return items.indexOf(item);
    }

    public void update(E item) {
        if (item != null) {
            int index = items.indexOf(item);
            if (-1 != index) {
                // Storing the passed instance lets an object that is equal to the stored one but
                // has newer fields replace it.
                items.set(index, item);
                notifyItemChanged(index);
            }
        }
    }

    public void replaceAll(ArrayList<E> items) {
        final int oldCount = getItemCount();
        this.items.clear();
        // The old range is reported as removed at once, e.g. five old items give
        // notifyItemRangeRemoved(0, 5).
        notifyItemRangeRemoved(0, oldCount);
        if (null == recyclerView) {
            this.items.clear();
            if (items != null) {
                this.items.addAll(items);
            }
            notifyDataSetChanged();
        } else {
            // The adapter is refreshed after one move duration and the new items are added after two.
            // The passed list is only read then, so changes to it in between are shown.
            final long moveDuration = recyclerView.getItemAnimator().getMoveDuration();
            recyclerView.postDelayed(() -> clearAndRefresh(), moveDuration);
            // For a null or empty new list, only the delayed clear runs.
            if (items != null && !items.isEmpty()) {
                recyclerView.postDelayed(() -> appendItems(items), (moveDuration * 2));
            }
        }
    }

    final void clearAndRefresh() {
        this.items.clear();
        notifyDataSetChanged();
    }

    private void appendItems(ArrayList<E> items) {
        // New items are reported starting at the count from before they were appended.
        final int tempItemCount = getItemCount();
        this.items.addAll(items);
        notifyItemRangeInserted(tempItemCount, getItemCount());
    }

    /**
     * Returns null for any position outside the list. For example, getLastItem on an empty list
     * asks for -1 and gets null.
     */
    public E getItem(int position) {
        if (position >= 0 && position < getItemCount()) {
            return items.get(position);
        }
        return null;
    }

    public E getLastItem() {
        return getItem(getItemCount() - 1);
    }

    /**
     * Unlike removeAt, no delayed full refresh follows the range removal.
     */
    public void clear() {
        final int oldCount = getItemCount();
        items.clear();
        notifyItemRangeRemoved(0, oldCount);
    }

    public boolean isEmpty() {
        return getItemCount() == 0;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public void setOnLongItemClickListener(
            final OnLongItemClickListener onLongItemClickListener) {
        this.onLongItemClickListener = onLongItemClickListener;
    }

    public interface OnItemClickListener {
        void onItemClick(View itemView, int position);
    }

    /**
     * 长按监听
     */
    public interface OnLongItemClickListener {
        boolean onLongItemClick(View itemView, int position);
    }
}
