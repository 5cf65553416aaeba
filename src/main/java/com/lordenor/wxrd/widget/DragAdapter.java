/*
 * Holds the list data and wires the long click of every bound item to the drag listener. The
 * recycler view then drives the drag through setDragState, moveItem and onItemMoved. Subclasses
 * only supply bindItem.
 */
package com.lordenor.wxrd.widget;

import android.support.v7.widget.RecyclerView;

import com.lordenor.wxrd.list.recycler.DragListener;

import java.util.ArrayList;

/**
 * DragGridRecyclerView 的适配器：长按条目开始拖拽，拖拽经过时移动数据
 */
public abstract class DragAdapter<E, VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {
    protected final ArrayList<E> items;
    /** 不可拖拽、也不可被替换的位置 */
    protected final ArrayList<Integer> filterPositions = new ArrayList<>();
    /** 拖拽状态（见 DragGridRecyclerView）与正在拖拽的位置，-1 表示没有 */
    protected int dragState;
    protected int dragPosition = -1;
    private DragListener dragListener;

    public DragAdapter(ArrayList<E> items) {
        // Keeps the caller's list itself, so moves change that list directly; a null list becomes
        // a new empty one.
        this.items = null != items ? items : new ArrayList<E>();
    }

    @Override
    public void onBindViewHolder(final VH holder, int position) {
        // The position is read when the long click happens, not at bind time, so it stays correct
        // after earlier moves. The click counts as consumed only when beginDrag returns true.
        holder.itemView.setOnLongClickListener(v -> null != dragListener && dragListener.beginDrag(v, holder.getAdapterPosition()));
        bindItem(holder, items.get(position), position);
    }

    public abstract void bindItem(VH holder, E item, int position);

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * null 时长按不再开始拖拽
     */
    public void setDragListener(DragListener listener) {
        dragListener = listener;
    }

    public void setFilterPositions(ArrayList<Integer> positions) {
        filterPositions.clear();
        // The positions are copied into the adapter's own list.
        filterPositions.addAll(positions);
    }

    public void setDragState(int state, int position) {
        dragState = state;
        dragPosition = position;
    }

    /**
     * 把 fromPosition 的条目移到 toPosition，其间的条目顺移一位
     */
    public void moveItem(int fromPosition, int toPosition) {
        // Removes first, then inserts at the target, so with A B C D, moveItem(0, 2) gives B C A
        // D.
        items.add(toPosition, items.remove(fromPosition));
    }

    /**
     * 数据移动后通知列表播放移动动画
     */
    public void onItemMoved(int toPosition, int fromPosition) {
        notifyItemMoved(fromPosition, toPosition);
    }
}
