/*
 * Lists the entries of the exchange_infos string array and marks each one selected when its status
 * entry equals 1. createInstance stores the status array in the arguments, and onCreate reads it
 * back. onCreateDialog pairs each string with the status at the same index into ExchangeInfo rows
 * for ExchangeInfoAdapter. onItemClick then uses that index to pick a screen. show and dismiss go
 * through RunUtils.runSafely.
 */
package com.lordenor.wxrd.ui.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;

import com.quavanor.wxkd.R;
import com.lordenor.wxrd.App;
import com.lordenor.wxrd.activity.MoreActivity;
import com.lordenor.wxrd.list.adapter.ExchangeInfoAdapter;
import com.lordenor.wxrd.ui.AddAddressFragment;
import com.lordenor.wxrd.ui.NewSignFragment;
import com.lordenor.wxrd.ui.RegistUserFragment;
import com.lordenor.wxrd.util.RunUtils;

import java.util.ArrayList;

public class ExchangeListDialog extends DialogFragment {

	private static final String STATUS_KEY = "status";

	/**
	 * Per-row status: index i matches item i of exchange_infos, and the value 1 marks that row
	 * selected and makes its tap do nothing.
	 */
	private int[] status;

	public static DialogFragment createInstance(int[] status) {
		ExchangeListDialog dialog = new ExchangeListDialog();
		Bundle args = new Bundle();
		args.putIntArray(STATUS_KEY, status);
		dialog.setArguments(args);
		return dialog;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle args = getArguments();
		if (args != null) {
			status = args.getIntArray(STATUS_KEY);
		}
	}

	@NonNull
	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		builder.setCancelable(true);
		builder.setTitle(R.string.exchange_gift_info);
		String[] array = App.getStringArray(R.array.exchange_infos);
		int length = array.length;
		ArrayList<ExchangeInfo> infos = new ArrayList<>(length);
		// The loop length comes from the string array, so status is read at indices 0 to length-1.
		// With three strings and status {1, 0, 0}, only the first row is selected.
		for (int i = 0; i < length; i++) {
			ExchangeInfo info = new ExchangeInfo(array[i], 1 == status[i]);
			infos.add(info);
		}
		ExchangeInfoAdapter infoAdapter = new ExchangeInfoAdapter(
				getActivity(), infos);
		// A tap on a row calls onItemClick with the row position, and the AlertDialog closes after
		// the callback.
		builder.setAdapter(infoAdapter, this::onItemClick);
		AlertDialog dialog = builder.create();
		return dialog;
	}

	final void onItemClick(DialogInterface dialogInterface, int i) {
		// Rows whose status is 1 ignore taps, matching the selected flag shown for them.
		if (1 == status[i]) {
			return;
		}
		// Only positions 0, 1 and 2 have a target: AddAddressFragment, RegistUserFragment in
		// TYPE_BIND mode with the phone-binding strings, and NewSignFragment. Any later position
		// does nothing.
		switch (i) {
		case 0:
			MoreActivity.startWithFragmentClass((Activity) getActivity(), AddAddressFragment.class, null);
			break;

		case 1:
			MoreActivity.startWithFragment(getActivity(), RegistUserFragment.newInstance(
					RegistUserFragment.TYPE_BIND, R.string.bind_phone, R.string.input_phone_hint,
					R.string.input_check_code, R.string.input_new_pwd,
					R.string.complete_bind, null));
			break;

		case 2:
			MoreActivity.startWithFragmentClass((Activity) getActivity(), NewSignFragment.class, null);
			break;
		}
	}

	/**
	 * Model for one row: its label text and whether its status value was 1.
	 */
	public static class ExchangeInfo {
		public String text;
		public boolean selected;

		public ExchangeInfo(String text, boolean selected) {
			this.text = text;
			this.selected = selected;
		}
	}

	final void dismissNow() {
		super.dismiss();
	}

	@Override
	public void dismiss() {
		RunUtils.runSafely(this::dismissNow);
	}

	private void showNow(FragmentManager manager) {
		super.show(manager, null);
	}

	@Override
	public void show(FragmentManager manager, String tag) {
		// The tag argument is not used; the fragment is added with a null tag inside
		// RunUtils.runSafely.
		RunUtils.runSafely(() -> showNow(manager));
	}
}
