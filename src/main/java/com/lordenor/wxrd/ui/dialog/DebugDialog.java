/*
 * Builds a debug dialog that shows the build channel and version, offers buttons that issue server
 * calls to delete channel and history data, and binds two switches to preference flags 55 and 65.
 * The @ID switch fields are used only after ViewHelper.init gets this fragment and the inflated
 * view. The clear button starts both delete calls and, once the channel call succeeds, clears the
 * app's data through a shell command.
 */
package com.lordenor.wxrd.ui.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.widget.TextView;

import com.lordenor.wxrd.App;
import com.lordenor.wxrd.R;
import com.lordenor.wxrd.annotation.ID;
import com.lordenor.wxrd.annotation.util.ViewHelper;
import com.solvatia.core.control.preference.preference.PrefernceUtils;
import com.lordenor.wxrd.rxhttp.RxHttp;
import com.lordenor.wxrd.util.PackageUtils;
import com.lordenor.wxrd.util.RunUtils;
import com.lordenor.wxrd.util.ToastUtils;
import com.lordenor.wxrd.widget.SwitchView;

import java.io.IOException;

public class DebugDialog extends DialogFragment {

    @ID(id = R.id.debug_mode)
    private SwitchView mDebugMode;

    @ID(id = R.id.local_cache)
    private SwitchView mCacheMode;

    public static DebugDialog newInstance() {
        DebugDialog fragment = new DebugDialog();
        return fragment;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setCancelable(true);
        builder.setTitle(R.string.debug_tool);
        View dialogView = View.inflate(getActivity(), R.layout.dialog_debug, null);
        ViewHelper.init(this, dialogView);
        TextView channel = (TextView) dialogView.findViewById(R.id.version_channel);
        channel.setText(App.getStr(R.string.version_channel, PackageUtils.getMetaDataString("UMENG_CHANNEL")));
        TextView version = (TextView) dialogView.findViewById(R.id.version_code);
        version.setText(App.getStr(R.string.version_code, PackageUtils.getAppVersionName()));
        TextView tv_code = (TextView) dialogView.findViewById(R.id.tv_code);
        tv_code.setText(App.getStr(R.string.unknown, PackageUtils.getAppVersionCode()));
        // Each button shows its result string on success and the exception message on failure.
        dialogView.findViewById(R.id.btn_delete_sub).setOnClickListener(v -> RxHttp.call("delete_channel", response -> {
            ToastUtils.showToast(R.string.cache_category);
        }, (success, exception) -> {
            ToastUtils.showToast(exception.message);
        }));
        dialogView.findViewById(R.id.btn_delete_cache).setOnClickListener(v -> RxHttp.call("delete_history", response -> {
            ToastUtils.showToast(R.string.cache_history);
        }, (success, exception) -> {
            ToastUtils.showToast(exception.message);
        }));
        // Both calls are started together here with no failure callbacks, and only the
        // delete_channel success handler goes on to wipe app data.
        dialogView.findViewById(R.id.clear).setOnClickListener(v -> {
            RxHttp.call("delete_history", response -> {
                ToastUtils.showToast(R.string.cache_history);
            });
            RxHttp.call("delete_channel", response -> {
                ToastUtils.showToast(R.string.cache_category);
                clearAppData();
            });
        });
        // Tapping anywhere on either row toggles its switch.
        dialogView.findViewById(R.id.rl).setOnClickListener(v -> mDebugMode.toggle());
        dialogView.findViewById(R.id.rl_rvs).setOnClickListener(v -> mCacheMode.toggle());
        // Initial states are loaded before the listeners below are attached, so reading them never
        // writes back to preferences.
        mDebugMode.setChecked(PrefernceUtils.isFlagSet(55), false);
        // Read through isFlagUnset to match the inverted value stored by the listener below.
        mCacheMode.setChecked(PrefernceUtils.isFlagUnset(65), false);
        mDebugMode.setOnCheckedChangeListener((view, isChecked) -> {
            PrefernceUtils.putBoolean(55, isChecked);
            // Besides persisting the flag, debug mode is applied to the running app at once.
            App.setDebugMode(isChecked);
        });
        // The cache preference is stored inverted relative to the switch state
        mCacheMode.setOnCheckedChangeListener((view, isChecked) -> {
            // Turning the switch on stores false, which isFlagUnset(65) above reads back as
            // checked.
            PrefernceUtils.putBoolean(65, !isChecked);
        });
        builder.setView(dialogView);
        return builder.create();
    }

    // Clears this app's data through the package manager shell command
    private void clearAppData() {
        // The package name is taken at run time, so the command targets whichever package this
        // build is installed as.
        String packageName = PackageUtils.getAppPackageName();
        String cmd1 = "pm clear " + packageName;
        String cmd2 = cmd1 + " HERE";
        Runtime rt = Runtime.getRuntime();
        try {
            rt.exec(cmd1);
            rt.exec(cmd2);
        } catch (IOException e) {
        }
    }

    @Override
    public void dismiss() {
        // super.dismiss runs inside RunUtils.runSafely, the same wrapper used for show below.
        RunUtils.runSafely(() -> {
            super.dismiss();
        });
    }

    @Override
    public void show(FragmentManager manager, String tag) {
        RunUtils.runSafely(() -> {
            // The tag argument is not forwarded; the fragment is always added with a null tag.
            super.show(manager, null);
        });
    }
}
