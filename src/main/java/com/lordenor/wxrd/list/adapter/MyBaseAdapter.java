/*
 * Generic list adapter that keeps its own ArrayList of items and separates view creation from data
 * binding. getView asks the subclass for a new view only when no recycled view is offered, but
 * always binds, so bindView must set everything it shows. The inflate helpers load a layout, fill
 * a holder from its @ID annotations through ViewHelper and store the holder as the view's tag,
 * where bindView reads it back. Every mutator changes the list and then calls notifyDataSetChanged
 * so the attached list redraws.
 */
package com.lordenor.wxrd.list.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.lordenor.wxrd.annotation.util.ViewHelper;
import com.lordenor.wxrd.theme.util.ThemeUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 列表适配器基类:持有条目列表,条目视图由子类newView创建(类型,位置),bindView绑定
 */
public abstract class MyBaseAdapter<T> extends BaseAdapter {
    protected final Context context;
    protected final LayoutInflater inflater;
    /**
     * The constructor and setItems copy into this list, but getItems returns the list itself, so
     * changes made through it do not call notifyDataSetChanged.
     */
    protected final ArrayList<T> items = new ArrayList<>();

    public MyBaseAdapter(Context context, List<T> items) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        // A null list gives an empty adapter instead of throwing.
        if (null != items) {
            this.items.addAll(items);
        }
    }

    public abstract View newView(int type, int position, View convertView, ViewGroup parent);

    public abstract void bindView(int type, int position, View view, ViewGroup parent);

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        int type = getItemViewType(position);
        // newView always receives null as convertView, because it is only called when there is
        // nothing to reuse.
        View view = null == convertView ? newView(type, position, null, parent) : convertView;
        bindView(type, position, view, parent);
        return view;
    }

    /** 加载布局,按holder的@ID注解取得子view,holder存为view的tag */
    protected View inflateForHelperDefault(ViewGroup parent, int layout, Object holder) {
        View view = inflater.inflate(layout, parent, false);
        ViewHelper.init(holder, view);
        // bindView finds the holder through this tag; a view built without these helpers has no
        // holder tag.
        view.setTag(holder);
        return view;
    }

    /** 同上,themed为真时按当前主题着色 */
    protected View inflateForHelper(ViewGroup parent, int layout, Object holder, boolean themed) {
        View view = inflateForHelperDefault(parent, layout, holder);
        if (themed) {
            ThemeUtils.applyTheme(view);
        }
        return view;
    }

    /** 加载布局并按当前主题着色 */
    protected View inflateThemed(ViewGroup parent, int layout) {
        View view = inflater.inflate(layout, parent, false);
        ThemeUtils.applyTheme(view);
        return view;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public T getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so an item's id changes when items before it are inserted or removed.
        return position;
    }

    public ArrayList<T> getItems() {
        return items;
    }

    public void setItems(List<T> list) {
        items.clear();
        if (null != list) {
            items.addAll(list);
        }
        notifyDataSetChanged();
    }

    public void replaceItems(ArrayList<T> list) {
        setItems(list);
    }

    public void clearItems() {
        items.clear();
        notifyDataSetChanged();
    }

    public void addItem(T item) {
        items.add(item);
        notifyDataSetChanged();
    }

    public void insertItem(int position, T item) {
        // The index is clamped to 0..size: -3 inserts at the front, and 99 on a 5-item list
        // inserts at index 5, the end.
        items.add(Math.min(Math.max(position, 0), items.size()), item);
        notifyDataSetChanged();
    }

    public void addItems(List<T> list) {
        // Copies the list so it can reuse appendItems; a null list still triggers a redraw.
        appendItems(null == list ? null : new ArrayList<>(list));
    }

    public void appendItems(ArrayList<T> list) {
        if (null != list) {
            items.addAll(list);
        }
        notifyDataSetChanged();
    }

    public void prependItems(List<T> list) {
        insertItems(0, null == list ? null : new ArrayList<>(list));
    }

    public void insertItems(int position, ArrayList<T> list) {
        if (null != list) {
            items.addAll(Math.min(Math.max(position, 0), items.size()), list);
        }
        notifyDataSetChanged();
    }

    public void removeItem(T item) {
        // Removes only the first item that is equal to the argument, and redraws only when
        // something was removed.
        if (items.remove(item)) {
            notifyDataSetChanged();
        }
    }

    public void removeItemAt(int position) {
        if (position >= 0 && position < items.size()) {
            items.remove(position);
            notifyDataSetChanged();
        }
    }

    /** 替换与之相等(equals)的条目 */
    public void updateItem(T item) {
        // Only the first equal item is replaced; when nothing matches, both the list and the view
        // stay unchanged.
        int index = items.indexOf(item);
        if (-1 != index) {
            items.set(index, item);
            notifyDataSetChanged();
        }
    }

    public void swapItems(int from, int to) {
        // Out-of-range indexes throw from Collections.swap before any redraw happens.
        Collections.swap(items, from, to);
        notifyDataSetChanged();
    }
}
