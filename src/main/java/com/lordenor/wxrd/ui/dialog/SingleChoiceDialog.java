/*
 * Builds a single-choice list dialog from a title, an item array and a starting index carried in
 * the fragment arguments. Tapping an item only records its index. The Complete button passes that
 * recorded index to the registered listener, and Cancel dismisses without calling it. dismiss and
 * show go through RunUtils.runSafely.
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

import com.quavanor.wxkd.R;
import com.lordenor.wxrd.App;
import com.lordenor.wxrd.util.RunUtils;

public class SingleChoiceDialog extends DialogFragment {
    private static final String TITLE_KEY = "title";
    private static final String ITEMS_KEY = "items";
    private static final String WHICH_KEY = "which";

    private String[] items;
    private int selectedIndex;
    private String title;

    /**
     * Not stored in the arguments, so it must be set again through setChoiceListener if the
     * fragment is recreated from saved state.
     */
    private DialogInterface.OnClickListener choiceListener;

    public static SingleChoiceDialog newInstance(@StringRes int title, String[] items, int selectedIndex) {
        SingleChoiceDialog dialog = new SingleChoiceDialog();

        Bundle bundle = new Bundle();
        // The string resource is turned into text here, so the bundle holds a plain title string.
        bundle.putString(TITLE_KEY, App.getStr(title));
        bundle.putStringArray(ITEMS_KEY, items);
        bundle.putInt(WHICH_KEY, selectedIndex);
        dialog.setArguments(bundle);

        return dialog;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle bundle = getArguments();
        if (bundle != null) {
            title = bundle.getString(TITLE_KEY);
            items = bundle.getStringArray(ITEMS_KEY);
            int index = bundle.getInt(WHICH_KEY, 0);
            // Negative indices fall back to 0; for example -1 becomes 0, so the first item starts
            // checked.
            selectedIndex = index >= 0 ? index : 0;
        }
    }

    @NonNull
    @Override public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setCancelable(true);

        if (!TextUtils.isEmpty(title)) {
            builder.setTitle(title);
        }

        int which = selectedIndex >= 0 ? selectedIndex : 0;
        // which1 is the tapped item position, stored in selectedIndex rather than acted on.
        builder.setSingleChoiceItems(items, which, (dialog, which1) -> onItemSelected(dialog, which1));

        // 设置正面按钮
        builder.setPositiveButton(R.string.complete, (dialog, which12) -> onPositiveClick(dialog, which12));

        // 设置反面按钮
        builder.setNegativeButton(android.R.string.cancel, (dialog, which13) -> dismissOnClick(dialog, which13));

        return builder.create();
    }

    private void onItemSelected(DialogInterface dialog, int which) {
        selectedIndex = which;
    }

    private void onPositiveClick(DialogInterface dialog, int which) {
        if (choiceListener != null) {
            // The listener gets the chosen item index in place of the button id; with items A, B,
            // C and C tapped last, it receives 2.
            choiceListener.onClick(dialog, selectedIndex);
        }
    }

    private static void dismissOnClick(DialogInterface dialog, int i) {
        dialog.dismiss();
    }

    @Override
    public void dismiss() {
        RunUtils.runSafely(() -> super.dismiss());
    }

    public SingleChoiceDialog setChoiceListener(DialogInterface.OnClickListener listener) {
        choiceListener = listener;
        return this;
    }

	@Override
	public void show(final FragmentManager manager, final String tag) {
		RunUtils.runSafely(	() -> super.show(manager, null));
	}
}
