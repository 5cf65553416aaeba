/*
 * A drop-down list popup of related hot words built on BasePopupWindow. The Builder collects
 * items, and build passes them to the constructor. The constructor finds the ListView and, when
 * there is at least one item, wraps the list in a ListPopupAdapter and installs a click handler.
 * updateItems either creates that adapter later or refills it in place. Clicks reach the
 * OnListPopupItemClickListener only for String items, and each row shows an item's text or an
 * empty string.
 */
package com.lordenor.wxrd.ui.menu;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.quavanor.wxkd.R;
import com.lordenor.wxrd.widget.basepopup.BasePopupWindow;
import com.solvatia.core.control.logcat.Logcat;

import java.util.ArrayList;
import java.util.List;

public class RelatedHotWordsPopup<T> extends BasePopupWindow {
    private ListView listView;
    private ListPopupAdapter adapter;
    private OnListPopupItemClickListener itemClickListener;
    private int[] location;

    /**
     * Reached only through the Builder-based constructor, which fixes the popup to full width and
     * content height.
     */
    private RelatedHotWordsPopup(Activity activity, int width, int height) {
        super(activity, width, height);
    }

    private RelatedHotWordsPopup(Activity activity, Builder<T> builder) {
        this(activity, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // location receives the anchor's on-screen x and y when the popup is shown.
        listView = (ListView) mPopupView.findViewById(R.id.popup_list);
        location = new int[2];
        setupAdapter(activity, builder.getItems());
    }

    private void setupAdapter(Activity activity, List<T> items) {
        // A null or empty list leaves the list view with no adapter or click handler; a later
        // updateItems call tries again with its list.
        if (items == null || items.size() == 0)
            return;
        if (adapter == null) {
            // The adapter keeps the given list itself, not a copy, so the Builder's list becomes
            // the adapter's backing list.
            adapter = new ListPopupAdapter(activity, items);
        }
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                RelatedHotWordsPopup.this.onItemClick(parent, view, position, id);
            }
        });
    }

    private void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (null != this.itemClickListener) {
            // position indexes the adapter's list directly, which matches the rows because getView
            // draws the items in list order.
            Object object = adapter.getItems().get(position);
            // Non-String items appear as blank rows, and clicks on them are ignored.
            if (object instanceof String) {
                itemClickListener.onListItemClick(position, object);
            }
        }
    }

    // A newly created adapter already wraps the given list, so only an existing one is refilled.
    public void updateItems(Activity activity, ArrayList<T> items) {
        if (null == adapter)
            setupAdapter(activity, items);
        else
            adapter.setItems(items);
    }

    @Override
    protected Animation getShowAnimation() {
        // Returning null makes showPopupWindow skip the start animation.
        return null;
    }

    @Override
    protected View getDismissView() {
        return mPopupView;
    }

    @Override
    public View getPopupView() {
        return createPopupById(R.layout.popup_related_hot_words);
    }

    @Override
    public View getAnimaView() {
        return mPopupView.findViewById(R.id.popup_anima);
    }

    /**
     * Shows the popup directly below parent; any failure while showing is logged and swallowed.
     */
    @Override
    public void showPopupWindow(View parent) {
        try {
            parent.getLocationOnScreen(location);
            mPopupWindow.showAsDropDown(parent);
            if (getShowAnimation() != null && getAnimaView() != null) {
                getAnimaView().startAnimation(getShowAnimation());
            }
        } catch (Exception e) {
            Logcat.error(e, "showPopupWindow");
        }
    }

    public OnListPopupItemClickListener getOnListPopupItemClickListener() {
        return itemClickListener;
    }

    public void setOnListPopupItemClickListener(OnListPopupItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public interface OnListPopupItemClickListener {
        void onListItemClick(int position, Object item);
    }

    public static class Builder<T> {
        private Activity activity;
        private List<T> items = new ArrayList<>();

        public Builder(Activity activity) {
            this.activity = activity;
        }

        public Builder addItem(T item) {
            items.add(item);
            return this;
        }

        /**
         * Items are copied into the Builder's own list, so later changes to the caller's list are
         * not seen.
         */
        public Builder addItems(List<T> items) {
            this.items.addAll(items);
            return this;
        }

        public List<T> getItems() {
            return items;
        }

        /**
         * Each build call makes a new popup, but every one of them shares this Builder's item list
         * through its adapter.
         */
        public RelatedHotWordsPopup build() {
            return new RelatedHotWordsPopup<T>(activity, this);
        }
    }

    /**
     * The adapter's T is its own type parameter, separate from the popup's T.
     */
    private class ListPopupAdapter<T> extends BaseAdapter {
        private LayoutInflater inflater;
        private List<T> items;

        ListPopupAdapter(Context context, @NonNull List<T> items) {
            this.items = items;
            inflater = LayoutInflater.from(context);
        }

        /**
         * Refills the existing list in place rather than swapping references, then asks the
         * ListView to redraw.
         */
        public void setItems(ArrayList<T> items){
            if(this.items!=null) this.items.clear();
            this.items.addAll(items);
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            return getItemText(position);
        }

        /**
         * Both getItem and each row's text come from here, so a non-String item reads as an empty
         * string.
         */
        public String getItemText(int position) {
            return items.get(position) instanceof String ? (String) items.get(position) : "";
        }

        @Override
        public long getItemId(int position) {
            // Positions double as ids, since the items carry no ids of their own.
            return position;
        }

        @Override
        public View getView(int position, View view, ViewGroup parent) {
            ViewHolder holder;
            // Rows are recycled: a new row inflates the layout and caches its TextView in a
            // ViewHolder tag, and a reused row reads the holder back, so findViewById runs once
            // per row view.
            if (view == null) {
                holder = new ViewHolder();

                view = inflater.inflate(R.layout.item_related_hot_words_popup, parent, false);

                holder.textView = (TextView) view.findViewById(R.id.item_tx);
                view.setTag(holder);

            } else {
                holder = (ViewHolder) view.getTag();
            }

            holder.textView.setText(getItemText(position));

            return view;
        }

        List<T> getItems() {
            return items;
        }

        class ViewHolder {
            TextView textView;
        }
    }

}
