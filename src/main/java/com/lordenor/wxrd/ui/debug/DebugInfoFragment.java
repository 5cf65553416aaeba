/*
 * Debug settings screen whose four switches read and write app preferences and, for the run-info
 * switch, start or stop FxService. The page title comes from the "title" argument, which
 * DebugListFragment fills in. Each row's click toggles its switch, and the switch's change
 * listener then saves the new state, so a row tap and a direct switch tap follow the same path.
 * Preferences are loaded into the switches before any listener is attached, so showing the page
 * writes nothing back.
 */
package com.lordenor.wxrd.ui.debug;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.quavanor.wxkd.R;
import com.lordenor.wxrd.App;
import com.lordenor.wxrd.annotation.ID;
import com.lordenor.wxrd.annotation.util.ViewHelper;
import com.lordenor.wxrd.service.FxService;
import com.lordenor.wxrd.ui.TitleBarFragment;
import com.lordenor.wxrd.util.Loger;
import com.lordenor.wxrd.util.PackageUtils;
import com.lordenor.wxrd.widget.SwitchView;
import com.solvatia.core.control.preference.preference.PrefernceUtils;

public class DebugInfoFragment extends TitleBarFragment {

	/**
	 * Page title from the "title" argument; it stays null when no arguments were passed, and
	 * setTitle then gets null.
	 */
	private String title;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle args = getArguments();
		if (args != null) {
			title = args.getString("title");
		}
	}

	@ID(id = R.id.sv_debug_mode)
	private SwitchView debugModeSwitch;

	@ID(id = R.id.sv_cache_mode)
	private SwitchView cacheModeSwitch;

	@ID(id = R.id.sv_run_info)
	private SwitchView runInfoSwitch;

	@ID(id = R.id.sv_error_info)
	private SwitchView errorInfoSwitch;

	@Nullable
	@Override
	public View createContent(Context context, LayoutInflater inflater,
			ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_debug_info, container,
				false);
		// ViewHelper.init gets this fragment and the inflated view so it can bind the @ID switch
		// fields, which onViewCreated then uses.
		ViewHelper.init(this, view);
		return view;
	}

	@Override
	public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		setTitle(title);
		// Tapping a row toggles its switch, which fires that switch's change listener, so row taps
		// are saved just like direct switch taps.
		view.findViewById(R.id.dl_debug).setOnClickListener(
				(v) -> toggleDebugMode(v));
		view.findViewById(R.id.dl_cache).setOnClickListener(
				(v) -> toggleCacheMode(v));
		view.findViewById(R.id.dl_run_info).setOnClickListener(
				(v) -> toggleRunInfo(v));
		view.findViewById(R.id.dl_error_url).setOnClickListener(
				(v) -> onBackClicked(v));
		// preference keys: 55 debug mode, 65 cache mode (stored inverted), 72 run info, 78 error info
		debugModeSwitch.setChecked(PrefernceUtils.isFlagSet(55), false);
		// The cache switch shows checked when flag 65 is unset, the reverse of the other three
		// switches.
		cacheModeSwitch.setChecked(
				PrefernceUtils.isFlagUnset(65), false);
		runInfoSwitch.setChecked(PrefernceUtils.isFlagSet(72),
				false);
		errorInfoSwitch.setChecked(
				PrefernceUtils.isFlagSet(78), false);

		// Listeners are attached only after the initial states are set, so loading the saved
		// values calls none of the save handlers.
		debugModeSwitch
				.setOnCheckedChangeListener((v, isChecked) -> onDebugModeChecked(v, isChecked));
		cacheModeSwitch
				.setOnCheckedChangeListener((v, isChecked) -> onCacheModeChecked(v, isChecked));
		errorInfoSwitch
				.setOnCheckedChangeListener((v, isChecked) -> onErrorInfoChecked(v, isChecked));
		runInfoSwitch
				.setOnCheckedChangeListener((v, isChecked) -> onRunInfoChecked(v, isChecked));
	}

	final void toggleDebugMode(View v) {
		debugModeSwitch.toggle();
	}

	final void toggleCacheMode(View v) {
		cacheModeSwitch.toggle();
	}

	private void toggleRunInfo(View v) {
		runInfoSwitch.toggle();
	}

	/**
	 * Toggles the error-info switch for the dl_error_url row.
	 */
	private void onBackClicked(View v) {
		errorInfoSwitch.toggle();
	}

	/**
	 * Saves the debug flag and updates the App-wide debug mode in the same step.
	 */
	static void onDebugModeChecked(SwitchView v, boolean isChecked) {
		PrefernceUtils.putBoolean(55, isChecked);
		App.setDebugMode(isChecked);
	}

	static void onCacheModeChecked(SwitchView v, boolean isChecked) {
		// Stores the negation of the switch state, the mirror of the isFlagUnset read. Turning the
		// switch on stores false, so on the next load isFlagUnset(65) is true and the switch shows
		// checked again.
		PrefernceUtils.putBoolean(65, !isChecked);
	}

	static void onErrorInfoChecked(SwitchView v, boolean isChecked) {
		PrefernceUtils.putBoolean(78, isChecked);
	}

	/**
	 * The run-info state is saved before any service action. If the dialog is cancelled, the
	 * preference stays true even though FxService was never started.
	 */
	final void onRunInfoChecked(SwitchView v, boolean isChecked) {
		App.setShowDebugInfo(isChecked);
		PrefernceUtils.putBoolean(72, isChecked);
		Loger.d("isCheck:" + isChecked);
		if (isChecked) {
			// On devices whose lower-cased Build.BRAND matches this value, a dialog is shown
			// before FxService starts. Every other brand starts the service at once.
			if ("xiaomi".equals(Build.BRAND.toLowerCase())) {
				new AlertDialog.Builder(getActivity())
						.setMessage(R.string.xiaomi_info)
						.setPositiveButton(R.string.to,
								(dialog, which) -> onXiaomiDialogConfirmed(
										dialog, which))
						.setNegativeButton(R.string.cancel,
								(dialog, which) -> onDialogCancelled(dialog, which))
						.show();
			} else {
				getActivity().startService(
						new Intent(getActivity(), FxService.class));
			}
		} else {
			getActivity().stopService(
					new Intent(getActivity(), FxService.class));
		}
	}

	/**
	 * The positive button opens the app's settings page and then starts FxService.
	 */
	final void onXiaomiDialogConfirmed(final DialogInterface dialog,
			int which) {
		PackageUtils.openAppSettings(getActivity());
		getActivity().startService(
				new Intent(getActivity(), FxService.class));
	}

	static void onDialogCancelled(final DialogInterface dialog,
			int which) {
		dialog.dismiss();
	}
}
