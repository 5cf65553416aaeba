/*
 * Binds each UserAddressBean's receiver name, phone and address into an item_user_address row.
 */
package com.lordenor.wxrd.list.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.quavanor.wxkd.R;
import com.lordenor.wxrd.annotation.ID;
import com.lordenor.wxrd.bean.UserAddressBean;

import java.util.ArrayList;

/**
 * 收货地址列表 adapter: 每行显示收货人, 电话与地址
 */
public class UserAddressAdapter extends MyBaseAdapter<UserAddressBean> {

	public static class ViewHolder {
		@ID(id = R.id.tv_user_name)
		private TextView nameView;
		@ID(id = R.id.tv_user_phone)
		private TextView phoneView;
		@ID(id = R.id.tv_item_address)
		private TextView addressView;
	}

	public UserAddressAdapter(Context context, ArrayList<UserAddressBean> objects) {
		super(context, objects);
	}

	@Override
	public View newView(int type, int position, View convertView, ViewGroup parent) {
		return inflateForHelperDefault(parent, R.layout.item_user_address, new ViewHolder());
	}

	@Override
	public void bindView(int type, int position, View convertView, ViewGroup parent) {
		// The holder comes from the tag set in newView, so each row's views are looked up only
		// once.
		ViewHolder holder = (ViewHolder) convertView.getTag();
		UserAddressBean address = getItem(position);
		holder.nameView.setText(address.username);
		holder.phoneView.setText(address.telephone);
		holder.addressView.setText(address.address);
	}
}
