/*
 * Shows Subscribe entries as toggleable text rows. A tap flips the entry's subscribe flag in
 * place, mirrors it in the row's selected state and reports the entry to the listener if one is
 * set. The state is kept on the Subscribe objects themselves, so it survives rebinding and
 * recycling.
 */
package com.lordenor.wxrd.list.recycler;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.TextView;

import com.quavanor.wxkd.R;
import com.lordenor.wxrd.bean.Subscribe;

import java.util.ArrayList;

public class ChoiceSubscribeAdapter extends MyRecyclerViewAdapter<Subscribe, RecyclerView.ViewHolder> {

    /**
     * This may be null. In that case taps still toggle the flag but nobody is told.
     */
    private OnSubscribeListener listener;

    /**
     * 订阅监听
     */
    public interface OnSubscribeListener {
        void onSubscribe(Subscribe Subscribe);
    }

    public ChoiceSubscribeAdapter(Context context, ArrayList<Subscribe> members) {
        super(context, members);
    }

    @Override
    public void bindItem(RecyclerView.ViewHolder holder, Subscribe subscribe, int position) {
        TextView itemView = (TextView) holder.itemView;
        itemView.setText(subscribe.name);
        itemView.setSelected(subscribe.subscribe);
        // The click listener is replaced on every bind, so a recycled row always toggles the entry
        // it currently shows.
        itemView.setOnClickListener(v -> {
            subscribe.subscribe = !subscribe.subscribe;
            itemView.setSelected(subscribe.subscribe);
            if (listener != null)
                listener.onSubscribe(subscribe);
        });

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // An empty anonymous subclass is needed because RecyclerView.ViewHolder is abstract.
        return new RecyclerView.ViewHolder(inflater.inflate(R.layout.channel_item, parent, false)) {};
    }

    public void setOnSubscribeListener(OnSubscribeListener listener) {
        this.listener = listener;
    }

}
