/*
 * Binds each PaymentDetailBean's name and money into the platform's two-line row, with the name on
 * the first line and the money on the second.
 */
package com.lordenor.wxrd.list.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lordenor.wxrd.annotation.ID;
import com.lordenor.wxrd.bean.PaymentDetailBean;

import java.util.ArrayList;

/**
 * 收益明细: 每行一个名目与金额(金额带正负号)
 */
public class PaymentDetailAdapter extends MyBaseAdapter<PaymentDetailBean> {

    public PaymentDetailAdapter(Context context, ArrayList<PaymentDetailBean> items) {
        super(context, items);
    }

    @Override
    public View newView(int type, int position, View convertView, ViewGroup parent) {
        return inflateForHelperDefault(parent, android.R.layout.simple_list_item_2, new ViewHolder());
    }

    @Override
    public void bindView(int type, int position, View view, ViewGroup parent) {
        ViewHolder holder = (ViewHolder) view.getTag();
        PaymentDetailBean item = getItem(position);
        holder.nameView.setText(item.name);
        // The money is shown exactly as given; no sign or formatting is added here.
        holder.moneyView.setText(item.money);
    }

    static class ViewHolder {
        @ID(id = android.R.id.text1)
        TextView nameView;
        @ID(id = android.R.id.text2)
        TextView moneyView;
    }
}
