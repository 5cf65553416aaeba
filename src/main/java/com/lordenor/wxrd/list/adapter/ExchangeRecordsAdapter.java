/*
 * Lists exchange records, each row showing a title, a tip, a status, and one line that holds
 * either a failure reason with an icon or the record time. Null or empty text fields are shown as
 * empty strings. bindView picks that line's content from is_error and resets its drawable in the
 * time branch.
 */
package com.lordenor.wxrd.list.adapter;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.quavanor.wxkd.R;
import com.lordenor.wxrd.App;
import com.lordenor.wxrd.annotation.ID;
import com.lordenor.wxrd.bean.ExchangeRecords;

import java.util.ArrayList;

public class ExchangeRecordsAdapter extends MyBaseAdapter<ExchangeRecords> {

    public ExchangeRecordsAdapter(Activity context, ArrayList<ExchangeRecords> items) {

        super(context, items);
    }

    @Override
    public View newView(int position, int groupPosition, View convertView, ViewGroup parent) {

        return inflateForHelperDefault(parent, R.layout.item_exchange_records, new ViewHolder());
    }

    @Override
    public void bindView(int position, int groupPosition, View view, ViewGroup parent) {

        ViewHolder holder = (ViewHolder) view.getTag();
        ExchangeRecords records = getItem(groupPosition);
        if (records != null) {
            // TextUtils.isEmpty treats null and "" alike, so both show an empty field.
            holder.titleText.setText(!TextUtils.isEmpty(records.getTitle()) ? records.getTitle() : "");
            holder.tipNameText.setText(!TextUtils.isEmpty(records.getTip()) ? records.getTip() : "");
            holder.statusText.setText(!TextUtils.isEmpty(records.getStatus()) ? records.getStatus() : "");
            // Only the exact string "1" counts as a failure; null, empty, "0" or any other value
            // takes the time branch.
            if (!TextUtils.isEmpty(records.getIs_error()) && "1".equals(records.getIs_error())) { // 兑换失败
                // E.g. a msg of "out of stock" is placed into exchange_fail_reason; a null or
                // empty msg is formatted as an empty string.
                holder.tipOrTimeText.setText(App.getStr(R.string.exchange_fail_reason,
                        !TextUtils.isEmpty(records.getMsg()) ? records.getMsg() : ""));
                holder.tipOrTimeText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.doubt_icon, 0, 0, 0);
                // getDimension returns a float, and the cast to int drops any fraction before it
                // is used as padding.
                holder.tipOrTimeText.setCompoundDrawablePadding((int) App.getDimension(R.dimen.exchange_records_drawablePadding));
            } else {
                holder.tipOrTimeText.setText(!TextUtils.isEmpty(items.get(groupPosition).getTime()) ? records.getTime() : "");
                // Clearing all four drawables removes a failure icon that a recycled row may still
                // carry.
                holder.tipOrTimeText.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            }
        }
    }


    static class ViewHolder {

        @ID(id = R.id.tv_title)
        TextView titleText;

        @ID(id = R.id.tv_tip_name)
        TextView tipNameText;

        @ID(id = R.id.tv_status)
        TextView statusText;

        @ID(id = R.id.tv_tip_or_time)
        TextView tipOrTimeText;
    }
}
