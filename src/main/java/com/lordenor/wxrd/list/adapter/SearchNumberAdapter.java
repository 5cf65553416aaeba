/*
 * Binds search results for subscribable accounts into list rows, each with an avatar, a
 * description, a subscribe toggle and a name whose <em>-tagged parts are shown in a highlight
 * colour. newView inflates a row with a fresh ViewHolder, and bindView expects the view's tag to
 * be that holder. Taps on the subscribe button go to the one registered OnSubscribeListener. The
 * caller reports the result through updateSubscribeState, which copies the flag onto the matching
 * stored item and redraws.
 */
package com.lordenor.wxrd.list.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.quavanor.wxkd.R;
import com.lordenor.wxrd.App;
import com.lordenor.wxrd.annotation.ID;
import com.lordenor.wxrd.bean.SubscribeItem;
import com.lordenor.wxrd.util.ImageLoaderHelper;
import com.lordenor.wxrd.util.TextFontUtils;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SearchNumberAdapter extends MyBaseAdapter<SubscribeItem> {

    /**
     * Non-greedy, so "<em>a</em>x<em>b</em>" yields the two keywords "a" and "b" rather than one
     * span from the first <em> to the last </em>.
     */
    private final Pattern emPattern = Pattern.compile("<em>(.*?)</em>", Pattern.CASE_INSENSITIVE);
    /**
     * Shared scratch list that is cleared and refilled on every bindView, so it only holds the
     * keywords of the row bound last.
     */
    private final ArrayList<String> highlightKeywords = new ArrayList<String>();
    private OnSubscribeListener subscribeListener;

    public SearchNumberAdapter(Context context, ArrayList<SubscribeItem> items) {
        super(context, items);
    }

    @Override
    public View newView(int position, final int index, View contentView, ViewGroup parent) {
        return inflateForHelperDefault(parent, R.layout.search_account_number_item, new ViewHolder());
    }

    @Override
    public void bindView(int position, final int index, View contentView, ViewGroup parent) {
        final SubscribeItem item = getItem(index);
        final ViewHolder tag = (ViewHolder) contentView.getTag();
        ImageLoaderHelper.getInstance().displayRoundedImage(tag.avatarView, item.avatar);
        tag.descriptionView.setText(item.description);
        // Selected state and label both follow isSub, so a recycled row never keeps the previous
        // item's button look.
        tag.subscribeView.setSelected(item.isSub);
        tag.subscribeView.setText(item.isSub ? R.string.already_subscribe : R.string.add_subscribe);
        // A new listener on each bind captures this row's item and holder, so a recycled view
        // reports the item it now shows.
        tag.subscribeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SearchNumberAdapter.this.onSubscribeClick(tag, item, v);
            }
        });


        // A null name is matched as an empty string and gives no keywords.
        Matcher amatcher = emPattern.matcher(item.name == null ? "" : item.name);
        highlightKeywords.clear();
        while (amatcher.find()) {
            highlightKeywords.add(amatcher.group(1));
        }
        // Strip the highlight tags before display
        if (!TextUtils.isEmpty(item.name)) {
            // Opening and closing tags are both removed; e.g. "<em>Tech</em> Daily" is shown as
            // "Tech Daily", while "Tech" was collected above as a keyword.
            String name = item.name.replaceAll("</?em>", "");
            tag.nameView.setText(name);
        }
        if (!highlightKeywords.isEmpty()) {
            // Runs after the tag-free name is set, so the keywords are applied to the text as
            // displayed, using the search colour and a style argument of 1.
            final Object[] array = highlightKeywords.toArray(new Object[highlightKeywords.size()]);
            TextFontUtils.applyColorAndStyle(tag.nameView, App.getResourcesColor(R.color.search_color), 1, array);
        }
    }

    /**
     * Does nothing until setOnSubscribeListener has been called; the holder's subscribe view is
     * passed on so the listener can update the button.
     */
    private void onSubscribeClick(ViewHolder holder, SubscribeItem item, View v) {
        if (subscribeListener != null) {
            subscribeListener.onSubscribe(holder.subscribeView, item);
        }
    }

    public void updateSubscribeState(SubscribeItem subscribeItem) {
        if (subscribeItem == null) return;
        // The row is found through indexOf, which relies on SubscribeItem.equals; only isSub is
        // copied, so an equal but separate instance updates the stored one.
        int index = items.indexOf(subscribeItem);
        if (-1 != index) {
            items.get(index).isSub = subscribeItem.isSub;
            notifyDataSetChanged();
        }

    }

    public void setOnSubscribeListener(OnSubscribeListener listener) {
        this.subscribeListener = listener;
    }

    static class ViewHolder {
        @ID(id = R.id.iv_search_cover)
        ImageView avatarView;
        @ID(id = R.id.tv_number_name)
        TextView nameView;
        @ID(id = R.id.tv_number_info)
        TextView descriptionView;
        @ID(id = R.id.tv_number_subscribe)
        TextView subscribeView;
    }

    public interface OnSubscribeListener {
        void onSubscribe(TextView view, SubscribeItem item);
    }
}
