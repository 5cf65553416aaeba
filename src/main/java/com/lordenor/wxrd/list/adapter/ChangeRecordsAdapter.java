/*
 * List adapter for exchange records. newView inflates change_records_item with a ViewHolder whose
 * @ID fields name the two text views. bindView requires that holder in the view's tag and fills it
 * from the item at the given position, so recycled rows are simply rebound.
 */
package com.lordenor.wxrd.list.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.quavanor.wxkd.R;
import com.lordenor.wxrd.annotation.ID;
import com.lordenor.wxrd.bean.ChangeRecordsBean;

import java.util.ArrayList;

/**
 * 兑换记录: 礼品与兑换状态
 */
public class ChangeRecordsAdapter extends MyBaseAdapter<ChangeRecordsBean> {

    public ChangeRecordsAdapter(Context context, ArrayList<ChangeRecordsBean> items) {
        super(context, items);
    }

    @Override
    public View newView(int type, int position, View convertView, ViewGroup parent) {
        return inflateForHelperDefault(parent, R.layout.change_records_item, new ViewHolder());
    }

    @Override
    public void bindView(int type, int position, View view, ViewGroup parent) {
        ViewHolder holder = (ViewHolder) view.getTag();
        ChangeRecordsBean item = getItem(position);
        holder.giftView.setText(item.gift);
        holder.statusView.setText(item.status);
    }

    /**
     * Static, so a holder keeps no reference to the adapter.
     */
    static class ViewHolder {
        @ID(id = R.id.tv_change_gift)
        TextView giftView;
        @ID(id = R.id.tv_change_status)
        TextView statusView;
    }
}
