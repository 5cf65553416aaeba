/*
 * Presents a list of strings as a cancelable AlertDialog inside a DialogFragment and reports the
 * tapped index to an optional listener. newInstance puts the resolved title and the items into the
 * arguments bundle, onCreate reads them back, and onCreateDialog builds the dialog from them. A
 * tap calls the listener and then dismisses. show and dismiss pass the superclass calls to
 * RunUtils.runSafely.
 */
package com.lordenor.wxrd.ui.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.StringRes;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;

import com.lordenor.wxrd.App;
import com.lordenor.wxrd.util.RunUtils;

public class ListDialog extends DialogFragment {
    private static final String TITLE_KEY = "title";
    private static final String ITEMS_KEY = "items";
    private String title;
    private String[] items;
    /**
     * The listener is kept only in this field, not in the arguments. A fragment re-created by the
     * system therefore has no listener until it is set again, and taps then just dismiss.
     */
    private DialogInterface.OnClickListener itemClickListener;

    /**
     * 创建单选对话框
     */
    public static SingleChoiceDialog newInstance(@StringRes int title, String[] items) {
        // The title resource is resolved to text here, so the bundle holds a plain string.
        SingleChoiceDialog d = new SingleChoiceDialog();
        Bundle b = new Bundle();
        b.putString(TITLE_KEY, App.getStr(title));
        b.putStringArray(ITEMS_KEY, items);
        d.setArguments(b);
        return d;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle b = getArguments();
        // Without arguments, title and items stay null; a null or empty title leaves the dialog
        // without a title line.
        if (b != null) {
            title = b.getString(TITLE_KEY);
            items = b.getStringArray(ITEMS_KEY);
        }
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setCancelable(true);
        if (!TextUtils.isEmpty(title)) {
            builder.setTitle(title);
        }
        // which is the zero-based position in items, for example 1 for the second entry.
        builder.setItems(items, (dialog, which) -> handleItemClick(dialog, which));
        return builder.create();
    }

    private void handleItemClick(DialogInterface dialog, int which) {
        if (itemClickListener != null) {
            itemClickListener.onClick(dialog, which);
        }
        dialog.dismiss();
    }

    @Override
    public void dismiss() {
        RunUtils.runSafely(() -> dismissInternal());
    }

    final void dismissInternal() {
        super.dismiss();
    }

    @Override
    public void show(FragmentManager manager, String tag) {
        RunUtils.runSafely(() -> showInternal(manager));
    }

    private void showInternal(FragmentManager manager) {
        super.show(manager, null);
    }

    /**
     * Returns this so the setter can be chained before show.
     */
    public ListDialog setItemClickListener(DialogInterface.OnClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
        return this;
    }
}
