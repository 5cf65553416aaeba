/*
 * Bottom-anchored comment input with a live character count, a cancel action and an OK action.
 * onCreate calls ViewHelper.init before using the editor, count, OK and progress fields. It then
 * wires keyboard handling and a text-change stream that updates the count and enables OK. OK
 * checks the text, disables itself, shows the progress bar and passes the formatted text to the
 * CommentListener. While the dialog is started it is registered on the bus, so a ButtonStateEvent
 * can re-enable OK. setHint must be called before the first show, because only onCreate reads the
 * hint.
 */
package com.lordenor.wxrd.ui.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.quavanor.wxkd.R;
import com.squareup.otto.Subscribe;
import com.lordenor.wxrd.App;
import com.lordenor.wxrd.annotation.ID;
import com.lordenor.wxrd.annotation.ViewClick;
import com.lordenor.wxrd.annotation.util.ViewHelper;
import com.lordenor.wxrd.event.ButtonStateEvent;
import com.lordenor.wxrd.provider.BusProvider;
import com.lordenor.wxrd.ui.CustomEditText;
import com.lordenor.wxrd.util.InputMethodUtils;
import com.lordenor.wxrd.util.RunUtils;
import com.lordenor.wxrd.util.StringUtils;
import com.lordenor.wxrd.util.ToastUtils;

import rx.Observable;
import rx.android.widget.OnTextChangeEvent;
import rx.android.widget.WidgetObservable;

@ViewClick(ids = R.id.tv_cancel)
public class CommentDialog extends Dialog implements View.OnClickListener {

    public interface CommentListener {
        /**
         * The dialog and its progress bar are passed along so the listener can end the submission
         * state itself.
         */
        void onComment(CommentDialog dialog, ProgressBar progressBar, String comment);
    }

    private CommentListener listener;
    @ID(id = R.id.et_editor)
    private CustomEditText editor;
    @ID(id = R.id.tv_text_count)
    private TextView textCount;
    @ID(click = true, id = R.id.tv_ok)
    private View okButton;
    @ID(id = R.id.pb_comment_progress)
    private ProgressBar progressBar;

    Dialog self;
    private String hint;
    private Activity activity;

    /**
     * Only affects color: the count turns red at exactly 140. No check here blocks longer text.
     */
    private static final int MAX_LENGTH = 140;

    public CommentDialog(Activity activity, CommentListener listener) {
        super(activity, R.style.dialog_Theme);
        this.listener = listener;
        self = this;
        this.activity = activity;
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Registered while shown so a ButtonStateEvent can re-enable OK after a submission has
        // disabled it.
        BusProvider.register(this);
    }

    @Override
    protected void onStop() {
        // Unregisters before the framework stop, pairing with the registration in onStart.
        BusProvider.unregister(this);
        super.onStop();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_comment);
        ViewHelper.init(this);
        Window window = getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.getAttributes().width = (int) App.sWidth;
        // The hint is read only here, so setHint after the first show does not change the shown
        // hint.
        if (!TextUtils.isEmpty(hint)) {
            editor.setHint(hint);
        }
        // Toggles the soft keyboard 100 ms after creation, once the editor has been posted to its
        // window.
        editor.postDelayed(() -> {
            hideInputMethod();
        }, 100);
        // Hides the soft keyboard for the editor whenever the dialog is dismissed, by any path.
        self.setOnDismissListener(di -> {
            onDialogDismissed(di);
        });
        // Lets the editor close the dialog through the same wrapped dismiss.
        editor.setHideDialog(() -> dismiss());
        // 字数统计
        Observable<OnTextChangeEvent> editorChange = WidgetObservable
                .text(editor);
        // Each text change is turned into the editor's full current length; the event's own
        // contents are ignored. Errors in the stream are only printed.
        editorChange.map(onTextChangeEvent -> countChars(onTextChangeEvent)).subscribe(integer -> updateCount(integer), throwable -> logError(throwable));
    }

    final void hideInputMethod() {
        InputMethodUtils.toggleSoftInput(getContext());
    }

    private void onDialogDismissed(DialogInterface di) {
        InputMethodUtils.hideSoftInput(getContext(), editor);
    }

    private Integer countChars(OnTextChangeEvent onTextChangeEvent) {
        return editor.getText().length();
    }

    private void updateCount(Integer integer) {
        // Empty text clears the counter. For example, 12 characters shows the count in the normal
        // content color, and 140 shows it in red.
        if (integer.intValue() == 0) {
            textCount.setText(null);
        } else {
            textCount.setText(App.getStr(
                    R.string.text_count_value,
                    integer));
            textCount.setTextColor(MAX_LENGTH == integer
                    .intValue() ? Color.RED : App.getResourcesColor(
                    R.color.text_content_color));
        }
        // OK is enabled for any non-empty text, even text that the checks in onClick will reject.
        okButton.setEnabled(integer.intValue() != 0);
    }

    static void logError(Throwable throwable) {
        throwable.printStackTrace();
    }

    @Override
    public void dismiss() {
        RunUtils.runSafely(() -> {
            superDismiss();
        });
    }

    final void superDismiss() {
        super.dismiss();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_cancel:
                InputMethodUtils.hideSoftInputFromActivity(activity);
                dismiss();
                break;
            case R.id.tv_ok:
                // With no listener, OK does nothing at all, not even validation.
                if (listener != null) {
                    Editable editable = editor.getText();
                    // Checks run in this order: text that lacks Chinese is rejected first; then
                    // text whose trimmed length is 3 or less (so "abc " fails); then text with
                    // fewer than 2 Chinese characters. Each failure shows its own toast and leaves
                    // OK enabled.
                    if (StringUtils.lacksChinese(editable.toString())) {
                        ToastUtils.showToast(R.string.comment_lack_chinese_tip);
                        break;
                    }
                    if (TextUtils.isEmpty(editable) || (3 >= editable.toString().trim().length())) {
                        ToastUtils.showToast(R.string.comment_lack_content_tip);
                        break;
                    }
                    if (StringUtils.countChinese(editable.toString()) < 2) {
                        ToastUtils.showToast(R.string.comment_length_chinese_tip);
                        break;
                    }
                    // OK is disabled before the listener is called, so repeated taps cannot submit
                    // twice. Only a ButtonStateEvent turns it back on.
                    v.setEnabled(false);
                    progressBar.setVisibility(View.VISIBLE);
                    listener.onComment(this, progressBar, StringUtils.formatText(editable.toString()));
                }
                break;
        }
    }

    final void superShow() {
        super.show();
    }

    @Override
    public void show() {
        RunUtils.runSafely(() -> {
            superShow();
        });
    }

    @Subscribe
    public void onButtonStateEvent(ButtonStateEvent event) {
        if (event != null) {
            // Only events with state 1 apply. The null check covers events that arrive before
            // onCreate has filled okButton.
            if (1 == event.state && okButton != null)
                okButton.setEnabled(event.enabled);
        }
    }

    public CommentDialog setHint(String hint) {
        // Returns this so the call can be chained before show.
        this.hint = hint;
        return this;
    }
}
