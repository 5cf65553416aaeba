/*
 * Shows a full-window notice of the gold awarded by an opened chest, with buttons to close it or
 * to share to the timeline. onCreate fills the two @ID text fields through ViewHelper and writes
 * the chest's score and its optional share message. onClick tells the two buttons apart by id,
 * dismisses if the dialog is showing, and then runs the matching callback. show and dismiss pass
 * the superclass calls to RunUtils.runSafely.
 */
package com.lordenor.wxrd.ui.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.quavanor.wxkd.R;
import com.lordenor.wxrd.App;
import com.lordenor.wxrd.annotation.ID;
import com.lordenor.wxrd.annotation.ViewClick;
import com.lordenor.wxrd.annotation.util.ViewHelper;
import com.lordenor.wxrd.bean.Chest;
import com.lordenor.wxrd.util.RunUtils;

import rx.functions.Action0;

/**
 * The ids listed here are the two that onClick handles.
 */
@ViewClick(ids = {
        R.id.btn_close,
        R.id.btn_share_to_timeline
})
public class OpenChestHintDiaglog extends Dialog implements View.OnClickListener {
    @ID(id = R.id.gold_value_text)
    TextView goldValueText;
    @ID(id = R.id.gold_value_text_prompt)
    TextView goldValuePromptText;
    Chest chest;
    // Either callback may be null, and a null one is skipped.
    Action0 shareCallback;
    Action0 closeCallback;


    public OpenChestHintDiaglog(Activity context, Chest chest, Action0 shareCallback, Action0 closeCallback) {
        super(context, R.style.dialog_Theme);
        this.chest = chest;
        this.shareCallback = shareCallback;
        this.closeCallback = closeCallback;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_open_chest);
        ViewHelper.init(this);

        // chest.score fills the sign_in_gold format string, so chest must be non-null by this
        // point.
        goldValueText.setText(App.getStr(R.string.sign_in_gold, chest.score));
        // Without a share message, the prompt keeps the text set in the layout.
        if (!TextUtils.isEmpty(chest.open_chest_share_msg)) {
            goldValuePromptText.setText(chest.open_chest_share_msg);
        }
        Window window = getWindow();
        // -1 is MATCH_PARENT, so the window fills the screen in both directions.
        window.setLayout(-1, -1);

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_close:
                // The dismiss is skipped when the dialog is not showing, but the callback below
                // runs either way.
                if (this.isShowing())
                    this.dismiss();
                if (closeCallback != null) {
                    closeCallback.call();
                }
                break;
            case R.id.btn_share_to_timeline:
                if (this.isShowing()) {
                    this.dismiss();
                }
                if (shareCallback != null) {
                    shareCallback.call();
                }
                break;
        }
    }


    @Override
    public void show() {
        RunUtils.runSafely(new Runnable() {
            @Override
            public void run() {
                OpenChestHintDiaglog.super.show();
            }
        });
    }

    @Override
    public void dismiss() {
        RunUtils.runSafely(new Runnable() {
            @Override
            public void run() {
                OpenChestHintDiaglog.super.dismiss();
            }
        });
    }
}
