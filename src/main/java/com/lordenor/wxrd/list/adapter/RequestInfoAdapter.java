/*
 * Binds each NetInfo record to a request row showing its URL, action and method, plus either a
 * progress spinner or a status icon with elapsed time. newView inflates the row with a fresh
 * ViewHolder, and bindView later casts the view's tag back to that same holder type, so the two
 * methods must agree on it.
 */
package com.lordenor.wxrd.list.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.quavanor.wxkd.R;
import com.lordenor.wxrd.annotation.ID;
import com.lordenor.wxrd.record.model.NetInfo;

import java.util.ArrayList;

public class RequestInfoAdapter extends MyBaseAdapter<NetInfo> {

    public RequestInfoAdapter(Context mContext, ArrayList<NetInfo> mList) {
        super(mContext, mList);
    }

    @Override
    public View newView(int layoutId, int position, View convertView, ViewGroup parent) {
        return inflateForHelperDefault(parent, R.layout.net_info_item, new ViewHolder());
    }

    @Override
    public void bindView(int layoutId, int position, View convertView, ViewGroup parent) {
        ViewHolder holder = (ViewHolder) convertView.getTag();
        NetInfo info = getItem(position);
        holder.urlView.setText(info.url);
        holder.actionView.setText(info.action);
        // An empty or null method falls back to "GET"; any other value is upper-cased, so "post"
        // shows as "POST".
        holder.methodView.setText(TextUtils.isEmpty(info.method) ? "GET" : info.method.toUpperCase());

        // status -1: request still running
        if (-1 == info.status) {
            holder.progressBar.setVisibility(View.VISIBLE);
            holder.statusView.setVisibility(View.GONE);
            // The time is cleared because a recycled row may still hold a finished request's
            // duration.
            holder.timeView.setText(null);

        } else {
            holder.progressBar.setVisibility(View.GONE);
            holder.statusView.setVisibility(View.VISIBLE);

            // The icon is selected only for status 1, so any other finished status (for example 0)
            // shows the unselected state.
            holder.statusView.setSelected(1 == info.status);
            // The raw duration gets the unit label appended, so 120 shows as "120毫秒".
            holder.timeView.setText(info.duration + "毫秒");
        }
    }

    static class ViewHolder {
        @ID(id = R.id.tv_url)
        private TextView urlView;
        @ID(id = R.id.tv_method)
        private TextView methodView;
        @ID(id = R.id.tv_action)
        private TextView actionView;
        @ID(id = R.id.tv_time)
        private TextView timeView;
        @ID(id = R.id.pb_progress)
        private ProgressBar progressBar;
        @ID(id = R.id.iv_status)
        private ImageView statusView;
    }
}
