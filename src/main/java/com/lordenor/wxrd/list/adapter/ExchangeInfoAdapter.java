/*
 * Lists exchange status lines for ExchangeListDialog. Each row first shows a progress bar and
 * then, after a delay that grows with its position, the status icon. bindView sets the text and
 * the icon's selected state at once, and schedules the swap through the progress bar's
 * postDelayed.
 */
package com.lordenor.wxrd.list.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.quavanor.wxkd.R;
import com.lordenor.wxrd.annotation.ID;
import com.lordenor.wxrd.ui.dialog.ExchangeListDialog;

import java.util.ArrayList;

public class ExchangeInfoAdapter extends MyBaseAdapter<ExchangeListDialog.ExchangeInfo> {

    public ExchangeInfoAdapter(Context context, ArrayList<ExchangeListDialog.ExchangeInfo> items) {
        super(context, items);
    }

    @Override
    public View newView(int position, int groupPosition, View convertView, ViewGroup parent) {
        return inflateForHelperDefault(parent, R.layout.exchange_info_item, new ViewHolder());
    }

    @Override
    public void bindView(int position, int groupPosition, View view, ViewGroup parent) {
        ExchangeListDialog.ExchangeInfo exchangeInfo = getItem(groupPosition);
        ViewHolder holder = (ViewHolder) view.getTag();
        holder.exchangeInfo.setText(exchangeInfo.text);
        // The selected state is applied now, ahead of the delayed swap that makes the icon
        // visible.
        holder.statusIcon.setSelected(exchangeInfo.selected);
        // each row swaps its progress bar for the status icon a little later than the previous one
        holder.progressBar.postDelayed(() -> showStatusIcon(holder), groupPosition * 200 + 500);
    }

    /**
     * Runs later on the view's thread through postDelayed; e.g. row 0 swaps after 500 ms and row 3
     * after 3 * 200 + 500 = 1100 ms.
     */
    private static void showStatusIcon(ViewHolder holder) {
        holder.progressBar.setVisibility(View.GONE);
        holder.statusIcon.setVisibility(View.VISIBLE);
    }


    static class ViewHolder {

        @ID(id = R.id.tv_exchange_info)
        TextView exchangeInfo;

        @ID(id = R.id.progressBar)
        ProgressBar progressBar;

        @ID(id = R.id.iv_info_status)
        ImageView statusIcon;

    }
}
