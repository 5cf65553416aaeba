/*
 * Shows a full-screen prompt that the user closes through its two close views, because the dialog
 * is not cancelable and a first Back press is consumed. onClick handles the two ids named in
 * @ViewClick and dismisses the dialog only if it is showing. show and dismiss pass the base calls
 * through RunUtils.runSafely.
 */
package com.lordenor.wxrd.ui.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;

import com.quavanor.wxkd.R;
import com.lordenor.wxrd.annotation.ViewClick;
import com.lordenor.wxrd.annotation.util.ViewHelper;
import com.lordenor.wxrd.util.RunUtils;

@ViewClick(ids = { R.id.btn_close, R.id.img_close })
public class SignPromptDialog extends Dialog implements View.OnClickListener {
    // Returns true, consuming the event, for a Back press whose repeat count is 0; held repeats
    // and other keys return false and go on to normal handling.
    DialogInterface.OnKeyListener keyListener = new DialogInterface.OnKeyListener() {
        @Override
        public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
            if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0))
                return true;
            return false;
        }
    };

    public SignPromptDialog(Activity activity) {
        super(activity, R.style.dialog_Theme);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.signature_prompt_dialog);
        // Called after setContentView so the views named in @ViewClick are already inflated.
        ViewHelper.init(this);
        // Set after setContentView so the window fills the screen in both directions instead of
        // wrapping the layout.
        getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        setCancelable(false);
        setOnKeyListener(keyListener);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_close:
            case R.id.img_close:
                if (isShowing())
                    dismiss();
                break;

            default:
                break;
        }
    }

    @Override
    public void show() {
        RunUtils.runSafely(new Runnable() {

            @Override
            public void run() {
                SignPromptDialog.super.show();
            }
        });

    }

    @Override
    public void dismiss() {
        RunUtils.runSafely(new Runnable() {

            @Override
            public void run() {
                SignPromptDialog.super.dismiss();
            }
        });

    }
}
