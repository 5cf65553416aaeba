/*
 * Lets the user type an account number and submit it. The optional "word" argument pre-fills the
 * input, and a text watcher enables the next button and shows the clear button only while the text
 * is not empty. Submitting sends the text as the "add_account" request. On success it opens
 * AccountSearchResultFragment in MoreActivity with the returned items and finishes the current
 * activity; on failure it shows either a no-network prompt or a retry dialog, and both can submit
 * again.
 */
package com.lordenor.wxrd.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.quavanor.wxkd.R;
import com.lordenor.wxrd.activity.MoreActivity;
import com.lordenor.wxrd.annotation.ID;
import com.lordenor.wxrd.annotation.util.ViewHelper;
import com.lordenor.wxrd.bean.SubscribeItem;
import com.lordenor.wxrd.listener.SimpleTextWatcher;
import com.lordenor.wxrd.rxhttp.HttpException;
import com.lordenor.wxrd.rxhttp.RxHttp;
import com.lordenor.wxrd.util.InputMethodUtils;
import com.lordenor.wxrd.util.PromptUtils;
import com.lordenor.wxrd.widget.TitleBar;

import java.util.ArrayList;
import java.util.Map;

public class AccountAddFragment extends MyFragment {

    @ID(id = R.id.titlebar_container)
    private TitleBar titleBar;

    @ID(id = R.id.et_number)
    private EditText numberInput;

    @ID(id = R.id.tv_next_step)
    private TextView nextButton;

    @ID(id = R.id.iv_clear_btn)
    private View clearButton;

    /**
     * 传入的参数
     */
    private String word;

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // word stays null when no arguments are passed.
            word = getArguments().getString("word");
        }
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, @Nullable final ViewGroup container, @Nullable final Bundle savedInstanceState) {
        final View inflate = inflater.inflate(R.layout.fragment_add_number, container, false);
        // Injects the ID-annotated fields, which onActivityCreated uses.
        ViewHelper.init(this, inflate);
        return inflate;
    }

    @Override
    public void onViewCreated(final View view, @Nullable final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        view.findViewById(R.id.tv_next_step).setOnClickListener(this::onNextClick);
    }

    final void onNextClick(final View view) {
        submitAccount();
    }

    @Override
    public void onActivityCreated(@Nullable final Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        titleBar.setBackListener(this::onBackClick);
        titleBar.setTitle(R.string.add_wx_number);

        numberInput.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void onTextChanged(final CharSequence s, final int start, final int before, final int count) {
                // The button and clear icon follow the text, so pre-filling or clearing the input
                // updates them too.
                nextButton.setEnabled(!TextUtils.isEmpty(s));
                clearButton.setVisibility(TextUtils.isEmpty(s) ? View.GONE : View.VISIBLE);
            }
        });

        // Set after the watcher is added, so a pre-filled word enables the next button; null
        // leaves the input empty.
        numberInput.setText(word);
        if (!TextUtils.isEmpty(word)) {
            // Puts the cursor after the pre-filled text.
            numberInput.setSelection(word.length());
        }

        // Runs 200 ms later; hideInputMethod skips the call if the fragment is detached by then.
        numberInput.postDelayed(this::hideInputMethod, 200L);

        clearButton.setOnClickListener(this::onClearClick);
    }

    final void onBackClick(final View v) {
        getActivity().finish();
    }

    final void hideInputMethod() {
        if (getActivity() != null) {
            InputMethodUtils.toggleSoftInput(getActivity());
        }
    }

    private void onClearClick(final View v) {
        // The watcher hides the clear button; the button is also disabled here directly.
        numberInput.setText(null);
        nextButton.setEnabled(false);
    }

    private void submitAccount() {
        // The progress indicator stays visible until a success or failure callback hides it.
        titleBar.setProgressVisible(true);

        RxHttp.callItems(this, "add_account", SubscribeItem.class, (items, result, headerFields) -> {
            onAddSuccess(items, result, headerFields);
        }, (errorLess, errorMore) -> {
            onAddResult(errorLess, errorMore);
        }, numberInput.getText().toString());
    }

    /**
     * Ignored if the fragment is detached; otherwise the items are passed on in a Bundle and this
     * screen is closed.
     */
    private void onAddSuccess(final ArrayList items, final Boolean result, final Map headerFields) {
        if (getActivity() != null) {
            titleBar.setProgressVisible(false);

            final Bundle param = new Bundle();
            param.putParcelableArrayList("items", items);
            MoreActivity.startWithFragmentClass((Activity) getActivity(), AccountSearchResultFragment.class, param);
            getActivity().finish();
        }
    }

    final void onAddResult(final boolean result, final HttpException errorLess) {
        if (getActivity() == null) {
            return;
        }
        titleBar.setProgressVisible(false);
        // true leads to the no-network prompt, false to a dialog that offers retry or cancel.
        if (result) {
            PromptUtils.showNoNetworkDialogAsync(getActivity(), this::onPromptConfirm);
        } else {
            new AlertDialog.Builder(getActivity()).setMessage(R.string.add_account_fail)
                                                  .setPositiveButton(R.string.repeat_try, this::onRetryClick)
                                                  .setNegativeButton(R.string.cancel, AccountAddFragment::dismissDialog).show();
        }
    }

    /**
     * Resubmits whatever text the input holds at the time of the click.
     */
    final void onPromptConfirm(final DialogInterface dialog, final int which) {
        submitAccount();
    }

    final void onRetryClick(final DialogInterface dialog, final int which) {
        submitAccount();
    }

    private static void dismissDialog(final DialogInterface dialog, final int which) {
        dialog.dismiss();
    }
}
