/*
 * Asks the user for one line of text and hands the trimmed result to a listener. createInstance
 * resolves three string resources and an initial value into the fragment arguments, and onCreate
 * reads them back into fields. onCreateDialog then builds an AlertDialog around the inflated
 * editor, with a positive button wired to submitText and a cancel button. Values kept in arguments
 * survive fragment re-creation, while the listener lives only in a field set through
 * setOnSubmitListener. show and dismiss run the base calls inside RunUtils.runSafely.
 */
package com.lordenor.wxrd.ui.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.StringRes;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.text.Editable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;

import com.quavanor.wxkd.R;
import com.lordenor.wxrd.App;
import com.lordenor.wxrd.util.InputMethodUtils;
import com.lordenor.wxrd.util.RunUtils;
import com.lordenor.wxrd.util.ToastUtils;

public class EditDialog extends DialogFragment {

	private static final String TITLE_KEY = "title";
	private static final String EDIT_HINT_KEY = "editHint";
	private static final String POSITIVE_KEY = "positive";
	private static final String EDIT_KEY = "edit";

	private String title;
	private String editHint;
	private String positiveText;
	private String editText;

	private OnSubmitListener submitListener;

	/**
	 * Resource ids become text here through App.getStr, at creation time. editValue may be null,
	 * which onCreateDialog treats like empty.
	 */
	public static EditDialog createInstance(@StringRes int titleRes,
			@StringRes int editHintRes, @StringRes int positiveRes,
			String editValue) {
		EditDialog dialog = new EditDialog();
		Bundle args = new Bundle();
		args.putString(TITLE_KEY, App.getStr(titleRes));
		args.putString(EDIT_HINT_KEY, App.getStr(editHintRes));
		args.putString(POSITIVE_KEY, App.getStr(positiveRes));
		args.putString(EDIT_KEY, editValue);
		dialog.setArguments(args);
		return dialog;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle args = getArguments();
		// Without arguments, as when the fragment is constructed directly, all four fields stay
		// null and no title, hint or initial text is set.
		if (args != null) {
			title = args.getString(TITLE_KEY);
			editHint = args.getString(EDIT_HINT_KEY);
			positiveText = args.getString(POSITIVE_KEY);
			editText = args.getString(EDIT_KEY);
		}
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		if (!TextUtils.isEmpty(title)) {
			builder.setTitle(title);
		}
		LayoutInflater inflater = LayoutInflater.from(getActivity());
		View container = inflater.inflate(R.layout.dialog_edit, null);
		builder.setView(container);
		EditText editView = (EditText) container.findViewById(R.id.editor);
		if (!TextUtils.isEmpty(editHint)) {
			editView.setHint(editHint);
		}
		if (!TextUtils.isEmpty(editText)) {
			// Clearing and then appending leaves the cursor after the prefilled text rather than
			// at its start.
			editView.setText("");
			editView.append(editText);
		}
		// Posted to the view's queue with a 100 ms delay, so the toggleSoftInput call runs after
		// dialog creation has returned.
		editView.postDelayed(this::hideInputMethod, 100);
		builder.setPositiveButton(positiveText,
				(dialog, which) -> submitText(editView, dialog, which));
		builder.setNegativeButton(android.R.string.cancel,
				EditDialog::cancelClick);
		AlertDialog dialog = builder.create();
		return dialog;
	}

	final void hideInputMethod() {
		InputMethodUtils.toggleSoftInput(getActivity());
	}

	/**
	 * Does nothing when no listener is set. Text that is empty or only whitespace shows the
	 * empty_info toast instead. Otherwise the listener receives the trimmed text, so "  abc "
	 * arrives as "abc". AlertDialog's positive button closes the dialog in every case.
	 */
	final void submitText(EditText editView, DialogInterface dialog,
			int which) {
		if (submitListener != null) {
			Editable editable = editView.getText();
			if (TextUtils.isEmpty(editable)
					|| TextUtils.isEmpty(editable.toString().trim())) {
				ToastUtils.showToast(R.string.empty_info);
			} else {
				submitListener.onSubmit(editable.toString().trim());
			}
		}
	}

	/**
	 * Static so it can serve as a method reference for the negative button; it only dismisses the
	 * dialog it is given.
	 */
	static void cancelClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}

	/**
	 * Returns this so the call can be chained directly after createInstance.
	 */
	public EditDialog setOnSubmitListener(OnSubmitListener submitListener) {
		this.submitListener = submitListener;
		return this;
	}

	final void dismissNow() {
		super.dismiss();
	}

	@Override
	public void dismiss() {
		// The base dismiss runs inside RunUtils.runSafely. dismissNow exists so a method reference
		// can reach super.dismiss.
		RunUtils.runSafely(this::dismissNow);
	}

	private void showNow(FragmentManager manager) {
		super.show(manager, null);
	}

	@Override
	public void show(FragmentManager manager, String tag) {
		// The tag argument is not used; the fragment is always added with a null tag.
		RunUtils.runSafely(() -> showNow(manager));
	}

	public interface OnSubmitListener {

		void onSubmit(String value);
	}

}
