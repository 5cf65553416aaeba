/*
 * Shows a non-cancellable alert about a failed channel sync with two choices. The positive button
 * closes the dialog and finishes the hosting activity, guarded by RunUtils.runSafely and its own
 * catch. The negative button only forwards the click to the listener set through setClickListener,
 * if there is one. Both the fragment and the alert are non-cancellable, so back presses and
 * outside taps do not close it.
 */
package com.lordenor.wxrd.ui.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;

import com.quavanor.wxkd.R;
import com.lordenor.wxrd.util.RunUtils;

public class SyncChannelDialog extends DialogFragment {
    private DialogInterface.OnClickListener clickListener;

    @Override
    public @NonNull Dialog onCreateDialog(Bundle savedInstanceState) {
        setCancelable(false);
        // Builder.show() displays the AlertDialog at once and returns it, and that instance
        // becomes the fragment's dialog.
        return new AlertDialog.Builder(getActivity())
                .setMessage(R.string.channel_sync_error_info)
                .setCancelable(false)
                .setPositiveButton(R.string.cancel_sync, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface di, int i) {
                        onPositiveClick(di, i);
                    }
                })
                .setNegativeButton(R.string.continue_sync, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface di, int i) {
                        onNegativeClick(di, i);
                    }
                })
                .show();
    }

    final void onPositiveClick(final DialogInterface di, int i) {
        RunUtils.runSafely(new Runnable() {
            @Override
            public void run() {
                dismissAndFinish(di);
            }
        });
    }

    /**
     * getActivity() is null once the fragment is detached; the catch swallows that and any dismiss
     * failure, so the click never throws.
     */
    private void dismissAndFinish(DialogInterface di) {
        try {
            di.dismiss();
            getActivity().finish();
        } catch (Exception ignored) {
        }
    }

    final void onNegativeClick(DialogInterface di, int i) {
        if (clickListener != null) {
            clickListener.onClick(di, i);
        }
    }

    /**
     * Returns this so the call can be chained after construction; the listener is a plain field
     * and is not restored if the system recreates the fragment.
     */
    public SyncChannelDialog setClickListener(DialogInterface.OnClickListener clickListener) {
        this.clickListener = clickListener;
        return this;
    }
}
